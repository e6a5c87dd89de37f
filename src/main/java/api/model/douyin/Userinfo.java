/*
 * Holds a Douyin open-platform user profile as plain get/set pairs. Field names keep the
 * snake_case of the JSON keys, and renaming one would stop it being filled by name-based decoding.
 */
package api.model.douyin;

/**
 * Douyin user info (open platform), cached by AppData after authorisation.
 */
public class Userinfo {

    /**
     * open_id and union_id are plain strings, and either stays null when the answer has no such
     * key.
     */
    private String open_id;
    private String union_id;
    private String nickname;
    /**
     * gender is a primitive int, so a missing gender decodes to 0, which reads as unknown.
     */
    private int gender;    //0 未知 1 男 2 女
    private String city;
    private String country;
    private String avatar_larger;    //大头像

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAvatar_larger() {
        return avatar_larger;
    }

    public void setAvatar_larger(String avatar_larger) {
        this.avatar_larger = avatar_larger;
    }
}

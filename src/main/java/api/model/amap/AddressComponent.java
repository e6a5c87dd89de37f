/*
 * Models the region part of an AMap reverse-geocode answer, with a Gson adapter on city that turns
 * either JSON shape into a List<String>. Gson calls StringOrListAdapter.read when decoding and
 * write when encoding. A decoded object therefore re-encodes city as an array, whatever shape came
 * in.
 */
package api.model.amap;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Region part of an AMap reverse-geocode answer.
 * city is read as a list: AMap sends [] where a place has no city level (e.g. 重庆) and a plain
 * string elsewhere; both shapes are accepted.
 */
public class AddressComponent {

    private String province;    //省
    /**
     * Callers take the first element, so they must check for both null and an empty list. JSON
     * null gives null, while [] or "" give an empty list.
     */
    @JsonAdapter(StringOrListAdapter.class)
    private List<String> city;    //市，读第一个
    private String citycode;    //城市编码
    private String district;    //区县
    private String adcode;    //区域编码
    private String township;    //乡镇/街道
    private String towncode;    //乡镇编码

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<String> getCity() {
        return city;
    }

    public void setCity(List<String> city) {
        this.city = city;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getTowncode() {
        return towncode;
    }

    public void setTowncode(String towncode) {
        this.towncode = towncode;
    }

    /**
     * Reads a string ("" gives an empty list) or an array of strings; writes an array.
     */
    public static class StringOrListAdapter extends TypeAdapter<List<String>> {

        @Override
        public void write(JsonWriter out, List<String> value) throws IOException {
            // Null is written as JSON null so that read turns it back into null rather than an
            // empty list.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (String v : value) {
                out.value(v);
            }
            out.endArray();
        }

        @Override
        public List<String> read(JsonReader in) throws IOException {
            // Peeks first because the token type decides the branch. Consuming the token early
            // would lose the shape.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            List<String> list = new ArrayList<>();
            if (token == JsonToken.BEGIN_ARRAY) {
                in.beginArray();
                while (in.hasNext()) {
                    // Null entries inside the array are skipped, so [null, "a"] reads as ["a"].
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                    } else {
                        list.add(in.nextString());
                    }
                }
                in.endArray();
            } else {
                // Any other token goes through nextString, which also accepts a number as text. A
                // lone string such as "x" gives ["x"].
                String v = in.nextString();
                // An empty string adds nothing, matching how [] is read.
                if (v.length() > 0) {
                    list.add(v);
                }
            }
            return list;
        }
    }
}

package api.model.magapp;

/**
 * Author of a magapp post, info or comment.
 */
public class MagUser {

    private String name;    //昵称
    /**
     * Avatar image address; null when the answer omits it.
     */
    private String head;    //头像地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}

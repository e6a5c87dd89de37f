/*
 * Groups a topic's red-packet values, a presence flag held as an int and three strings, each
 * behind a plain set/get pair with no checks.
 */
package api.model.magapp.forum_view;

public class Red_packet {
    /**
     * Any int is accepted as the flag, and it reads 0 until set.
     */
    private int has_red_packet;
    private String red_packet_hover_pic;
    private String detail_red_des;
    private String red_label;

    public void setHas_red_packet(int has_red_packet) {
        this.has_red_packet = has_red_packet;
    }

    public int getHas_red_packet() {
        return has_red_packet;
    }

    public void setRed_packet_hover_pic(String red_packet_hover_pic) {
        this.red_packet_hover_pic = red_packet_hover_pic;
    }

    public String getRed_packet_hover_pic() {
        return red_packet_hover_pic;
    }

    public void setDetail_red_des(String detail_red_des) {
        this.detail_red_des = detail_red_des;
    }

    public String getDetail_red_des() {
        return detail_red_des;
    }

    public void setRed_label(String red_label) {
        this.red_label = red_label;
    }

    public String getRed_label() {
        return red_label;
    }

}

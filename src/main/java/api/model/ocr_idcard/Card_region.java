package api.model.ocr_idcard;

/**
 * One corner of the card in the image.
 */
public class Card_region {

    /**
     * Doubles keep fractional coordinates; round before using them as pixel indices.
     */
    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}

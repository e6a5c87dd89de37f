package api.model.ocr_idcard;

/**
 * Face box of the ID card photo.
 */
public class Face_rect {

    /**
     * Only angle is mapped; the box's other keys are dropped on parse.
     */
    private double angle;

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }
}

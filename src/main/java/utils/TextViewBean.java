package utils;

/**
 * State of a folding text in a list row: whether it is unfolded, and its full line count.
 */
public class TextViewBean {

    /**
     * True while the text is unfolded.
     */
    private boolean checked;

    /**
     * Line count of the full text; 0 until set.
     */
    private int maxLines;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}

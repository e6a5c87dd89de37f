// Stand-in for MPAndroidChart (not served here): legend settings, kept as set (the plain chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        CIRCLE
    }

    private float textSize = 10f;
    private LegendForm form = LegendForm.CIRCLE;
    private float formSize = 8f;
    private boolean wordWrapEnabled;
    private float formLineWidth = 3f;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }

    public void setFormLineWidth(float formLineWidth) {
        this.formLineWidth = formLineWidth;
    }
}

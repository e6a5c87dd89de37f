// Stand-in for MPAndroidChart (not served here): legend settings, taken but not kept (the plain chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        CIRCLE
    }

    /**
     * Legend settings are ignored here; MPAndroidChart applies them.
     */
    public void setTextSize(float textSize) {
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float formSize) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setFormLineWidth(float formLineWidth) {
    }
}

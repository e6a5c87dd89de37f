// Stand-in for MPAndroidChart (not served here): settings shared by both axes; only "enabled" and "draw axis line" are kept.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {

    private boolean enabled = true;
    private boolean drawAxisLine = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /**
     * Ignored here; MPAndroidChart keeps grid, label and formatter settings.
     */
    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setDrawLabels(boolean drawLabels) {
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
    }
}

// Stand-in for MPAndroidChart (not served here): a y axis's settings, taken but not kept.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /**
     * Ignored, unlike MPAndroidChart.
     */
    public void setDrawZeroLine(boolean drawZeroLine) {
    }
}

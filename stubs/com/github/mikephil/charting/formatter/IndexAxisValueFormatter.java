// Stand-in for MPAndroidChart (not served here): axis labels looked up by the value used as an index.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class IndexAxisValueFormatter extends ValueFormatter {

    private String[] values = new String[0];

    public IndexAxisValueFormatter() {
    }

    public void setValues(String[] values) {
        this.values = values != null ? values : new String[0];
    }

    /** The label at index round(value), or "" outside the labels. */
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounds, so 1.6 gives label 2; MPAndroidChart gives "".
        int index = Math.round(value);
        if (index < 0 || index >= values.length || values[index] == null) {
            return "";
        }
        return values[index];
    }
}

// Stand-in for MPAndroidChart (not served here): turns a value into its label; override getFormattedValue.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    public String getFormattedValue(float value, AxisBase axis) {
        return String.valueOf(value);
    }
}

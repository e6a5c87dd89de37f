// Stand-in for MPAndroidChart (not served here): a RelativeLayout holding the given layout; the chart it is bound to is not kept.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;

public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /**
     * Chart not kept, unlike MPAndroidChart's weak reference.
     */
    public void setChartView(LineChart chart) {
    }
}

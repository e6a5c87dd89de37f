package custom_view.chart;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * The marker shown over a selected point of the water-level chart.
 */
public class MyMarkerView extends MarkerView {

    /**
     * layoutResource is the layout inflated as the marker's content.
     */
    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}

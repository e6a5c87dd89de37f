package custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView of pages that hold full-height lists and grids (MyListView, MyGridView).
 */
public class MyScrollView extends ScrollView {

    /**
     * Behaves as a plain ScrollView. The full height comes from the lists and grids themselves.
     */
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Draws a water-level series directly on a Canvas. setTitle and setList store text and points,
 * then invalidate. onDraw places a plot box inside fixed dp margins and scales the values between
 * their min and max into it. It then draws five value labels, four grid lines, dots joined by a
 * path, and date labels thinned so they don't overlap. onMeasure defaults to a height of 260 dp
 * and uses the screen width when the parent leaves width open.
 */
package custom_view.achart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import api.model.WaterLevel;
import utils.CommFunAndroid;
import utils.ScreenUtils;

/**
 * A plain line chart of water levels by date: a title, the axis names, a value scale on the
 * left, the dates under the points. getLineChartView() gives the view to add to a layout.
 */
public class LineChartView extends View {

    private static final int DEFAULT_HEIGHT_DP = 260;

    private String title = "";
    private String xTitle = "";
    private String yTitle = "";
    private final List<String> labels = new ArrayList<>();
    /**
     * Parallel to labels: index i of each list belongs to the same item, because setList adds to
     * both together.
     */
    private final List<Float> values = new ArrayList<>();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setColor(Color.parseColor("#1E88E5"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(CommFunAndroid.dip2px(2));
        pointPaint.setColor(Color.parseColor("#1E88E5"));
        axisPaint.setColor(Color.parseColor("#9E9E9E"));
        axisPaint.setStrokeWidth(1);
        textPaint.setColor(Color.parseColor("#757575"));
        textPaint.setTextSize(CommFunAndroid.dip2px(10));
        titlePaint.setColor(Color.parseColor("#212121"));
        titlePaint.setTextSize(CommFunAndroid.dip2px(14));
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The chart title and the names of the x (date) and y (level) axes.
     */
    public void setTitle(String title, String xTitle, String yTitle) {
        this.title = title == null ? "" : title;
        this.xTitle = xTitle == null ? "" : xTitle;
        this.yTitle = yTitle == null ? "" : yTitle;
        invalidate();
    }

    /**
     * One point per water level with a value, in list order.
     */
    public void setList(List<WaterLevel> list) {
        labels.clear();
        values.clear();
        if (list != null) {
            for (WaterLevel item : list) {
                // Items without a level are skipped along with their date, which keeps the two
                // lists aligned.
                if (item == null || item.getWaterlevel() == null) continue;
                labels.add(String.valueOf(item.getWaterdate()));
                values.add(item.getWaterlevel().floatValue());
            }
        }
        invalidate();
    }

    public View getLineChartView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The 260 dp height is used unless the parent asks for an exact size or caps it lower.
        int height = resolveSize(CommFunAndroid.dip2px(DEFAULT_HEIGHT_DP), heightMeasureSpec);
        // An UNSPECIFIED width gives no usable size, so the full screen width is taken instead.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = ScreenUtils.getScreenWidth(getContext());
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Plot box margins: 44 dp on the left for value labels, 44 dp on top for the title and y
        // name, 40 dp at the bottom for dates and the x name.
        float left = CommFunAndroid.dip2px(44);
        float right = w - CommFunAndroid.dip2px(16);
        float top = CommFunAndroid.dip2px(44);
        float bottom = h - CommFunAndroid.dip2px(40);

        canvas.drawText(title, w / 2f, CommFunAndroid.dip2px(20), titlePaint);
        canvas.drawText(yTitle, CommFunAndroid.dip2px(6), top - CommFunAndroid.dip2px(8), textPaint);
        canvas.drawText(xTitle, right - textPaint.measureText(xTitle), h - CommFunAndroid.dip2px(6), textPaint);
        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        // With no points, only the titles and the two axes are drawn.
        if (values.isEmpty()) return;

        float min = values.get(0);
        float max = values.get(0);
        for (float v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // A flat series is widened by 1 each way; for example, all values 2.0 give a range of 1.0
        // to 3.0. This avoids dividing by zero below and puts the line in the middle.
        if (max - min < 0.01f) {
            max += 1;
            min -= 1;
        }
        // four grid lines with their values
        for (int i = 0; i <= 4; i++) {
            // The labels sit at 0, 25, 50, 75 and 100% of the range; min 1 and max 3 give 1.00,
            // 1.50, 2.00, 2.50 and 3.00.
            float value = min + (max - min) * i / 4f;
            float y = bottom - (bottom - top) * i / 4f;
            canvas.drawText(String.format("%.2f", value), CommFunAndroid.dip2px(2), y + CommFunAndroid.dip2px(4),
                    textPaint);
            // No line is drawn at i == 0 because the x axis already lies there.
            if (i > 0) {
                canvas.drawLine(left, y, right, y, axisPaint);
            }
        }

        int n = values.size();
        // Points spread over the box width minus 12 dp, leaving 6 dp each side. A single point
        // gets step 0 and sits at left + 6 dp.
        float step = n > 1 ? (right - left - CommFunAndroid.dip2px(12)) / (n - 1) : 0;
        // Labels every k-th date, where k is how many date-widths the points need over the box.
        // For example, 30 points, a 60 px label and a 600 px box give ceil(3) = 3, so every third
        // date is labelled.
        int labelEvery = Math.max(1, (int) Math.ceil(n * textPaint.measureText("0000-00-00") / (right - left)));
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            float x = left + CommFunAndroid.dip2px(6) + step * i;
            // Min maps to the bottom and max to the top.
            float y = bottom - (bottom - top) * (values.get(i) - min) / (max - min);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, CommFunAndroid.dip2px(3), pointPaint);
            if (i % labelEvery == 0) {
                String label = labels.get(i);
                canvas.drawText(label, x - textPaint.measureText(label) / 2f, bottom + CommFunAndroid.dip2px(14), textPaint);
            }
        }
        // The path is drawn after the dots, so the line lies over them.
        canvas.drawPath(path, linePaint);
    }
}

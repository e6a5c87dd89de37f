/*
 * Configures an MPAndroidChart LineChart and loads line data into it through one process-wide
 * instance. A caller gets the instance, passes its chart to init, which stores it and sets the
 * empty-data text and drawing flags, and then calls one of the two setData overloads. On a chart
 * with no data, setData builds the data sets, axes, legend, gestures and marker; later calls only
 * swap values into the existing data sets, plus the name and X labels in the single-line case.
 * Because the stored chart is shared state, init must run before setData, and a later init
 * redirects every following call to the new chart.
 */
package custom_view.chart;

import android.content.Context;
import android.graphics.Color;

import com.lanvivik.lediaotong.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class ChartHelper {
    /**
     * Created lazily by getsInstance and reused afterwards; it holds no chart until init runs.
     */
    private static ChartHelper sInstance;
    /**
     * The one chart every setData call writes to; it is null until init, so calling setData before
     * init fails on the first dereference.
     */
    private LineChart mChart;

    /**
     * Checks for null twice, outside and inside the lock, so only the first caller that finds no
     * instance creates it and later callers skip the lock entirely.
     */
    public static ChartHelper getsInstance() {
        if (null == sInstance) {
            synchronized (ChartHelper.class) {
                if (null == sInstance) {
                    sInstance = new ChartHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only records the chart and applies settings that do not depend on data, returning the same
     * chart so the caller can keep or chain it.
     */
    public LineChart init(LineChart lineChart) {
        this.mChart = lineChart;
        //描述功能不使用
        Description description = new Description();
        // A single space is set so the library's default description text is not drawn on the
        // chart.
        description.setText(" ");
        mChart.setDescription(description);
        //显示没有数据的文字
        mChart.setNoDataText("没有数据熬");
        //设置没有数据文字的颜色
        mChart.setNoDataTextColor(Color.BLUE);
        //设置网格背景
        mChart.setDrawGridBackground(false);
        //设置折线图下的卡片边框
        mChart.setDrawBorders(false);
        return mChart;
    }

    /**
     * Shows one line: lineName becomes its legend label, yValuesList its points, and xLabelList
     * the X labels, looked up by each point's x position.
     */
    public void setData(Context context, String lineName,String[] xLabelList, ArrayList<Entry> yValuesList) {
        // Once the chart holds data, the values and name of the first data set and the X labels
        // are swapped; the rest of the axes, legend and marker setup is left as first configured.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mChart.getData().getDataSetByIndex(0)).setValues(yValuesList);
            ((LineDataSet) mChart.getData().getDataSetByIndex(0)).setLabel(lineName);
            // A fresh index formatter replaces the previous one, so X position 2 now reads
            // xLabelList[2]; the axis styling itself is left untouched.
            IndexAxisValueFormatter formatter = new IndexAxisValueFormatter();
            formatter.setValues(xLabelList);
            mChart.getXAxis().setValueFormatter(formatter);
            // The data object recomputes its ranges first, then the chart recomputes its axes from
            // them; without both calls the new values are drawn against the old ranges.
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // On first load the set is drawn in black and wrapped in a one-element list, because
            // LineData takes a list of sets.
            LineDataSet dataSet = createdLineDataSet(yValuesList, lineName, Color.BLACK);

            ArrayList<ILineDataSet> dataSetList = new ArrayList<>();
            dataSetList.add(dataSet);

            LineData lineData = new LineData(dataSetList);
            //设置数据
            mChart.setData(lineData);
            // invalidate only schedules a redraw, so the axis, legend and marker settings made
            // below are already in place when the chart is next drawn.
            mChart.invalidate();
            //对X轴的属性进行设置
            XAxis xAxis = mChart.getXAxis();
            //x轴标签是否显示，默认是显示的
            xAxis.setEnabled(true);
            //设置x轴上面的线是否显示
            xAxis.setDrawAxisLine(true);
            //设置X坐标栅格是否显示
            xAxis.setDrawGridLines(true);
            //设置X轴上的标签是否显示
            xAxis.setDrawLabels(true);
            //设置的显示在底部
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.enableGridDashedLine(10f, 10f, 0f);   //网格线
            xAxis.setAvoidFirstLastClipping(true);  //x坐标值是否省略左右两端
            xAxis.setLabelRotationAngle(10f);

            IndexAxisValueFormatter formatter = new IndexAxisValueFormatter();
            formatter.setValues(xLabelList);
            // Each point's x value picks its label by index, so entries at x = 0, 1, 2 line up
            // with xLabelList positions 0, 1, 2.
            xAxis.setValueFormatter(formatter);

            //右侧不显示
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);

            YAxis lineAxis = mChart.getAxisLeft();
            lineAxis.enableGridDashedLine(10f, 10f, 0);
            lineAxis.setDrawZeroLine(false);

            //启用触摸
            mChart.setTouchEnabled(true);
            //启动dragging
            mChart.setDragEnabled(true);
            //禁止一同缩放或者双指缩放
            mChart.setScaleEnabled(false);
            //分别设置X.Y轴缩放
            mChart.setScaleXEnabled(true);
            // The earlier setScaleEnabled(false) switches off both axis scale flags, and the X
            // call above and this Y call switch them back on, so scaling ends up enabled on both
            // axes.
            mChart.setScaleYEnabled(true);
            mChart.setPinchZoom(true);//双指缩放时X、Y轴一起缩放
            //双击的时候，可以放大或者缩小
            mChart.setDoubleTapToZoomEnabled(true);

            //图例
            Legend li = mChart.getLegend();
            li.setTextSize(10f);
            li.setForm(Legend.LegendForm.CIRCLE);
            li.setFormSize(10f);
            li.setWordWrapEnabled(true);
            //设置应在标签后的形状线的宽度。NaN使用默认大小
            li.setFormLineWidth(10f);
            // Lets the highlight follow the finger while dragging, and the marker is drawn at the
            // highlighted point.
            mChart.setHighlightPerDragEnabled(true);
            //用来设置是否可以再一直拖动的时候，手指离开屏幕，图形还会做惯性滑动。
            mChart.setDragDecelerationEnabled(true);
            //如果图形在拖动的时候，手指离开屏幕时，图形做惯性滑动的减速摩擦系数。范围在[0;1]，系数越低，摩擦系数越大。
            mChart.setDragDecelerationFrictionCoef(0.99f);

            // The marker is built only in this first-load branch, and later updates keep it;
            // setChartView gives it the chart it is drawn in.
            MyMarkerView myMarkerView = new MyMarkerView(context, R.layout.custom_marker_view);
            myMarkerView.setChartView(mChart);
            mChart.setMarker(myMarkerView);
        }
    }

    /**
     * 多条线
     */
    public void setData(Context context, ArrayList<Entry> yValuesList1, ArrayList<Entry> yValuesList2) {
        // On an existing chart, set 0 receives yValuesList1 and set 1 receives yValuesList2; the
        // names stay as first built, and this overload sets no X label formatter.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mChart.getData().getDataSetByIndex(0)).setValues(yValuesList1);
            ((LineDataSet) mChart.getData().getDataSetByIndex(1)).setValues(yValuesList2);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // Legend labels are the fixed strings name1 and name2, and the black and gray colours
            // tell the two lines apart in both the plot and the legend.
            LineDataSet dataSet1 = createdLineDataSet(yValuesList1, "name1", Color.BLACK);
            LineDataSet dataSet2 = createdLineDataSet(yValuesList2, "name2", Color.GRAY);

            ArrayList<ILineDataSet> dataSetList = new ArrayList<>();
            dataSetList.add(dataSet1);
            dataSetList.add(dataSet2);

            LineData lineData = new LineData(dataSetList);
            //设置数据
            mChart.setData(lineData);
            mChart.invalidate();
            //对X轴的属性进行设置
            XAxis xAxis = mChart.getXAxis();
            //x轴标签是否显示，默认是显示的
            xAxis.setEnabled(true);
            //设置x轴上面的线是否显示
            xAxis.setDrawAxisLine(true);
            //设置X坐标栅格是否显示
            xAxis.setDrawGridLines(true);
            //设置X轴上的标签是否显示
            xAxis.setDrawLabels(true);
            //设置的显示在底部
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.enableGridDashedLine(10f, 10f, 0f);   //网格线
            xAxis.setAvoidFirstLastClipping(true);  //x坐标值是否省略左右两端
            xAxis.setLabelRotationAngle(10f);

            //右侧不显示
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);

            YAxis lineAxis = mChart.getAxisLeft();
            lineAxis.enableGridDashedLine(10f, 10f, 0);
            lineAxis.setDrawZeroLine(false);

            //启用触摸
            mChart.setTouchEnabled(true);
            //启动dragging
            mChart.setDragEnabled(true);
            //禁止一同缩放或者双指缩放
            mChart.setScaleEnabled(false);
            //分别设置X.Y轴缩放
            mChart.setScaleXEnabled(true);
            mChart.setScaleYEnabled(true);
            mChart.setPinchZoom(true);//双指缩放时X、Y轴一起缩放
            //双击的时候，可以放大或者缩小
            mChart.setDoubleTapToZoomEnabled(true);
            mChart.setHighlightPerDragEnabled(true);
            //用来设置是否可以再一直拖动的时候，手指离开屏幕，图形还会做惯性滑动。
            mChart.setDragDecelerationEnabled(true);
            //如果图形在拖动的时候，手指离开屏幕时，图形做惯性滑动的减速摩擦系数。范围在[0;1]，系数越低，摩擦系数越大。
            mChart.setDragDecelerationFrictionCoef(0.99f);

            //图例
            Legend li = mChart.getLegend();
            li.setTextSize(10f);
            li.setForm(Legend.LegendForm.CIRCLE);
            li.setFormSize(10f);
            li.setWordWrapEnabled(true);
            //设置应在标签后的形状线的宽度。NaN使用默认大小
            li.setFormLineWidth(10f);

            MyMarkerView myMarkerView = new MyMarkerView(context, R.layout.custom_marker_view);
            myMarkerView.setChartView(mChart);
            mChart.setMarker(myMarkerView);
        }
    }

    /**
     * Builds a set with the shared style: lineColor tints both the line and its point circles of
     * radius 3, while the tap highlight is always a red dashed line of width 2.
     */
    private LineDataSet createdLineDataSet(ArrayList<Entry> yValuesList1, String lineName, int lineColor) {
        LineDataSet dataSet1 = new LineDataSet(yValuesList1, lineName);
        //设置连接线的颜色
        dataSet1.setColor(lineColor);
        //设置圆的颜色
        dataSet1.setCircleColor(lineColor);
        //设置线宽
        dataSet1.setLineWidth(1f);
        //设置圆点半径
        dataSet1.setCircleRadius(3f);
        //指示线使用虚线
        dataSet1.enableDashedHighlightLine(5, 5, 0);    //虚线

        dataSet1.setHighlightLineWidth(2f);     //指示线宽度
        dataSet1.setHighlightEnabled(true);
        //设置指定线条的高亮颜色。
        dataSet1.setHighLightColor(Color.RED);
        dataSet1.setValueTextSize(9f);
        //设置是否为区域图形填充颜色
        dataSet1.setDrawFilled(false);

        // The pattern prints whole numbers with thousands grouping and at least one digit, so
        // 1234567.6 becomes 1,234,568 and 0.4 becomes 0.
        final DecimalFormat mFormat = new DecimalFormat("###,###,##0");
        // 自定义显示点上的文本内容
        ValueFormatter iValueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return mFormat.format(value);
            }
        };
        dataSet1.setValueFormatter(iValueFormatter);
        dataSet1.setFillColor(Color.BLACK);

        return dataSet1;
    }

}

// Stand-in for the Tencent map SDK (not served here): a plain view that keeps its map and draws overlays simply, no tiles.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {

    private static final int MARKER_RADIUS = 12;
    private static final int INFO_PADDING = 12;
    private static final int INFO_GAP = 20;

    private final TencentMap map;
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new TencentMap(this);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(236, 234, 228));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(28f);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                map.dispatchDown(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return map.dispatchSingleTap(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return map.dispatchDoubleTap(e.getX(), e.getY());
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.dispatchLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return map.dispatchScroll(distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return map.dispatchFling(velocityX, velocityY);
            }
        });
    }

    public TencentMap getMap() {
        return map;
    }

    // Lifecycle: there are no tiles or sensors to start or stop; only destroy releases the location source.

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.dispatchUp(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Projection projection = map.getProjection();
        for (Polygon polygon : map.getPolygons()) {
            Path path = toPath(projection, polygon.getPoints(), true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        for (Polyline polyline : map.getPolylines()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polyline.getWidth());
            paint.setColor(polyline.getColor());
            canvas.drawPath(toPath(projection, polyline.getPoints(), false), paint);
        }
        for (Marker marker : map.getMarkers()) {
            Point p = projection.toScreenLocation(marker.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            // Every marker is drawn as the same red dot, whatever icon its options name, unlike
            // the SDK, which draws each marker's icon.
            canvas.drawCircle(p.x, p.y, MARKER_RADIUS, paint);
            if (marker.isInfoWindowShown()) {
                Rect window = infoWindowRect(marker, p);
                paint.setColor(Color.WHITE);
                canvas.drawRect(window, paint);
                float baseline = window.top + INFO_PADDING - textPaint.ascent();
                canvas.drawText(text(marker.getTitle()), window.left + INFO_PADDING, baseline, textPaint);
                if (!text(marker.getSnippet()).isEmpty()) {
                    canvas.drawText(marker.getSnippet(), window.left + INFO_PADDING, baseline + lineHeight(), textPaint);
                }
            }
        }
        Location location = map.getMyLocation();
        if (location != null) {
            Point p = projection.toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            // The my-location dot is always this blue circle, because
            // TencentMap.setMyLocationStyle ignores the style it is given; the SDK draws the
            // location icon that the style describes.
            paint.setColor(Color.rgb(30, 110, 240));
            canvas.drawCircle(p.x, p.y, MARKER_RADIUS, paint);
        }
    }

    /** Where a marker's info window sits: a box centred above the marker. */
    Rect infoWindowRect(Marker marker, Point p) {
        String title = text(marker.getTitle());
        String snippet = text(marker.getSnippet());
        int lines = snippet.isEmpty() ? 1 : 2;
        int width = (int) Math.max(textPaint.measureText(title), textPaint.measureText(snippet)) + 2 * INFO_PADDING;
        int height = (int) (lines * lineHeight()) + 2 * INFO_PADDING;
        int bottom = p.y - MARKER_RADIUS - INFO_GAP;
        return new Rect(p.x - width / 2, bottom - height, p.x + width / 2, bottom);
    }

    private float lineHeight() {
        return textPaint.descent() - textPaint.ascent();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static Path toPath(Projection projection, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close && points.size() > 2) {
            path.close();
        }
        return path;
    }
}

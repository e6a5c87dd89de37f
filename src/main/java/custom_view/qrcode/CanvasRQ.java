/*
 * Renders a text as a QR code by drawing its module matrix cell by cell on a white background.
 * setUrl encodes the text with ZXing into matrix and asks for a redraw. onMeasure asks for a
 * square, and onDraw scales the matrix to the largest square that fits inside the padding,
 * centred.
 */
package custom_view.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the QR code of a text (setUrl), square, as large as the view allows.
 */
public class CanvasRQ extends View {

    private final Paint paint = new Paint();
    /**
     * Stays null until a non-empty text encodes, and onDraw then paints only white.
     */
    private BitMatrix matrix;

    public CanvasRQ(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
    }

    public CanvasRQ(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
    }

    public void setUrl(String url) {
        matrix = null;
        if (url != null && url.length() > 0) {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Asks for a quiet zone of one module around the symbol.
            hints.put(EncodeHintType.MARGIN, 1);
            try {
                // size 0: one cell per module; the view scales it
                matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 0, 0, hints);
            } catch (WriterException e) {
                // On failure matrix stays null from the reset above, so the view shows plain
                // white.
                e.printStackTrace();
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When a dimension is UNSPECIFIED, 200 dp in pixels is used, e.g. 600 px at density 3.0.
        int fallback = (int) (200 * getResources().getDisplayMetrics().density);
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(heightMeasureSpec);
        // The smaller side is requested for both dimensions; an EXACTLY spec can still make the
        // view non-square, which onDraw handles by centring.
        int side = Math.min(w, h);
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int side = Math.min(w, h);
        canvas.drawColor(Color.WHITE);
        if (matrix == null || side <= 0) return;

        int modules = matrix.getWidth();
        // A float cell fills the square exactly, e.g. a 23-module matrix in a 600 px side gives
        // about 26.1 px per cell.
        float cell = side / (float) modules;
        // Centres the square in the padded area, e.g. w 800 and h 600 give side 600 and left =
        // paddingLeft + 100.
        float left = getPaddingLeft() + (w - side) / 2f;
        float top = getPaddingTop() + (h - side) / 2f;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < modules; x++) {
                if (matrix.get(x, y)) {
                    canvas.drawRect(left + x * cell, top + y * cell, left + (x + 1) * cell, top + (y + 1) * cell, paint);
                }
            }
        }
    }
}

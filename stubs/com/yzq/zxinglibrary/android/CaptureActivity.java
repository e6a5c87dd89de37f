// Stand-in for yzq's zxing CaptureActivity (not served here): no camera, so it says so and returns RESULT_CANCELED.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a short note and closes after a moment (or on a tap) without a result. A scanned text
 * ({@link com.yzq.zxinglibrary.common.Constant#CODED_CONTENT}) can only come from a test that hands
 * a result back to the caller.
 */
public class CaptureActivity extends Activity {

    private static final long CLOSE_DELAY_MS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        TextView text = new TextView(this);
        text.setText("此设备没有可用的相机，无法扫码");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(text);
        handler.postDelayed(closer, CLOSE_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(closer);
        super.onDestroy();
    }
}

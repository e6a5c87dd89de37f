package custom_view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanvivik.lediaotong.R;

/**
 * A notice ticker set up by chained calls:
 * setInAnimation(anim).setOutAnimation(anim).bindData(texts).startSwitch(millis).
 */
public class CustomTextSwitcherView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private String[] data = new String[0];
    private int index = 0;
    private long interval = 0;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (data.length > 1) {
                index = (index + 1) % data.length;
                setText(data[index]);
                postDelayed(this, interval);
            }
        }
    };

    public CustomTextSwitcherView(Context context) {
        super(context);
        setFactory(this);
    }

    public CustomTextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.text_title));
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    public CustomTextSwitcherView setInAnimation(int animResId) {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), animResId));
        return this;
    }

    public CustomTextSwitcherView setOutAnimation(int animResId) {
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), animResId));
        return this;
    }

    /**
     * The texts to show in turn; the first one shows at once.
     */
    public CustomTextSwitcherView bindData(String[] texts) {
        data = texts == null ? new String[0] : texts;
        index = 0;
        setCurrentText(data.length > 0 ? data[0] : "");
        return this;
    }

    /**
     * Switches to the next text every interval milliseconds while the view is on screen.
     */
    public CustomTextSwitcherView startSwitch(long intervalMillis) {
        interval = intervalMillis > 0 ? intervalMillis : 5000;
        restart();
        return this;
    }

    private void restart() {
        removeCallbacks(switchTask);
        if (interval > 0 && data.length > 1 && isAttachedToWindow()) {
            postDelayed(switchTask, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }
}

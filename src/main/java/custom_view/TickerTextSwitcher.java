package custom_view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanvivik.lediaotong.R;

/**
 * A one-line notice ticker: shows its texts in turn, the next one every interval while the view
 * is on screen (not at all while the interval is 0).
 */
public abstract class TickerTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private String[] texts = new String[0];
    private int index = 0;
    private long interval = 0;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // With one text or none there is nothing to switch to, and the task stops reposting
            // itself.
            if (texts.length > 1) {
                // Wraps to 0 after the last text. For example, 3 texts go 0, 1, 2, 0.
                index = (index + 1) % texts.length;
                setText(texts[index]);
                // Reposts itself; restart() and onDetachedFromWindow remove it.
                postDelayed(this, interval);
            }
        }
    };

    protected TickerTextSwitcher(Context context) {
        super(context);
        // The switcher asks makeView for both of its child views.
        setFactory(this);
    }

    protected TickerTextSwitcher(Context context, AttributeSet attrs) {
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

    /** The texts to show in turn; the first one shows at once. */
    protected void setTexts(String[] texts) {
        // Null counts as no texts, so texts is never null.
        this.texts = texts == null ? new String[0] : texts;
        index = 0;
        // setCurrentText shows the text without the slide animation.
        setCurrentText(this.texts.length > 0 ? this.texts[0] : "");
    }

    /** How long each text stays, in milliseconds (5 seconds when not above 0). */
    protected void setInterval(long millis) {
        interval = millis > 0 ? millis : 5000;
    }

    /** Starts the switching over, from the current text. */
    protected void restart() {
        // Removed first, so repeated restarts never leave two tasks posted.
        removeCallbacks(switchTask);
        // Skipped while detached; onAttachedToWindow calls restart again.
        if (interval > 0 && texts.length > 1 && isAttachedToWindow()) {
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
        // Stops the timer off screen. Reattaching restarts it from the current text.
        removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }
}

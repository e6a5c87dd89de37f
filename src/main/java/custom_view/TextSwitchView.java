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
 * A one-line notice ticker: shows the given messages in turn, each for the still time, sliding
 * up from one to the next.
 */
public class TextSwitchView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private String[] resources = new String[0];
    private int index = 0;
    private long stillTime = 5000;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (resources.length > 1) {
                index = (index + 1) % resources.length;
                setText(resources[index]);
                postDelayed(this, stillTime);
            }
        }
    };

    public TextSwitchView(Context context) {
        super(context);
        init();
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animation_down_up_in_animation));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animation_down_up_out_animation));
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

    /**
     * The messages to show; the first one shows at once.
     */
    public void setResources(String[] res) {
        resources = res == null ? new String[0] : res;
        index = 0;
        setCurrentText(resources.length > 0 ? resources[0] : "");
        restart();
    }

    /**
     * How long each message stays, in milliseconds.
     */
    public void setTextStillTime(long time) {
        stillTime = time > 0 ? time : 5000;
        restart();
    }

    private void restart() {
        removeCallbacks(switchTask);
        if (resources.length > 1 && isAttachedToWindow()) {
            postDelayed(switchTask, stillTime);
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

package custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.lanvivik.lediaotong.R;

/**
 * A one-line notice ticker: shows the given messages in turn, each for the still time, sliding
 * up from one to the next.
 */
public class TextSwitchView extends TickerTextSwitcher {

    public TextSwitchView(Context context) {
        super(context);
        init();
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // This is the same 5000 ms that setInterval falls back to for values not above 0.
        setInterval(5000);
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animation_down_up_in_animation));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animation_down_up_out_animation));
    }

    /**
     * The messages to show; the first one shows at once.
     */
    public void setResources(String[] res) {
        setTexts(res);
        // restart() posts the first switch only while attached; otherwise onAttachedToWindow
        // starts it.
        restart();
    }

    /**
     * How long each message stays, in milliseconds.
     */
    public void setTextStillTime(long time) {
        setInterval(time);
        // Reposts the switch, so the new time counts from now rather than after the pending
        // switch.
        restart();
    }
}

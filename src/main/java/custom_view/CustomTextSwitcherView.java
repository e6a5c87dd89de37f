package custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

/**
 * A notice ticker set up by chained calls:
 * setInAnimation(anim).setOutAnimation(anim).bindData(texts).startSwitch(millis).
 */
public class CustomTextSwitcherView extends TickerTextSwitcher {

    public CustomTextSwitcherView(Context context) {
        super(context);
    }

    public CustomTextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each setter returns this so that the calls chain as the class comment shows.
     */
    public CustomTextSwitcherView setInAnimation(int animResId) {
        // The animation resource is loaded again on each call.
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
        setTexts(texts);
        return this;
    }

    /**
     * Switches to the next text every interval milliseconds while the view is on screen.
     */
    public CustomTextSwitcherView startSwitch(long intervalMillis) {
        setInterval(intervalMillis);
        restart();
        return this;
    }
}

/*
 * Rebuilds a horizontal row of outlined text tags from one BonusTask each time setData is called.
 * It adds a sign-up tag (green when signed up, blue otherwise), a done tag, and a step-count tag,
 * in that order. addTag gives every tag the same look and uses the text colour for the frame as
 * well.
 */
package custom_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import api.model.BonusTask;
import api.model.BonusTaskStep;
import utils.CommFunAndroid;

/**
 * A row of small tags on a bonus task: signed up or not, done (completed count reached the total)
 * and the number of steps.
 */
public class BonusTaskItemBar extends LinearLayout {

    public BonusTaskItemBar(Context context) {
        super(context);
        init();
    }

    public BonusTaskItemBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setData(BonusTask bonusTask) {
        // Clearing first stops repeated calls on a reused row from stacking tags. A null task
        // leaves the row empty.
        removeAllViews();
        if (bonusTask == null) return;

        Boolean signUp = bonusTask.getSignUp();
        // A null signUp counts as not signed up.
        if (signUp != null && signUp) {
            addTag("已报名", Color.parseColor("#43A047"));
        } else {
            addTag("未报名", Color.parseColor("#1E88E5"));
        }
        // The total > 0 guard stops a task with 0 of 0 from passing the >= test; 3 of 3, or even 4
        // of 3, shows the tag.
        if (bonusTask.getTotalCount() > 0 && bonusTask.getCompletedCount() >= bonusTask.getTotalCount()) {
            addTag("已完成", Color.parseColor("#FF8F00"));
        }
        List<BonusTaskStep> steps = bonusTask.getBonusTaskStepList();
        // A null or empty list shows no step tag; 4 steps shows "4个步骤".
        if (steps != null && steps.size() > 0) {
            addTag(String.format("%d个步骤", steps.size()), Color.parseColor("#757575"));
        }
    }

    private void addTag(String text, int color) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextColor(color);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        int padH = CommFunAndroid.dip2px(6);
        int padV = CommFunAndroid.dip2px(2);
        tag.setPadding(padH, padV, padH, padV);
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(CommFunAndroid.dip2px(3));
        // The stroke takes the text's colour, so each tag is framed in its own colour.
        frame.setStroke(CommFunAndroid.dip2px(1), color);
        tag.setBackground(frame);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Every tag, the last one included, gets a 6 dp right margin to space it from the next.
        lp.rightMargin = CommFunAndroid.dip2px(6);
        addView(tag, lp);
    }
}

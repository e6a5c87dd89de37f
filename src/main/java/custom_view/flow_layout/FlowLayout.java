/*
 * Lays out text tags in rows from left to right, starting a new row when the next tag would pass
 * the right padding edge. addView builds each tag from the style fields as they stand at that
 * moment, so the text, colour, background and padding setters affect only tags added afterwards.
 * The spacing setters request a new layout and apply to every tag. onMeasure and onLayout walk the
 * visible children with the same wrapping test, so the measured height matches the rows onLayout
 * places.
 */
package custom_view.flow_layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import utils.CommFunAndroid;

/**
 * Text tags laid out left to right, wrapping to a new line when a row is full. The text size,
 * colour, background and padding set beforehand apply to the tags added after them.
 */
public class FlowLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(String text);
    }

    /**
     * Style fields are read by addView when each tag is created; only the two spacings are read
     * again on every measure and layout pass.
     */
    private int textSize = 15; // sp
    private int textColor = Color.BLACK;
    /**
     * 0 means no background resource, and the tag keeps the plain TextView background.
     */
    private int itemBackgroundResource = 0;
    private int horizontalSpacing = 15; // dp
    private int verticalSpacing = 15; // dp
    private int textPaddingH = 8; // dp
    private int textPaddingV = 4; // dp

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSize(int sp) {
        this.textSize = sp;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * The background of each tag (not of the layout itself).
     */
    @Override
    public void setBackgroundResource(int resid) {
        this.itemBackgroundResource = resid;
    }

    /**
     * Only the spacing setters call requestLayout, because spacing lives here and not in the tags
     * already built.
     */
    public void setHorizontalSpacing(int dp) {
        this.horizontalSpacing = dp;
        requestLayout();
    }

    public void setVerticalSpacing(int dp) {
        this.verticalSpacing = dp;
        requestLayout();
    }

    public void setTextPaddingH(int dp) {
        this.textPaddingH = dp;
    }

    /**
     * Replaces all tags with the given texts.
     */
    public void setViews(List<String> texts, OnItemClickListener listener) {
        // Old tags are removed before the null check, so passing null clears the layout.
        removeAllViews();
        if (texts == null) return;
        for (String text : texts) {
            addView(text, listener);
        }
    }

    /**
     * Adds one tag after the existing ones.
     */
    public void addView(final String text, final OnItemClickListener listener) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tag.setTextColor(textColor);
        if (itemBackgroundResource != 0) {
            tag.setBackgroundResource(itemBackgroundResource);
        }
        // Horizontal padding goes on the left and right and vertical padding on the top and
        // bottom, converted with CommFunAndroid.dip2px.
        tag.setPadding(CommFunAndroid.dip2px(textPaddingH), CommFunAndroid.dip2px(textPaddingV),
                CommFunAndroid.dip2px(textPaddingH), CommFunAndroid.dip2px(textPaddingV));
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(text);
                }
            }
        });
        // This is ViewGroup.addView(View, LayoutParams), not this class's own overload that takes
        // a String.
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width, the row limit is unbounded and every tag stays on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int hSpace = CommFunAndroid.dip2px(horizontalSpacing);
        int vSpace = CommFunAndroid.dip2px(verticalSpacing);

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // A tag that does not fit starts a new row unless the row is still empty, so a tag
            // wider than maxLineWidth gets a row of its own. Example: limit 300, hSpace 15, tags
            // 140 wide: 140, then 140+15+140=295 fits, then 295+15+140=450 wraps.
            if (lineWidth > 0 && lineWidth + hSpace + cw > maxLineWidth) {
                // Closing a row adds its height plus the gap above it, with no gap for the first
                // row, so n rows add n-1 gaps.
                totalHeight += lineHeight + (firstLine ? 0 : vSpace);
                firstLine = false;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? hSpace : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The last row is still open after the loop; lineWidth 0 means no visible child, leaving
        // only the padding.
        if (lineWidth > 0) {
            totalHeight += lineHeight + (firstLine ? 0 : vSpace);
            usedWidth = Math.max(usedWidth, lineWidth);
        }

        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size under UNSPECIFIED, caps it under AT_MOST and uses the
        // spec size under EXACTLY.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l and r are in the parent's coordinates, so r - l is this view's width in its own
        // coordinates.
        int maxRight = r - l - getPaddingRight();
        int hSpace = CommFunAndroid.dip2px(horizontalSpacing);
        int vSpace = CommFunAndroid.dip2px(verticalSpacing);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // x already includes the previous tag's hSpace, so this is the same test as in
            // onMeasure, shifted by the left padding. A tag at the start of a row is always
            // placed.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                // The next row starts below the tallest tag of the row just finished, matching the
                // heights summed in onMeasure.
                y += lineHeight + vSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + hSpace;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}

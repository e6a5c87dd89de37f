/*
 * Turns rich-text tags that Html.fromHtml passes to a TagHandler into line breaks, separators and
 * spans on the Editable being built. handleTag runs once for each opening and each closing tag,
 * while output holds the text converted so far. For th, pre, code, script and style, the opening
 * records its position as a zero-width Mark span in output itself. The closing finds the latest
 * Mark of that tag, removes it, and then styles or deletes the text from there to the end. The
 * handler keeps no per-tag state of its own, only the context and the text colours.
 */
package com.lanvivik.lediaotong.article;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;

import org.xml.sax.XMLReader;

import java.util.Locale;

/**
 * Handles the tags of rich-text content that Html.fromHtml leaves to a TagHandler: tables (rows on
 * their own lines, header cells bold), pre/code in monospace, hr as a thin rule, block tags such as
 * section as line breaks, and script/style dropped. Spans keep the text colours of the TextView.
 */
public class CustomTagHandler implements Html.TagHandler {

    /**
     * Used only to read display metrics for the width and thickness of a rule.
     */
    private Context mContext;
    /**
     * May be null; appendRule then falls back to a fixed grey.
     */
    private ColorStateList mTextColors;

    public CustomTagHandler(Context context, ColorStateList textColors) {
        this.mContext = context;
        this.mTextColors = textColors;
    }

    /** Where an open tag started in the output. */
    private static class Mark {
        /**
         * The lower-cased tag name, so a closing tag matches its opening whatever its case.
         */
        final String tag;

        Mark(String tag) {
            this.tag = tag;
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Locale.ROOT keeps the lower-casing the same on every device locale.
        String name = tag.toLowerCase(Locale.ROOT);
        switch (name) {
            // These tags break the line on both opening and closing, so their content sits on its
            // own lines; lineBreak never doubles a newline.
            case "table":
            case "tr":
            case "section":
            case "article":
            case "header":
            case "footer":
            case "figure":
            case "figcaption":
                lineBreak(output);
                break;
            case "td":
                // A td gets no span; two spaces after each cell keep the cells of a row apart.
                if (!opening) {
                    output.append("  ");
                }
                break;
            case "th":
                if (opening) {
                    mark(output, name);
                } else {
                    // Example: output "ab" when th opens marks 2, the cell adds "Name", and
                    // closing bolds 2 to 6 before the two spaces.
                    int start = unmark(output, name);
                    setSpan(output, start, new TextAppearanceSpan(null, Typeface.BOLD, 0, mTextColors, null));
                    output.append("  ");
                }
                break;
            case "pre":
            case "code":
                if (opening) {
                    // pre also breaks the line before the mark and after the span, making it a
                    // block, while code stays inline.
                    if ("pre".equals(name)) lineBreak(output);
                    mark(output, name);
                } else {
                    int start = unmark(output, name);
                    setSpan(output, start, new TextAppearanceSpan("monospace", Typeface.NORMAL, 0, mTextColors, null));
                    if ("pre".equals(name)) lineBreak(output);
                }
                break;
            case "hr":
                if (opening) {
                    appendRule(output);
                }
                break;
            case "script":
            case "style":
                if (opening) {
                    mark(output, name);
                } else {
                    // Deleting from the mark to the end drops the script or style text appended
                    // since the opening; with no mark, start is -1 and nothing is removed.
                    int start = unmark(output, name);
                    if (start >= 0 && start < output.length()) {
                        output.delete(start, output.length());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void lineBreak(Editable output) {
        int len = output.length();
        // No newline is added to empty output or after one already present.
        if (len > 0 && output.charAt(len - 1) != '\n') {
            output.append("\n");
        }
    }

    /** A one-dp line the width of the screen, in the text colour, on its own line. */
    private void appendRule(Editable output) {
        lineBreak(output);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // For example, density 2.75 rounds to a 3-pixel line, and density 0.75 rounds to 1, which
        // is also the floor.
        int height = Math.max(1, Math.round(mContext.getResources().getDisplayMetrics().density));
        int color = mTextColors != null ? mTextColors.getDefaultColor() : 0xFFCCCCCC;
        ColorDrawable line = new ColorDrawable(color);
        line.setBounds(0, 0, width, height);
        int start = output.length();
        // The object replacement character is the single placeholder the ImageSpan draws the rule
        // over.
        output.append("\uFFFC");
        output.setSpan(new ImageSpan(line), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        output.append("\n");
    }

    private void mark(Editable output, String tag) {
        int len = output.length();
        // A zero-length MARK_MARK span keeps its start at the opening position while later text is
        // appended after it.
        output.setSpan(new Mark(tag), len, len, Spanned.SPAN_MARK_MARK);
    }

    /** Removes the latest mark of the tag and returns where it was, or -1 if there is none. */
    private int unmark(Editable output, String tag) {
        Mark[] marks = output.getSpans(0, output.length(), Mark.class);
        Mark last = null;
        int lastStart = -1;
        for (Mark m : marks) {
            int start = output.getSpanStart(m);
            // Using >= picks the latest-starting mark, so nested tags of the same name close
            // innermost first.
            if (m.tag.equals(tag) && start >= lastStart) {
                last = m;
                lastStart = start;
            }
        }
        if (last != null) {
            output.removeSpan(last);
        }
        return lastStart;
    }

    private void setSpan(Editable output, int start, Object span) {
        int end = output.length();
        // A start of -1 or an empty range, as in an empty th, applies no span.
        if (start >= 0 && start < end) {
            output.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the FontAwesome icon font (assets/fontawesome-webfont.ttf), so that
 * character references such as "&#61957;" show as icons.
 */
public class FontAwesomeTextView extends TextView {

    private static final String FONT_FILE = "fontawesome-webfont.ttf";
    /**
     * Loaded once and shared by every instance; it is loaded through the application context, not
     * a single screen.
     */
    private static Typeface typeface;

    public FontAwesomeTextView(Context context) {
        super(context);
        init(context);
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (typeface == null) {
            // Throws if the asset is missing from assets/.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_FILE);
        }
        setTypeface(typeface);
    }
}

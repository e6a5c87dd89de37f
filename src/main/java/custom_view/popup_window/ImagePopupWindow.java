package custom_view.popup_window;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanvivik.lediaotong.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import api.Const;

/**
 * One picture (by URL) over the whole screen on a dark background; a tap anywhere closes it.
 */
public class ImagePopupWindow extends FullScreenPopupWindow {

    /**
     * The image and the background are both wired to close the window; an empty url still gives a
     * blank window that closes on a tap.
     */
    private View conentView;

    public ImagePopupWindow(Context context, String url) {
        super(context, Gravity.CENTER);
        conentView = LayoutInflater.from(context).inflate(R.layout.popup_image, null);

        ImageView img_show = conentView.findViewById(R.id.img_show);
        if (url != null && url.length() > 0) {
            // A path without "http" is taken under the image prefix.
            if (!url.startsWith("http")) {
                // The test also matches "https", so both absolute forms pass through without the
                // prefix.
                url = Const.IMGURL_PRE + url;
            }
            ImageOptions options = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setUseMemCache(true)
                    .build();
            // Memory cache is on, so reopening the same URL can show without another download.
            x.image().bind(img_show, url, options);
        }

        closeOnClick(img_show, conentView.findViewById(R.id.fl_popup_bg));
        setFullScreenContent(conentView);
    }
}

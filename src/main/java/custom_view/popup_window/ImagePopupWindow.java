package custom_view.popup_window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanvivik.lediaotong.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import api.Const;

/**
 * One picture (by URL) over the whole screen on a dark background; a tap anywhere closes it.
 */
public class ImagePopupWindow extends PopupWindow {

    private View conentView;

    public ImagePopupWindow(Context context, String url) {
        super(context);
        conentView = LayoutInflater.from(context).inflate(R.layout.popup_image, null);

        ImageView img_show = conentView.findViewById(R.id.img_show);
        if (url != null && url.length() > 0) {
            // A path without "http" is taken under the image prefix.
            if (!url.startsWith("http")) {
                url = Const.IMGURL_PRE + url;
            }
            ImageOptions options = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setUseMemCache(true)
                    .build();
            x.image().bind(img_show, url, options);
        }

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        img_show.setOnClickListener(close);
        conentView.findViewById(R.id.fl_popup_bg).setOnClickListener(close);

        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the picture over the parent's window, or closes it when it is showing. */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            dismiss();
        }
    }
}

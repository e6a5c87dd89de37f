/*
 * Two factories make a holder: one wraps a screen's root view, and the other inflates a list row
 * once and stores the holder in the row's tag, so an adapter reusing that row gets the same holder
 * back. getView looks an id up in the holder's cache before searching the root view. Every setter
 * goes through getView, does nothing when the id is not found, and returns the holder so calls
 * chain. Image setters load through Glide, turning a bare key into a server address first.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import api.Const;

/**
 * Finds the views of a screen or a list row by id (kept once found) and sets them, in chainable calls.
 */
public class ViewHolder {

    /**
     * Views found so far, keyed by id; only hits are stored, so an id that is not found is
     * searched again on each call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final Context mContext;
    /**
     * Position of the row this holder last served; the list factory sets it on each call, and it
     * stays 0 for a screen holder.
     */
    private int mPosition;

    private ViewHolder(Context context, View convertView) {
        mContext = context;
        mConvertView = convertView;
    }

    /** The holder of a screen's content view. */
    public static ViewHolder get(Activity activity, View root) {
        return new ViewHolder(activity, root);
    }

    /** The holder of a list row, made with the row on first use and kept in its tag. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        // A recycled row whose tag holds something else is not reused; a fresh row is inflated
        // instead, and passing false uses parent only for layout parameters.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on reuse as well, because a recycled row may now show a different position.
        holder.mPosition = position;
        return holder;
    }

    public View getmConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null && mConvertView != null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails only where the caller
        // uses the result, with a ClassCastException.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) view.setText(text);
        return this;
    }

    public String getViewText(int viewId) {
        TextView view = getView(viewId);
        return view == null ? "" : view.getText().toString();
    }

    public ViewHolder setTextColor(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // colorRes is a color resource id, not a color value; it is resolved through the holder's
        // context.
        if (view != null) view.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setBackground(int viewId, int res) {
        View view = getView(viewId);
        if (view != null) view.setBackgroundResource(res);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int res) {
        ImageView view = getView(viewId);
        if (view != null) view.setImageResource(res);
        return this;
    }

    public ViewHolder setVisibility_VISIBLE(int viewId) {
        return setVisibility(viewId, View.VISIBLE);
    }

    public ViewHolder setVisibility_GONE(int viewId) {
        return setVisibility(viewId, View.GONE);
    }

    public ViewHolder setVisibility_INVISIBLE(int viewId) {
        return setVisibility(viewId, View.INVISIBLE);
    }

    private ViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        if (view != null) view.setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageURL(int viewId, String url) {
        // Width, height and radius 0 mean no size override and no rounded corners.
        return setImageURL((ImageView) getView(viewId), url, 0, 0, 0);
    }

    /** circle: shown cut to a circle, as an avatar. */
    public ViewHolder setImageURL(int viewId, String url, boolean circle) {
        ImageView view = getView(viewId);
        if (view != null && CommFun.notEmpty(url)) {
            // When circle is false, empty options are applied and the image is loaded as it is.
            Glide.with(mContext).load(fullUrl(url)).apply(circle ? RequestOptions.bitmapTransform(new CircleCrop()) : new RequestOptions()).into(view);
        }
        return this;
    }

    public ViewHolder setImageURL(int viewId, String url, int width, int height, int radius) {
        return setImageURL((ImageView) getView(viewId), url, width, height, radius);
    }

    /** Loads the image at url (a server key gets Const.IMGURL_PRE) at width x height, with rounded corners of radius. */
    public ViewHolder setImageURL(ImageView view, String url, int width, int height, int radius) {
        // A null view or an empty url loads nothing, so the view keeps whatever image it showed
        // before.
        if (view != null && CommFun.notEmpty(url)) {
            // For example, radius 8 rounds the corners by 8 pixels, while 0 or less leaves them
            // square.
            RequestOptions options = radius > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(radius)) : new RequestOptions();
            // Both sides must be positive to override the decoded size; for example, 200 x 0 is
            // ignored and Glide sizes the image itself.
            if (width > 0 && height > 0) options = options.override(width, height);
            Glide.with(mContext).load(fullUrl(url)).apply(options).into(view);
        }
        return this;
    }

    public ViewHolder setAvatarImageURL(int viewId, String url) {
        return setImageURL(viewId, url, true);
    }

    private static String fullUrl(String url) {
        // Addresses starting with http, /, file: or content: are used as they are, and anything
        // else is a server key: "a.jpg" becomes Const.IMGURL_PRE + "a.jpg". Only the prefix is
        // checked, so https also passes.
        return url.startsWith("http") || url.startsWith("/") || url.startsWith("file:") || url.startsWith("content:")
                ? url : Const.IMGURL_PRE + url;
    }
}

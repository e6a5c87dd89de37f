/*
 * Shows the details of one add-on shop from an AddonShopList: name, description, phone and address
 * lines, an HTML info block with inline images, and a cover picture. The constructor stores either
 * the shop or the text arguments, then initView inflates the layout, wires the taps and fills the
 * views only when a shop is present. Tapping the title, phone or address passes the shop's group
 * id, telephone or coordinates to the listener, the close area reports a cancel, and each of these
 * taps dismisses the dialog. Inline HTML images come from MImageGetter, which returns an empty
 * drawable at once and fills it when Glide finishes loading.
 */
package custom_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import api.model.AddonShopList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;

import java.net.URL;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import utils.ScreenUtils;

public class AddonShopDialog extends Dialog {


    private Context mContext;
    private View ll_close;
    private View conentView;
    String mTitle;
    String mContent;
    String mOkText;
    String mCancelText;
    int mImgId = 0;
    private DialogListener mListener;
    ImageView img_cover;
    private TextView tv_title, tv_content,tv_mobile,tv_address;
    AddonShopList mAddonShopList;

    /**
     * The detail, phone and address callbacks receive values read from the AddonShopList at the
     * moment of the tap.
     */
    public interface DialogListener {
        void onCancelClick();
        void onOkClick();
        void onDetail(int id);
        void onPhoneClick(String phone);
        void onAddressClick(double lat, double lng);
    }

    public AddonShopDialog(Context context, String title, String content, String okText, String cancelText) {
        this(context,title,content,okText,cancelText,0);
    }

    /**
     * Delegates through the five-argument constructor to the six-argument one with image id 0, and
     * no shop list is set on this path.
     */
    public AddonShopDialog(Context context, String content) {
        this(context, "系统提示", content, "确定", "取消");
    }

    public AddonShopDialog(Context context) {
        this(context, "系统提示", "是否确定？", "确定", "取消");
    }

    /**
     * This is the constructor that sets mAddonShopList, so it is the one that fills the shop views
     * in initView.
     */
    public AddonShopDialog(Context context, AddonShopList addonShopList) {
        super(context);
        this.mContext = context;
        this.mAddonShopList = addonShopList;
        initView();
    }

    public AddonShopDialog(Context context, String title, String content, String okText, String cancelText, int imgId) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mContent = content;
        this.mOkText = okText;
        this.mCancelText = cancelText;
        this.mImgId = imgId;
        initView();
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dialog_addon_shop, null);

        img_cover = conentView.findViewById(R.id.img_cover);
        tv_title = conentView.findViewById(R.id.tv_title);
        tv_content = conentView.findViewById(R.id.tv_content);
        tv_mobile = conentView.findViewById(R.id.tv_mobile);
        tv_address = conentView.findViewById(R.id.tv_address);

        // Title, address and phone handlers only notify the listener when a shop list is set;
        // in a dialog built without one, tapping them just dismisses.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mAddonShopList != null) {
                    mListener.onDetail(mAddonShopList.getGroupId());
                }
                dismiss();
            }
        });
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mAddonShopList != null) {
                    mListener.onAddressClick(mAddonShopList.getShopLat(),mAddonShopList.getShopLng());
                }
                dismiss();
            }
        });
        tv_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mAddonShopList != null) {
                    String phone = mAddonShopList.getTelephone();
                    mListener.onPhoneClick(phone);
                }
                dismiss();
            }
        });
        ll_close = conentView.findViewById(R.id.ll_close);
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                dismiss();
            }
        });


        // Without a shop, the views keep the content defined in the layout.
        if(mAddonShopList!=null){
            tv_title.setText(mAddonShopList.getShopName());
            tv_content.setText(mAddonShopList.getShopDesc());
            // String.format prints a null telephone or address as the text null inside these
            // lines.
            tv_mobile.setText(String.format("电话：%s（点击拨打）",mAddonShopList.getTelephone()));
            tv_address.setText(String.format("地址：%s（点击导航）",mAddonShopList.getShopAddress()));
            tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            // Html.fromHtml calls the getter once for each img tag while parsing; each tag gets an
            // empty placeholder that is filled and resized later, and tv_content is refreshed at
            // that point.
            tv_content.setText(Html.fromHtml(mAddonShopList.getShopInfo(), new MImageGetter(tv_content,mContext), null));

            // The cover value is inserted into a fixed address template; img_cover is checked
            // first because the view lookup may find nothing.
            String coverUrl = String.format("https://media.shop-portal.example/core/attachment/attachment/attach?aid=%s&width=120&height=120",
                    mAddonShopList.getShopCover());
            if(img_cover!=null){
                ImageOptions.Builder builder = new ImageOptions.Builder()
                        .setConfig(Bitmap.Config.RGB_565)
                        .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)   //xutils图片的样式
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setUseMemCache(true); //缓存cache
                // Sizes are given in dp and converted to pixels, so at a density of 2 the image is
                // requested at 1200 by 600; RGB_565 uses two bytes per pixel instead of four and
                // has no alpha.
                ImageOptions imageOptions = builder.setSize(DensityUtil.dip2px(600),DensityUtil.dip2px(300)).build();
                // xUtils loads and binds the picture asynchronously, so the dialog can appear
                // before the cover arrives.
                x.image().bind(img_cover, coverUrl, imageOptions);
            }
        }


        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));

        //设置是否可以在外点击消失，ture为可以
        this.setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();

        //透明背景
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(conentView);
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }


    // 加载drawable
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            URL url;
            // Loads synchronously from the source address; any exception prints the stack trace
            // and returns null, and a loaded image keeps its intrinsic size as its bounds.
            try {
                url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), "");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//设置图片大小
            return drawable;
        }
    };


    /**
     * Each getDrawable call returns at once and starts its own Glide load; c provides both the
     * Glide context and the screen width used for sizing.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context c;
        TextView container;

        /**
         *
         * @param t
         *            这里的TextView要和显示Html的TextView相同，否则显示会出问题
         */
        public MImageGetter(TextView t, Context c) {
            this.c = c;
            this.container = t;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Starts with no levels and zero bounds, so its span takes no space until the load
            // completes.
            final LevelListDrawable drawable = new LevelListDrawable();

            Glide.with(c)
                    .load(source)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (resource != null) {
                                // The loaded drawable is painted into a new bitmap of its
                                // intrinsic size; a non-opaque source gets ARGB_8888 so its
                                // transparency is kept, while an opaque one uses RGB_565.
                                Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                        resource.getIntrinsicHeight(),
                                        resource.getOpacity() != PixelFormat.OPAQUE ?
                                                Bitmap.Config.ARGB_8888 :
                                                Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                resource.draw(canvas);
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                // The bitmap is added as level 1, and the setLevel(1) call below
                                // makes it the child that is shown.
                                drawable.addLevel(1, 1, bitmapDrawable);
                                int screenWidth= ScreenUtils.getScreenWidth(c);
                                int bitmapWidth=bitmap.getWidth();
                                int bitmapHeight=bitmap.getHeight();
                                // Both branches span the full screen width and keep the aspect
                                // ratio: with a screen width of 1080, a 2160×1000 image gets
                                // height 500, and a 540×300 image is enlarged to 1080×600.
                                if(bitmapWidth>screenWidth){
                                    int height=screenWidth*bitmapHeight/bitmapWidth;
                                    drawable.setBounds(0, 0, screenWidth, height);
                                }else {
                                    drawable.setBounds(0, 0, screenWidth, screenWidth*bitmapHeight/bitmapWidth);
                                }

                                drawable.setLevel(1);
                                // 重新设置文字以刷新TextView
                                container.invalidate();
                                // Setting the same text again makes the TextView lay out its spans
                                // anew with the new bounds; invalidate alone would only redraw
                                // them at the old size.
                                CharSequence t = container.getText();
                                container.setText(t);
                            }
                        }
                    });

            // Returned before the load ends, and the same object is updated in place later.
            return drawable;

        }
    }
}

/*
 * Fills a card from one Merchant and wires its name, phone, address, OK and close controls to the
 * listener. Unlike the map sheets, each tap here notifies the listener first and then dismisses.
 * With a null merchant the layout's own text and image stay shown. In that case the name, phone
 * and address taps only close the card, while OK still calls onOkClick.
 */
package custom_view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import api.Const;
import api.model.Merchant;

/**
 * A merchant's card: cover, name (opens its detail), summary, phone (call) and address
 * (navigate). Each of these tells the listener and closes the card.
 */
public class MerchantDialog extends ListenerDialog<MerchantDialog.DialogListener> {

    private Context mContext;
    private View contentView;
    Merchant mMerchant;

    public interface DialogListener extends ListenerDialog.CancelListener {
        void onOkClick();

        void onDetail(int merchantId);

        void onAddressClick(double lat, double lng);

        void onPhoneClick(String phone);
    }

    public MerchantDialog(Context context, Merchant merchant) {
        super(context);
        this.mContext = context;
        this.mMerchant = merchant;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_merchant, null);

        ImageView img_cover = contentView.findViewById(R.id.img_cover);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_des = contentView.findViewById(R.id.tv_des);
        TextView tv_mobile = contentView.findViewById(R.id.tv_mobile);
        TextView tv_address = contentView.findViewById(R.id.tv_address);

        if (mMerchant != null) {
            tv_title.setText(mMerchant.getTitle());
            tv_des.setText(mMerchant.getDes());
            String phone = mMerchant.getPhone();
            // A null or empty phone hides the line, so onPhoneClick can only be reached when a
            // number is present.
            if (phone != null && phone.length() > 0) {
                tv_mobile.setText(String.format("电话：%s（点击拨打）", phone));
            } else {
                tv_mobile.setVisibility(View.GONE);
            }
            String address = mMerchant.getAddress();
            // With no address the title stands in: title "X" shows "地址：X（点击导航）". The tap still
            // navigates by coordinates, not by this text.
            if (address == null || address.length() == 0) {
                address = mMerchant.getTitle();
            }
            tv_address.setText(String.format("地址：%s（点击导航）", address));

            String cover = mMerchant.getCover();
            if (cover != null && cover.length() > 0) {
                // A cover without "http" is a path under the image prefix.
                if (!cover.startsWith("http")) {
                    // A cover such as "a/b.jpg" becomes Const.IMGURL_PRE + "a/b.jpg". A value
                    // starting with "https" also passes unchanged, because it starts with "http".
                    cover = Const.IMGURL_PRE + cover;
                }
                // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. The 300 by 150 dp
                // target is converted to pixels by DensityUtil.dip2px, and the image is
                // center-cropped and kept in the memory cache.
                ImageOptions options = new ImageOptions.Builder()
                        .setConfig(Bitmap.Config.RGB_565)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setUseMemCache(true)
                        .setSize(DensityUtil.dip2px(300), DensityUtil.dip2px(150))
                        .build();
                x.image().bind(img_cover, cover, options);
            } else {
                // With no cover the image view is hidden instead of left blank.
                img_cover.setVisibility(View.GONE);
            }
        }

        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mMerchant != null) {
                    // Passes only the merchant id; the listener is expected to load the detail
                    // itself.
                    mListener.onDetail(mMerchant.getId());
                }
                dismiss();
            }
        });
        tv_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mMerchant != null) {
                    // Passes the raw getPhone() value, not the formatted "电话：…" text.
                    mListener.onPhoneClick(mMerchant.getPhone());
                }
                dismiss();
            }
        });
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mMerchant != null) {
                    // Latitude comes first and longitude second, matching onAddressClick(lat,
                    // lng).
                    mListener.onAddressClick(mMerchant.getLatitude(), mMerchant.getLongitude());
                }
                dismiss();
            }
        });
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOkClick();
                }
                dismiss();
            }
        });
        // The close area uses cancelOnClick: onCancelClick first, then dismiss.
        cancelOnClick(contentView.findViewById(R.id.ll_close));

        DialogWindow.card(this, contentView, false, 0.85);
    }
}

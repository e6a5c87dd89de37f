/*
 * Shows the confirmation screen for one goods item and turns it into a paid order. loadData asks
 * the presenter for the item and the member's default address, and their callbacks fill the price,
 * postage, cover and address views; member and identity details come straight from AppData. The
 * user picks self-pickup or express delivery and, for express, an address from
 * AddressListActivity, which returns through the result launcher or onActivityResult and is shown
 * by bindAddress. The confirm button checks these choices and calls orderSubmit, and the created
 * order comes back through orderSubmitCallback to pay, which either opens the order list or hands
 * prepay fields to the WeChat SDK.
 */
package com.lanvivik.lediaotong.order;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Address;
import api.model.ExamQuestion;
import api.model.FishingArea;
import api.model.GoodsInfo;
import api.model.Member;
import api.model.MemberAuth;
import api.model.Order;
import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.address.AddressListActivity;
import com.lanvivik.lediaotong.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import custom_view.MessageBox;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import model.AppData;
import model.PageData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import utils.CommFun;
import utils.JsonConvertor;

@ContentView(R.layout.activity_order_confirm)
public class OrderConfirmActivity extends MVPBaseActivity<OrderConfirmViewInterface, OrderConfirmPresenter>  implements OrderConfirmViewInterface {

    /**
     * Request code checked in onActivityResult; results from the launcher registered in onCreate
     * arrive in its own callback instead.
     */
    private static final int ADDRESS_REQUEST = 0x65;
    private static final String TAG = "OrderConfirmActivity";

    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    int mGoodsId = 0;
    GoodsInfo mGoodsInfo = null;

    /**
     * Ticket date shown in tv_date, set to now in bindData and replaced by the picker; it seeds
     * the picker's first date, so bindData must run before any date click.
     */
    Date mTicketDate = null;
    String mExamNum = null;
    /**
     * Selected address id, where 0 means none chosen, which blocks express orders at confirm.
     */
    int addrId = 0;
    /**
     * Delivery mode: 0 not chosen yet, 1 express (also set when an address comes back), 2
     * self-pickup; checked at confirm only for items with postage.
     */
    int deliveryType = 0;

    ExamQuestion mExamQuestion;
    DateFormat format = DateFormat.getDateTimeInstance();

    /**
     * Opens AddressListActivity; it has to be registered in onCreate, because AndroidX refuses
     * registration once the activity is started.
     */
    ActivityResultLauncher<Intent> intentActivityResultLauncher ;


    @Override
    protected OrderConfirmPresenter createPresenter() {
        return new OrderConfirmPresenter(this);
    }

    FishingArea mFishingArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only result code 1 with data counts as a picked address; RESULT_OK (-1)
                        // or a back press leaves the current address and delivery mode as they
                        // were.
                        if (result.getData() == null || result
                                .getResultCode() != 1) {
                            return;
                        }
                        Intent intent = result.getData();
                        if (intent == null) {
                            return;
                        }
                        // A missing addrId extra gives -1, but bindAddress below replaces it with
                        // the parsed address's own id when addressJson is present and parses.
                        addrId = intent.getIntExtra("addrId", -1);
                        // Choosing an address implies express delivery.
                        deliveryType = 1;
                        String addressJson = intent.getStringExtra("addressJson");
                        if (CommFun.notEmpty(addressJson)) {
                            Log.d(TAG, "onActivityResult: " + addressJson);
                            Address address = JsonConvertor.fromJson(addressJson, Address.class);
                            if (address != null) {
                                bindAddress(address);
                            }
                        }
                    }
                });
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("订单确认");
    }

    @Override
    public void loadData() {
        super.loadData();
        // Goods id from the launching intent, 0 when absent; confirm also checks it to decide
        // whether the residential address is required.
        mGoodsId =  getIntent().getIntExtra("goodsId",0);

        // Both requests are asynchronous and may return in either order; until goodsInfoCallback
        // delivers an item, the confirm button does nothing.
        mPresenter.goodsInfo(mGoodsId);
        mPresenter.memberAddrDefault();

        Member member = AppData.getMember();
        MemberAuth memberAuth = AppData.getMemberAuth();
        // Member and identity details come from AppData, so they bind at once; null values leave
        // the fields as laid out.
        bindMember(member);
        bindMemberAuth(memberAuth);
    }



    @Override
    public void bindData() {
        super.bindData();

        // Defaults the ticket date to today; the label text is formatted from the current time
        // separately, so both show the same day.
        mTicketDate = new Date();
        mHolder.setText(R.id.tv_date, CommFun.getDateString("yyyy年MM月dd日"));
    }

    private void bindMember(Member member) {
        if (member != null) {
            mHolder.setText(R.id.tv_mobile, member.getMobile());
        }
    }

    /**
     * These identity fields sit in the ll_memberAuth block, which goodsInfoCallback shows only for
     * item id 1.
     */
    private void bindMemberAuth(MemberAuth memberAuth) {
        if (memberAuth != null) {
            mHolder.setText(R.id.tv_realname, memberAuth.getRealname())
                    .setText(R.id.tv_idcardNum, memberAuth.getIdcard())
                    .setText(R.id.et_idAddress, memberAuth.getAddress());
        }
    }

    @Override
    public void goodsInfoCallback(GoodsInfo goodsInfo) {
        mGoodsInfo = goodsInfo;
        if (goodsInfo != null) {

            // Only the item with id 1 shows the identity block; every other id hides it.
            if (goodsInfo.getId() == 1) {
                mHolder.setVisibility_VISIBLE(R.id.ll_memberAuth);
            } else {
                mHolder.setVisibility_GONE(R.id.ll_memberAuth);
            }

            // Postage flag 1 shows the fee; any other value hides both the postage row and the
            // delivery choice, and confirm then skips the delivery checks.
            if (1 == goodsInfo.getIsPostage()) {
                int postage = goodsInfo.getPostage();
                mHolder.setText(R.id.tv_postage, "￥"+postage).setVisibility_VISIBLE(R.id.ll_postage);
            } else {
                mHolder.setVisibility_GONE(R.id.ll_postage).setVisibility_GONE(R.id.ll_deliveryType);
            }

            String price = "￥"+goodsInfo.getPrice();
            // A positive credit price wins: price 30 with creditPrice 500 shows "500积分", and with
            // creditPrice 0 shows "￥30". The amount row gets the same text, without postage.
            if (goodsInfo.getCreditPrice() > 0) {
                price = goodsInfo.getCreditPrice()+"积分";
            }
            mHolder.setText(R.id.tv_title, goodsInfo.getTitle())
                    .setText(R.id.tv_price, price)
                    .setText(R.id.tv_amount, price);


            ImageView imgCover =  mHolder.getView(R.id.img_cover);
            String imageUrl = goodsInfo.getCover();

            if (imgCover != null) {
                new ImageOptions.Builder();
                // The cover is decoded as RGB_565 at 200dp square with rounded corners and kept in
                // the memory cache; a missing cover view skips loading.
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setConfig(Bitmap.Config.RGB_565)
                        .setRadius(20)
                        .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        //是否使用内存缓存
                        .setUseMemCache(true)
                        .setSize(DensityUtil.dip2px(200),DensityUtil.dip2px(200))
                        .build();
                x.image().bind(imgCover,imageUrl,imageOptions);
            }

        }
    }

    @Override
    public void memberAddrDefaultCallback(Address address) {
        if (address != null) {
            bindAddress(address);
        }
    }


    @Override
    public void orderAddCallback(Response response) {
    }

    /**
     * A non-null order goes straight to payment.
     */
    @Override
    public void orderSubmitCallback(Order order) {
        if (order != null) {
            pay(order);
        }
    }

    /**
     * Self-pickup hides the address row and highlights this button; addrId is kept, but confirm
     * does not require it for mode 2.
     */
    @Event(R.id.oneself)
    private void oneselfClick(View view) {

        this.deliveryType = 2;
        mHolder.setVisibility_GONE(R.id.ll_address);

        mHolder.setTextColor(R.id.oneself, R.color.text_title);
        mHolder.setTextColor(R.id.receiveGoods, R.color.text_content);

        mHolder.setBackground(R.id.oneself,R.drawable.shape_dialog_white_selected);
        mHolder.setBackground(R.id.receiveGoods,R.drawable.shape_dialog_white);

    }

    /**
     * Express shows the address row again, and confirm will then demand a non-zero addrId.
     */
    @Event(R.id.receiveGoods)
    private void receiveGoodsClick(View view) {

        this.deliveryType = 1;
        mHolder.setVisibility_VISIBLE(R.id.ll_address);

        mHolder.setTextColor(R.id.oneself, R.color.text_content);
        mHolder.setTextColor(R.id.receiveGoods, R.color.text_title);

        mHolder.setBackground(R.id.oneself,R.drawable.shape_dialog_white);
        mHolder.setBackground(R.id.receiveGoods,R.drawable.shape_dialog_white_selected);
    }


    @Event(R.id.ll_address)
    private void ll_addressClick(View view) {

        Intent intent = new Intent(OrderConfirmActivity.this, AddressListActivity.class);

        intentActivityResultLauncher.launch(intent);
    }

    @Event({R.id.tv_date,R.id.iv_date})
    private void tv_dateClick(View view) {

        // Resets the shared calendar to the current ticket date so the dialog opens on it;
        // mTicketDate must already be set by bindData.
        calendar.setTime(mTicketDate);
        showDatePickerDialog(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, tv_date, calendar);
    }

    private IWXAPI  wxApi;

    @Event(R.id.btn_order_confirm)
    private void btn_order_confirmClick(View view) {

        String idAddress = mHolder.getViewText(R.id.et_idAddress);
        String inviteCode = mHolder.getViewText(R.id.et_inviteCode);
        // The residential address is required only when the launching goods id is 1, and this
        // check runs before the item itself has loaded.
        if (CommFun.isNullOrEmpty(idAddress) && mGoodsId == 1) {
            MessageBox.show("请输入常住地址");
            return;
        }

        // Dereferences mGoodsInfo. The button does nothing until goodsInfoCallback has delivered
        // a non-null item.
        if (mGoodsInfo == null) {
            return;
        }
        // Delivery checks apply only to postage items: mode 0 is refused, express needs an addrId
        // other than 0, and self-pickup passes.
        if (1 == mGoodsInfo.getIsPostage()) {
            if (this.deliveryType == 0) {
                MessageBox.show("请选择自提或快递");
                return;
            }
            if (1 == this.deliveryType) {
                if (addrId == 0) {
                    MessageBox.show("请新增或选择快递地址");
                    return;
                }

            }
        }


        String remark = mHolder.getViewText(R.id.et_remark);
        // Count is fixed at 1, and the presenter writes it into mGoodsInfo before serialising.
        mPresenter.orderSubmit(mGoodsInfo, deliveryType, addrId, idAddress, inviteCode,1,remark);
    }


    /**
     * Shared with tv_dateClick, which resets it from mTicketDate before each dialog.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);




    /**
     * The listener updates mTicketDate and the given TextView; the calendar only supplies the
     * first year, month and day.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        DatePickerDialog datePickerDialog =  new DatePickerDialog(activity, themeResId,
                // 绑定监听器(How the parent is notified that the date is set.)
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Starts from the current moment, so the picked day keeps today's time of
                        // day; the month is zero-based, as DatePicker reports it.
                        Calendar selected = Calendar.getInstance();
                        selected.set(Calendar.YEAR, year);
                        selected.set(Calendar.MONTH, monthOfYear);
                        selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        Date date = selected.getTime();
                        mTicketDate = date;
                        String dateText = CommFun.toDateString(date,"yyyy年MM月dd日");
                        tv.setText(dateText);
                    }
                }
                // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));

        Calendar date = Calendar.getInstance(Locale.CHINA);
        // The minimum is now, so days before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(date.getTimeInMillis());
        datePickerDialog.show();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Same handling as the launcher callback, but any result code is accepted as long as data
        // is present.
        if (requestCode == ADDRESS_REQUEST) {
            if (data == null) {
                return;
            }
              addrId = data.getIntExtra("addrId",-1);
              deliveryType = 1;
              String addressJson = data.getStringExtra("addressJson");
              if (CommFun.notEmpty(addressJson)) {
                  Log.d(TAG, "onActivityResult: "+addressJson);
                   Address address = JsonConvertor.fromJson(addressJson,Address.class);
                   if (address != null) {
                       bindAddress(address);
                   }
              }

        }

    }

    private void bindAddress(Address address) {
        if (address != null) {
            // addrId follows the displayed address, so a loaded default address already satisfies
            // the express check.
            addrId = address.getAddrId();
            mHolder.setVisibility_GONE(R.id.tv_tip_address)
                    .setVisibility_VISIBLE(R.id.ll_address_show);
            String receiver = String.format("%s %s",address.getReceiver(),address.getMobile());
            String addr = address.getprovince_city_district()+address.getAddr();
            mHolder.setText(R.id.tv_addrId,addrId+"")
                    .setText(R.id.tv_province_city_district, addr)
                    .setText(R.id.tv_receiver, receiver);
        } else {
            mHolder.setVisibility_GONE(R.id.ll_address_show)
                    .setVisibility_VISIBLE(R.id.tv_tip_address);
        }
    }


    /**订单支付
     * @param order
     */
    private void pay(Order order){
        // Pays the order just created: cateId 5 uses payType 4 with credit code "JH", and every
        // other category uses payType 1.
        PageData pageData = new PageData();
        pageData.put("orderId",order.getId());
        if (mGoodsInfo.getCateId() == 5) {
            pageData.put("payType",4);
            pageData.put("creditCode","JH");
        } else {
            pageData.put("payType",1);
        }
        // Null or non-200 responses are ignored here, and the screen stays open with no message.
        ApiUtils.postRequest(Const.orderPay, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isCache, Response response) {
                super.onSuccess(isCache, response);
                if (response != null) {
                    if (200 == response.getCode()) {
                        // A success with no data (points) needs no WeChat step: the order list opens.
                        if (response.getData() == null) {
                            startActivity(new Intent(OrderConfirmActivity.this, OrderListActivity.class));
                            MessageBox.show(response.getMsg());
                            finish();
                            return;
                        }
                        Log.d(TAG, "onSuccess: "+JsonConvertor.toJson(response));
                        // The data block carries the prepay fields, and each is copied by key into
                        // the PayReq.
                        PageData data = (PageData)response.getDataVO(PageData.class);
                        // Stores the app id in WXPayEntryActivity's static field before the
                        // request is sent.
                        WXPayEntryActivity.APPID = data.getString("appId");
                        wxApi = WXAPIFactory.createWXAPI(OrderConfirmActivity.this,data.getString("appId"));
                        PayReq request = new PayReq();
                        request.appId = data.getString("appId");
                        request.partnerId = data.getString("partnerId");
                        request.prepayId= data.getString("prepayId");
                        request.nonceStr= data.getString("nonceStr");
                        request.timeStamp= data.getString("timeStamp");
                        request.packageValue= data.getString("packageValue");
                        request.sign= data.getString("sign");
                        request.extData= "app data"; // optional
                        // The payment result is delivered outside this activity, which stays open,
                        // unlike the no-data path.
                        wxApi.sendReq(request);

                    }
                }
            }
        });
    }

}

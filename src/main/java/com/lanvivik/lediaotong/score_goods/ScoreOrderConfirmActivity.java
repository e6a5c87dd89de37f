/*
 * Drives a single-item order confirmation screen. loadData asks the presenter for the goods named
 * by the "goodsId" extra and for the member's default address, and their callbacks fill in price,
 * postage, cover and address. The user sets the count, picks an address through
 * AddressListActivity and a date, then the confirm button validates the fields and asks the
 * presenter to submit. A returned order goes to pay, which posts a pay request and either sends a
 * WeChat PayReq or, when there is no payment data, opens the order list and finishes. The fields
 * addrId, deliveryType, mGoodsInfo and mTicketDate carry these choices between steps.
 */
package com.lanvivik.lediaotong.score_goods;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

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
import api.model.PayType;
import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.address.AddressListActivity;
import com.lanvivik.lediaotong.order.OrderListActivity;
import com.lanvivik.lediaotong.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import custom_view.MessageBox;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.PageData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import utils.CommFun;
import utils.JsonConvertor;

@ContentView(R.layout.activity_score_order_confirm)
public class ScoreOrderConfirmActivity extends MVPBaseActivity<ScoreOrderConfirmViewInterface, ScoreOrderConfirmPresenter> implements ScoreOrderConfirmViewInterface {
    private static final String TAG = "OrderConfirmActivity";
    ExamQuestion mExamQuestion;
    FishingArea mFishingArea;
    /**
     * Created in pay's success callback once the server supplies an app id, and used there to send
     * the payment request.
     */
    private IWXAPI wxApi;   //微信WebApi


    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    /**
     * Stays null until goodsInfoCallback runs; onCountChange skips its work while it is null, and
     * the presenter refuses to submit with it null.
     */
    int mGoodsId=0;
    GoodsInfo mGoodsInfo=null;
    Date mTicketDate = null;
    String mExamNum=null;

    /**
     * An addrId of 0 means no address chosen yet, which blocks submission in express mode;
     * deliveryType 1 is that express case, and nothing in this class sets any other value.
     */
    int addrId=0;
    int deliveryType=1;

    @Override
    public void initView() {
        super.initView();
        setFormHead("订单确认");
    }

    @Override
    public void loadData() {
        super.loadData();
        // Falls back to 0 when the extra is absent, and that id is still sent to the server.
        mGoodsId = getIntent().getIntExtra("goodsId",0);
        // These are two independent requests; each callback fills only its own part of the screen.
        mPresenter.goodsInfo(mGoodsId);
        //查看默认收货地址
        mPresenter.memberAddrDefault();
    }

    @Override
    public void bindData() {
        super.bindData();
        //        初始化日期
        mTicketDate = new Date();
        // mTicketDate must be non-null before a date click, because tv_dateClick copies it into
        // the shared calendar.
        mHolder.setText(R.id.tv_date, CommFun.getDateString("yyyy年MM月dd日"));
    }

    private void bindMember(Member member){
        if(member!=null){
            mHolder.setText(R.id.tv_mobile,member.getMobile());
        }
    }

    private void bindMemberAuth(MemberAuth auth){
        if(auth!=null){
            mHolder.setText(R.id.tv_realname,auth.getRealname()).setText(R.id.tv_idcardNum,auth.getIdcard());
        }
    }

    @Override
    protected ScoreOrderConfirmPresenter createPresenter() {
        return new ScoreOrderConfirmPresenter(this);
    }

    @Override
    public void goodsInfoCallback(GoodsInfo mGoodsInfo) {
        // Stored even when null, so a failed parse leaves later steps seeing no goods.
        this.mGoodsInfo = mGoodsInfo;
        if (mGoodsInfo != null) {
            // 如果不是免邮，则把邮费加上
            int isPostage = mGoodsInfo.getIsPostage();
            int postage = mGoodsInfo.getPostage();
            // Postage shows whenever the goods are flagged as charged or carry a nonzero postage.
            // In the other branch only the postage row is hidden; delivery still defaults to
            // express, so the address row stays available for choosing an address.
            if(1 == isPostage || postage>0 ){
                mHolder.setText(R.id.tv_postage, "￥" + postage);
                mHolder.setVisibility_VISIBLE(R.id.ll_postage);
            }
            else {
                mHolder.setVisibility_GONE(R.id.ll_postage);
            }
            // Example: price 50, postage 10, creditPrice 0 gives tv_price "￥50" and tv_amount
            // "￥60". With creditPrice 300, tv_price becomes "300积分" while tv_amount stays in cash
            // until onCountChange rewrites it in points.
            int price = mGoodsInfo.getPrice();
            int creditPrice = mGoodsInfo.getCreditPrice();
            String priceStr = "￥" + mGoodsInfo.getPrice();
            if(creditPrice>0){
                priceStr = creditPrice + "积分";
            }
            int total = price;
            if (postage > 0) {
                total = price + postage;
            }
            mHolder.setText(R.id.tv_title, mGoodsInfo.getTitle())
                    .setText(R.id.tv_price, priceStr)
                    .setText(R.id.tv_amount, "￥" + total);

            ImageView imageView= mHolder.getView(R.id.img_cover);
            String cover = mGoodsInfo.getCover();
            if (imageView != null) {
                final ImageOptions imageOptions;
                ImageOptions.Builder builder = new ImageOptions.Builder();
                // RGB_565 drops alpha and uses half the memory of ARGB_8888; radius 20 rounds the
                // corners.
                builder.setConfig(Bitmap.Config.RGB_565)
                        .setRadius(20)
                        .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setUseMemCache(true)
                ;
                // Decodes at 200dp square whatever the source size, which bounds memory for large
                // covers.
                builder.setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200));
                imageOptions = builder.build();
                x.image().bind(imageView, cover, imageOptions);
            }
        }
    }

    @Override
    public void memberAddrDefaultCallback(Address addr) {
        // A null address shows the "add address" tip in place of the address block.
        bindAddress(addr);
    }

    @Override
    public void orderAddCallback(Response response) {

    }

    @Override
    public void orderSubmitCallback(Order order) {
        if (order != null) {
            pay(order);
        }
    }

    @Event({R.id.ll_address})
    private void ll_addressClick(View v){
        Intent intent = new Intent(this,AddressListActivity.class);
        // The pick comes back in onActivityResult under the same request code.
        startActivityForResult(intent,ADDRESS_REQUEST);
    }

    @Event({R.id.tv_date,R.id.tv_dateEn})
    private void tv_dateClick(View v){
        // The calendar field is declared further down, but field initializers run before any
        // click, so it is never null here; this opens the dialog on the last chosen date.
        calendar.setTime(mTicketDate);
        showDatePickerDialog(this, 5, tv_date, calendar);
    }
    @Event(R.id.tv_reduce)
    private void tv_reduceClick(View v){
        // An unparsable count reads as 0 and is written back unchanged; otherwise the count never
        // goes below 1.
        int count = CommFun.toInt32(mHolder.getViewText(R.id.tv_count),0);
        if(count>1)count--;
        mHolder.setText(R.id.tv_count,count+"");
        onCountChange();
    }
    @Event(R.id.tv_increase)
    private void tv_increaseClick(View v){
        // An unparsable count reads as 0 here, so the first tap shows 1.
        int count = CommFun.toInt32(mHolder.getViewText(R.id.tv_count),0);
        count++;
        mHolder.setText(R.id.tv_count,count+"");
        onCountChange();
    }
    /**
     * Points goods get a count-scaled amount, e.g. 300 points × 3 = "900积分". For cash goods
     * the label shows the unit price times the count plus any positive postage.
     */
    private void onCountChange(){
        // The default is 1 here, unlike the 0 used by the buttons, so a blank count prices one
        // item.
        int count = CommFun.toInt32(mHolder.getViewText(R.id.tv_count), 1);
        if(mGoodsInfo!=null){
            // Example: price 20, count 3, postage 5 gives "￥65"; negative postage counts as 0.
            String priceStr = "￥" + (mGoodsInfo.getPrice() * count + Math.max(mGoodsInfo.getPostage(), 0));
            int creditPrice = mGoodsInfo.getCreditPrice();
            if(creditPrice > 0){
                priceStr = creditPrice * count + "积分";
            }
            mHolder.setText(R.id.tv_amount, priceStr);
        }
    }
    @Event(R.id.btn_order_confirm)
    private void btn_order_confirmClick(View v) {
        String idAddress = mHolder.getViewText(R.id.et_idAddress);
        String inviteCode = mHolder.getViewText(R.id.et_inviteCode);
        // The household address is required only for the goods whose id is 1.
        if(CommFun.isNullOrEmpty(idAddress) && mGoodsId == 1){
            MessageBox.show("请输入户籍地址");return;
        }
        // The checks run in order, delivery mode first and then address, so the user sees one
        // message at a time.
        if(0 == deliveryType){
            MessageBox.show("请选择自提或快递");return;
        }
        if(1 == deliveryType && addrId == 0){
            MessageBox.show("请新增或选择快递地址");return;
        }
        // The count falls back to 1 if the label text cannot be parsed.
        int count = CommFun.toInt32(mHolder.getViewText(R.id.tv_count), 1);
        String remark = mHolder.getViewText(R.id.et_remark);
        // This wait dialog stays up until orderSubmit's answer arrives.
        MessageBox.showWaitDialog(this,"订单提交中...");

        // If the goods request has not returned, mGoodsInfo is null and the presenter closes the
        // dialog without sending anything.
        mPresenter.orderSubmit(mGoodsInfo,deliveryType,addrId,idAddress,inviteCode,count,remark);

    }


    // 选择日期控件显示结果
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Builds a dialog preset to the given calendar's day, and on confirmation updates both
     * mTicketDate and the given TextView.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        DatePickerDialog dialog = new DatePickerDialog(activity, themeResId,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // 更新所选日期并显示
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR,year);
                        c.set(Calendar.MONTH,month);
                        c.set(Calendar.DAY_OF_MONTH,day);
                        Date date = c.getTime();
                        mTicketDate = date;
                        String format = CommFun.toDateString(date,"yyyy年MM月dd日");
                        tv.setText(format);
                    }
                }
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        Calendar calendarTmp = Calendar.getInstance(Locale.CHINA);
        // Sets the minimum to the current instant, so days before today cannot be picked.
        dialog.getDatePicker().setMinDate(calendarTmp.getTimeInMillis());
        dialog.show();
    }

    DateFormat format = DateFormat.getDateTimeInstance();
    /**
     * Must match the code passed to startActivityForResult in ll_addressClick.
     */
    private static final int ADDRESS_REQUEST=101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS_REQUEST ) {
            // With no returned data, as when the list is closed without a choice, the earlier
            // address and delivery mode stay.
            if(data==null){return;}
            // This yields -1 when the extra is missing; bindAddress below replaces it with the id
            // parsed from the JSON when one is present.
            addrId = data.getIntExtra("addrId",-1);
            // Any returned address switches delivery to express.
            deliveryType = 1;
            String addrJson = data.getStringExtra("addressJson");
            if(CommFun.notEmpty(addrJson)){
                Log.d(TAG, "onActivityResult: " + addrJson);
                Address address = JsonConvertor.fromJson(addrJson, Address.class);
                bindAddress(address);
            }
        }

    }

    private void bindAddress(Address address){
        if(address!=null){
            // 显示地址
            addrId = address.getAddrId();
            mHolder.setVisibility_GONE(R.id.tv_tip_address).setVisibility_VISIBLE(R.id.ll_address_show);
            String receiverInfo = String.format("%s %s",address.getReceiver(),address.getMobile());

            // Region and street are joined without a separator.
            String addrSH = address.getprovince_city_district()
                    +address.getAddr();

            mHolder.setText(R.id.tv_addrId,addrId+"")
                    .setText(R.id.tv_province_city_district,addrSH)
                    .setText(R.id.tv_receiver,receiverInfo);
        }else {
            // addrId keeps its previous value on this branch, so only the display changes.
            mHolder.setVisibility_GONE(R.id.ll_address_show).setVisibility_VISIBLE(R.id.tv_tip_address);
        }
    }

    /**
     * Reads mGoodsInfo without a null check; this is reached only through orderSubmitCallback,
     * after the presenter has refused null goods.
     */
    private void pay(Order order) {
        MessageBox.showWaitDialog(this, "订单处理中...");
        PageData pd = new PageData();
        // "JL" is the default credit code, replaced by "JH" for category 5 goods.
        pd.put("creditCode","JL");
        pd.put("orderId",order.getId());
        // Category 5 pays with points (type 4). Other goods default to WeChat (type 1), unless the
        // goods list pay types, in which case the first entry's type wins.
        if(mGoodsInfo.getCateId()==5){
            pd.put("payType", 4);//支付类型（4积分兑换）
            pd.put("creditCode","JH");
        }else {
            pd.put("payType", 1);//支付类型（1微信）
            List<PayType> payTypeList = mGoodsInfo.getPayTypeList();
            if (payTypeList != null && payTypeList.size() > 0) {
                pd.put("payType", payTypeList.get(0).getType());
            }
        }
        ApiUtils.postRequest(Const.orderPay, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                // Closes this method's own wait dialog on every answer, before any branch.
                MessageBox.hideWaitDialog();
                if (response != null) {
                    String msg = response.getMsg();
                    if (200==response.getCode()) {
                        // Null data ends the flow: the order list opens, the server message shows
                        // and this screen closes, with no WeChat step.
                        if (response.getData() == null) {
                            startActivity(new Intent(ScoreOrderConfirmActivity.this, OrderListActivity.class));
                            MessageBox.show(response.getMsg());
                            ScoreOrderConfirmActivity.this.finish();
                            return;
                        }
                        Log.d(TAG, "onSuccess: code=" + response.getCode());
                        PageData dataVO = response.getDataVO(PageData.class);
                        //微信支付
                        WXPayEntryActivity.APPID = dataVO.getString("appId");
                        wxApi = WXAPIFactory.createWXAPI(ScoreOrderConfirmActivity.this, WXPayEntryActivity.APPID);
                        PayReq req = new PayReq();
                        // Each PayReq field is copied by key from the server's data, so the
                        // server's key names must match exactly.
                        req.appId = dataVO.getString("appId");
                        req.partnerId = dataVO.getString("partnerId");
                        req.prepayId = dataVO.getString("prepayId");
                        req.nonceStr = dataVO.getString("nonceStr");
                        req.timeStamp = dataVO.getString("timeStamp");
                        req.packageValue = dataVO.getString("packageValue");
                        req.sign = dataVO.getString("sign");
                        req.extData = "app data"; // optional
                        // Hands off to WeChat; the payment result is delivered outside this class.
                        wxApi.sendReq(req);

                    }else MessageBox.show(msg);
                }
            }
        });
    }
}

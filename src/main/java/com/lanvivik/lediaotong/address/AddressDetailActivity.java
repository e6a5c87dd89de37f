/*
 * Edits an existing address or creates a new one, depending on whether an id extra was passed in.
 * When editing, initView fetches the record and bindAddress fills the form. The hidden province,
 * city and district text views are the shared state: bindAddress and the region picker write them,
 * and they feed both the combined region label and the save request. isDefault is set by the load
 * and by the toggle, and it is sent on save. The menu deletes the record, and MImageGetter loads
 * remote images into Html text after the text is first shown.
 */
package com.lanvivik.lediaotong.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Address;
import api.model.Response;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import custom_view.FontAwesomeTextView;
import custom_view.MessageBox;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.ScreenUtils;

/**
 * 收货地址-详情页
 */
@ContentView(R.layout.activity_address_detail)
public class AddressDetailActivity extends BaseActivity {
    /**
     * Record id from the "id" extra; 0 means a new address, and any other value selects the edit
     * URL and makes delete possible.
     */
    private int mId;
    private Address mAddress;
    /**
     * Holds only 0 or 1. It is the value sent on save, kept apart from the toggle's displayed
     * text.
     */
    private int isDefault = 0; // 0:非默认地址 1:默认地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();

        Intent intent = getIntent();
        mId = intent.getIntExtra("id",0);
        intent.getStringExtra("action");

        // Only the edit path loads data and sets the menu text, so tv_menuClick's guard on mId
        // covers the new-address case.
        if (mId != 0) {
            this.setFormHead("地址编辑");
            addressInfo(mId);

            this.setMenuText("删除");
        }else{
            this.setFormHead("新增地址");
        }

        // 姓名
        EditText editText = mHolder.getView(R.id.et_realname);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 含有掩码字符时清空
                String s= mHolder.getViewText(R.id.et_realname);
                // hasFocus is not checked, so this runs both when the field gains focus and when
                // it loses it. A value containing '*' is therefore cleared before the user edits
                // it, and never sent back as it is.
                if(s.contains("*")){
                    mHolder.setText(R.id.et_realname,"");
                }
            }
        });

        // 手机号码
        editText = mHolder.getView(R.id.et_mobile);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 含有掩码字符时清空
                String s= mHolder.getViewText(R.id.et_mobile);
                if(s.contains("*")){
                    mHolder.setText(R.id.et_mobile,"");
                }
            }
        });

    }

    public void addressInfo(int addrId){
        PageData data =new PageData();
        data.put("id",addrId);

        // Only a response with code 200 fills the form. A null response or any other code leaves
        // the form empty, or as the user typed it.
        ApiUtils.postRequest(Const.memberAddrInfo,data, new ApiCallBack(){
            @Override
            public void onSuccess(boolean result, Response response) {
                super.onSuccess(result, response);
                if (response == null ) return;
                if (200 == response.getCode()) {
                    Address dataVO=response.getDataVO(Address.class);
                    mAddress=dataVO;
                    bindAddress(dataVO);
                }
            }
        });
    }

    /**
     * Flips isDefault between 0 and 1 and swaps the toggle text between two HTML character
     * entities. The 1 entity matches the one bindAddress shows for a default address.
     */
    @Event(R.id.tv_onOff)
    private void tv_onOffClick(View view) {
        if(isDefault==0){
            mHolder.setText(R.id.tv_onOff,Html.fromHtml("&#61957;"));
            isDefault=1;
        }else{
            mHolder.setText(R.id.tv_onOff, Html.fromHtml("&#61956;"));
            isDefault=0;
        }
    }

    private void bindAddress(Address address){
        if (address != null) {
            String province = address.getProvince();
            String city = address.getCity();
            String area = address.getArea();

            // The city is left out for the four listed municipalities, whose province and city
            // names are the same. For example, 重庆市/重庆市/渝中区 gives "重庆市渝中区", while 四川省/成都市/武侯区 gives
            // all three parts.
            String provinceCityDistrict = String.format("%s%s%s",
                    province,
                    ("北京市".equals(province) || "上海市".equals(province) || "天津市".equals(province) || "重庆市".equals(province)) ? "" : city,
                    area);

            // The toggle state is taken from the server, so saving without touching it keeps the
            // stored default flag.
            isDefault= address.getIsDefault();
            // The hidden region views are what save reads, so an edit keeps the region unless reselected.
            mHolder.setText(R.id.et_realname, address.getReceiver())
                    .setText(R.id.et_mobile, address.getMobile())
                    .setText(R.id.tv_province, province)
                    .setText(R.id.tv_city, city)
                    .setText(R.id.tv_district, area)
                    .setText(R.id.tv_province_city_district, provinceCityDistrict)
                    .setText(R.id.et_address, address.getAddr());

            // Any value other than 1 shows the non-default entity.
            if(1==isDefault){
                mHolder.setText(R.id.tv_onOff,Html.fromHtml("&#61957;"));
            }else{
                mHolder.setText(R.id.tv_onOff, Html.fromHtml("&#61956;"));
            }
        }
    }

    @Event(R.id.tv_province_city_district)
    private void tv_province_city_districtClick(View view) {
        initCityPickerView();
    }

    CityPickerView mPicker;
    /**
     * A new picker is created and configured on every tap, opening at 重庆市/重庆市/渝中区. It does not
     * open at the current selection.
     */
    public void initCityPickerView(){
        mPicker=new CityPickerView();
        mPicker.init(this);
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")//标题
                .titleTextSize(20)//标题文字大小
                .titleTextColor("#585858")//标题文字颜色
                .titleBackgroundColor("#E9E9E9")//标题栏背景色
                .confirTextColor("#585858")//确认按钮文字颜色
                .confirmText("确认")//确认按钮文字
                .confirmTextSize(18)//确认按钮文字大小
                .cancelTextColor("#585858")//取消按钮文字颜色
                .cancelText("取消")//取消按钮文字
                .cancelTextSize(18)//取消按钮文字大小
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示省市区三级
                .showBackground(true)//是否显示半透明背景
                .visibleItemsCount(5)//显示item的数量
                .province("重庆市")//默认显示的省份
                .city("重庆市")//默认显示省份下面的城市
                .cityCyclic(false)
                .provinceCyclic(false)
                .districtCyclic(false)
                .district("渝中区")//默认显示省市下面的区县数据
                .drawShadows(false)//滚轮不显示模糊效果
                .setLineColor("#000000")
                .setLineHeigh(3)
                .setShowGAT(true)//显示港澳台数据
                .build();
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                // The three hidden fields are set one by one so a null part leaves the previous
                // value, and the label below is built from those same fields.
                if(province!=null)
                    mHolder.setText(R.id.tv_province,province.getName());

                if(city!=null)
                    mHolder.setText(R.id.tv_city,city.getName());

                if(district!=null)
                    mHolder.setText(R.id.tv_district,district.getName());

                String provinceName=mHolder.getViewText(R.id.tv_province);
                String cityName=mHolder.getViewText(R.id.tv_city);
                String districtName=mHolder.getViewText(R.id.tv_district);
                // Same municipality rule as bindAddress. Because it reads from the hidden views, a
                // picker result of 北京市/北京市/朝阳区 gives the label "北京市朝阳区".
                String provinceCityDistrict = String.format("%s%s%s",
                        provinceName,
                        ("北京市".equals(provinceName) || "上海市".equals(provinceName) || "天津市".equals(provinceName) || "重庆市".equals(provinceName)) ? "" : cityName,
                        districtName);

                //省、市、区
                mHolder.setText(R.id.tv_province_city_district,provinceCityDistrict);
            }


            @Override
            public void onCancel() {
                super.onCancel();
            }
        });

        mPicker.showCityPicker();
    }

    /**
     * Posts to the add URL, or to the edit URL with "addrId" when mId is nonzero. Every field is
     * read from the views at this moment, not from mAddress.
     */
    @Event(R.id.btn_save)
    private void btn_saveClick(View view) {
        String url =Const.memberAddrAdd;
        PageData data =new PageData();
        if(mId!=0){
            url =Const.memberAddrEdit;
            data.put("addrId",mId);
        }

        String district = mHolder.getViewText(R.id.tv_district);
        data.put("receiver",mHolder.getViewText(R.id.et_realname));
        data.put("mobile",mHolder.getViewText(R.id.et_mobile)); // 手机号码
        data.put("province",mHolder.getViewText(R.id.tv_province)); // 省
        data.put("city",mHolder.getViewText(R.id.tv_city));// 市
        data.put("area",district);// 区
        data.put("addr",mHolder.getViewText(R.id.et_address));// 详细地址
        data.put("isDefault",isDefault);// 是否为默认地址 0:否，1:是

        // The data map is built first, but only an empty district stops the request. Receiver,
        // mobile and address text are sent without being checked.
        if(CommFun.isNullOrEmpty(district)){
            MessageBox.show("请选择地区");
            return;
        }

        FontAwesomeTextView tv=mHolder.getView(R.id.tv_onOff);

        ApiUtils.postRequest(url,data, new ApiCallBack(){
            @Override
            public void onSuccess(boolean result, Response response) {
                super.onSuccess(result, response);
                if (response == null ) return;
                if (200 == response.getCode()) {
                    // On code 200 the screen closes. Any other code shows the server message and
                    // keeps the form. A null response does nothing.
                    finish();
                    MessageBox.show("保存成功");
                } else {
                    MessageBox.show(response.getMsg());
                }
            }
        });
    }

    @Event(R.id.tv_menu)
    private void tv_menuClick(View view) {
        // A new address has no id to delete, so the request is not sent.
        if(mId==0){
            MessageBox.show("参数错误");
            return;
        }
        PageData data =new PageData();
        // The delete request keys the id as "id", while the edit request uses "addrId".
        data.put("id",mId);
        ApiUtils.postRequest(Const.memberAddrRemove,data, new ApiCallBack(){
            @Override
            public void onSuccess(boolean result, Response response) {
                super.onSuccess(result, response);
                if (response == null ) return;
                if (200 == response.getCode()) {
                    MessageBox.show("删除成功");
                    finish();
                } else {
                    MessageBox.show(response.getMsg());
                }
            }
        });
    }

    /*
     * 显示HTML图文
     */
    public class MImageGetter implements Html.ImageGetter {
        /**
         * Context passed to Glide and to the screen-width lookup.
         */
        Context c;
        /**
         * TextView whose text is set again once an image arrives.
         */
        TextView container;

        public MImageGetter(TextView text, Context context) {
            this.c = context;
            this.container = text;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Html.ImageGetter must return a Drawable right away, so an empty level list is
            // returned. The loaded image is added to it later, as level 1.
            final LevelListDrawable drawable = new LevelListDrawable();
            //source是图片地址
            Glide.with(c).load(source).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource != null) {
                        // The image is drawn into a bitmap at its intrinsic size. The 16-bit
                        // RGB_565 format is used only when the drawable reports itself opaque;
                        // otherwise ARGB_8888 keeps transparency.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                resource.getIntrinsicHeight(),
                                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        //创建一个指定的位图bitmap，使用它的画布canvas，来绘制内容
                        Canvas canvas = new Canvas(bitmap);

                        resource.setBounds(0,
                                0,
                                resource.getIntrinsicWidth(),
                                resource.getIntrinsicHeight());
                        resource.draw(canvas);

                        //新建一个BitmapDrawable，去添加之前获取到的drawable
                        BitmapDrawable fetchDrawable = new BitmapDrawable(bitmap);
                        drawable.addLevel(1, 1, fetchDrawable);

                        int screenwidth = ScreenUtils.getScreenWidth(c);
                        int w = bitmap.getWidth();
                        // The width is scaled to the screen and the height keeps the aspect ratio.
                        // For example, a 400x300 image on a 1080-pixel-wide screen gives h =
                        // 300*1080/400 = 810, so the bounds are 1080x810.
                        int h = bitmap.getHeight() * screenwidth / w;

                        if (w > screenwidth) {
                            drawable.setBounds(0, 0, screenwidth, h);
                        } else {
                            drawable.setBounds(0, 0, screenwidth, h);
                        }

                        //图片的顺序，level
                        drawable.setLevel(1);

                        container.invalidate();
                        // Setting the same text again makes the TextView lay out its image spans
                        // anew with the new bounds.
                        container.setText(container.getText());
                    }
                }
            });

            return drawable;
        }
    }
}

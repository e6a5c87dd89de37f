/*
 * Screen for filing an on-site inspection report against a member whose data arrives as JSON in
 * the intent. onCreate binds the member, shows today's date, loads the report categories and asks
 * for one location fix. The first category's children fill a checkable list, and tapping a
 * category in the grid reloads that list. A location fix is stored in lat/lng and
 * reverse-geocoded, which fills the address views and regeoInfo. onPunishClick joins the member
 * fields, the checked child categories, the typed content and the location into one request, and
 * closes the screen when the server answers with code 200.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.model.Member;
import api.model.MemberAuth;
import api.model.MemberModel;
import api.model.ReportCategory;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseData;
import api.model.ResponseHead;
import api.model.ResponseList;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_ReportCategory;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterReportCategory;
import com.lanvivik.lediaotong.content.PublishContentHelper;
import com.google.gson.reflect.TypeToken;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.dialog.ConfirmDialog;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.IOException;
import java.util.List;

import model.MemberProfile;
import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TResult;

import utils.AndroidBug5497Workaround;
import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.ViewHolder;

public class PunishActivity extends TakePhotoActivity implements TencentLocationListener {

    /**
     * Adapter for the checkable child-category list, replaced on every child load.
     */
    ListViewAdapter_ReportCategory mAdapter;
    private static final String TAG = "PunishActivity";
    /**
     * Adapter for the top-level category grid.
     */
    RecyclerViewAdapterReportCategory adapterReportCategory;
    /**
     * Inflated root view, reused as the ViewHolder root, the PublishContentHelper root and the
     * popup anchor.
     */
    private View mContentView;
    protected ViewHolder mHolder;
    protected UiSettings mUiSettings;
    private TencentLocationManager locationManager;

    private LocationSource.OnLocationChangedListener locationChangedListener;

    MyListView lv_punish;

    /**
     * Holds the last non-empty title passed to setTitle.
     */
    private String mTitle = "";
    int mMemberId =0;
    int mAuthState=-1;
    int mExamState=-1;
    private RecyclerView recyclerview_category;
    private MyLocationStyle locationStyle;
    private MemberModel memberModel;

    /**
     * Set only by bindMemberModel; while it is null, onPunishClick refuses to submit.
     */
    private Member mMember;
    private MemberProfile mMemberProfile;
    /**
     * Stay 0.0 until a successful location fix, and are sent in the report as they are.
     */
    double lat;
    double lng;
    private PublishContentHelper publishContentHelper;

    /**
     * Last successful reverse-geocode result; onPunishClick uses it to decide whether to send the
     * "Create" location fields.
     */
    RegeoInfo regeoInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with a null parent so that the root can be kept and reused below.
        mContentView = mInflater.inflate(R.layout.activity_punish, null);

        setContentView(mContentView);
        CommFunAndroid.fullScreenStatuBar(this);
        publishContentHelper = PublishContentHelper.of(mContentView);

        // Must be created before bindMemberModel and setFormHead, since both write through
        // mHolder.
        mHolder = ViewHolder.get(this, mContentView);

        String memberModelJson = getIntent().getStringExtra("memberModelJson");

        // Without "memberModelJson" the member views stay empty and mMember stays null, so
        // onPunishClick stops at its null check.
        if (CommFun.notEmpty(memberModelJson)){
            memberModel = JsonConvertor.fromJson(memberModelJson,MemberModel.class);
            bindMemberModel(memberModel);
            }
        setFormHead("现场检查");


        AndroidBug5497Workaround.assistActivity(this);

        View btn_back = mHolder.getView(R.id.btn_back);
        // The back button is wired only when the layout contains it, and it simply closes the
        // screen.
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Today's date in yyyy-MM-dd form.
        String dateString = CommFun.getDateString("yyyy-MM-dd");
        mHolder.setText(R.id.tv_date,dateString);
        // Both calls start asynchronous work, and their results arrive later in callbacks.
        reportCategoryList();

        initLocation();
    }
    /**
     * 初始化定位
     */
    private void initLocation() {
        locationManager = TencentLocationManager.getInstance(this);
        locationManager.setCoordinateType(1);
        // Asks for one fresh fix on the main looper, so onLocationChanged runs on the UI thread
        // and may update views directly.
        locationManager.requestSingleFreshLocation(null,this, Looper.getMainLooper());
    }


    protected void setFormHead(String title) {
        setTitle(title);
        // 左按钮型
        setBtnBack(true);

    }
    protected void setTitle(String title) {
        // A null or empty title is ignored, so the previous title and mTitle remain.
        if (!CommFun.isNullOrEmpty(title)) {
            mTitle=title;
            mHolder.setText(R.id.tv_form_title, title);
        }
    }

    protected void setBtnBack(boolean show) {
        if (show) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }
    private void bindMemberModel(MemberModel memberModel) {
        if (null!=memberModel){
            Member member = memberModel.getMember();
            // mMember is set even when the member is null; bindMember and bindMemberAuth each skip
            // null input.
            mMember = member;
            MemberAuth memberAuth = memberModel.getMemberAuth();
            bindMember(member);
            bindMemberAuth(memberAuth);
        }
    }
    private void bindMember(Member member) {
        if (null!=member){
            String avatar = member.getAvatar();
            if (CommFun.notEmpty(avatar)){
                mHolder.setImageURL(R.id.img_avatar,avatar,200,150,20);
            }
            // A null nickname is formatted as the text "null".
            String nickname = String.format("昵称：%s",member.getNickname());
            mHolder.setText(R.id.tv_nickname,nickname)
                    .setText(R.id.tv_mobile,member.getMobile());
        }
    }
    private void bindMemberAuth(MemberAuth memberAuth) {
        if (null!=memberAuth){
            // String concatenation also turns a null realname into "null".
            String realname = "姓名："+memberAuth.getRealname();
            mHolder.setText(R.id.tv_realname,realname);
        }
    }

    /**
     * Loads up to 30 top-level categories under the fixed parent id 29; the first one's children
     * are then loaded automatically.
     */
    public void reportCategoryList(){
        PageData pageData =new PageData();
        int parentId = 29;
        pageData.put("parentId",parentId);
        pageData.put("pageNum",1);
        pageData.put("pageSize",30);

        ApiUtils.postRequest(Const.reportCategoryList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean execute, ResponseList data) {
                super.onSuccess(execute, data);
                if (null != data) {
                    ResponseData body = data.getData();

                    List<ReportCategory> list = body.getList(new TypeToken<List<ReportCategory>>() {
                    }.getType());

                    bindReportCategoryList(list);
                }
            }
        });
    }
    /**
     * Loads the children of one category into mReportCategoryList, the list onPunishClick scans
     * for checked items. Each call replaces the list, so checks made under another category are
     * dropped.
     */
    public void reportCategoryChildList(int parentId){
        PageData pageData =new PageData();

        pageData.put("parentId",parentId);
        pageData.put("pageNum",1);
        pageData.put("pageSize",30);

        ApiUtils.postRequest(Const.reportCategoryList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean execute, ResponseList data) {
                super.onSuccess(execute, data);
                if (null != data) {
                    ResponseData body = data.getData();

                    mReportCategoryList = body.getList(new TypeToken<List<ReportCategory>>() {
                    }.getType());

                    bindChildList(mReportCategoryList);
                }
            }
        });
    }
    private void bindReportCategoryList(List<ReportCategory> reportCategoryList){

        // Picking the first category up front fills the child list without a tap.
        if (null!=reportCategoryList&&reportCategoryList.size()>0){
            ReportCategory reportCategory = reportCategoryList.get(0);
            if (null!=reportCategory)
            reportCategoryChildList(reportCategory.getId());
        }


        recyclerview_category=findViewById(R.id.recyclerview_category);
        adapterReportCategory=new RecyclerViewAdapterReportCategory(reportCategoryList);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        // Only the four-column grid manager is attached to the RecyclerView.
        recyclerview_category.setLayoutManager(manager);
        recyclerview_category.setAdapter(adapterReportCategory);
        adapterReportCategory.setOnItemClickListener(new RecyclerViewAdapterReportCategory.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes the same list the adapter was built from.
                ReportCategory reportCategory = reportCategoryList.get(position);
                if (null!=reportCategory){
                    reportCategoryChildList(reportCategory.getId());
                }
            }
        });


    }
    List<ReportCategory> mReportCategoryList;
    /**
     * Builds a fresh adapter on each load; tapping a row flips its checked flag on the shared
     * ReportCategory object and redraws the list.
     */
    private void bindChildList(List<ReportCategory> reportCategoryList) {
        lv_punish=findViewById(R.id.lv_punish);
        mAdapter = new ListViewAdapter_ReportCategory(this, reportCategoryList);
        lv_punish.setAdapter(mAdapter);
        lv_punish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (null!=item&&item instanceof ReportCategory){
                    ReportCategory reportCategory = (ReportCategory) item;
                    reportCategory.setChecked(!reportCategory.isChecked());

                }
                mAdapter.notifyDataSetChanged();

            }
        });

    }


    public void ll_albumClick(View view) {

        // Allows up to 9 images to be picked.
        showPhotoSelectPopupWindow(9);

    }
    private void showPhotoSelectPopupWindow(int maxNum) {
        PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this);

        popupWindow.showPopupWindow(mContentView);
        popupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                // The camera path passes 1 to the helper, while the gallery path below passes 2.
                publishContentHelper.onClick(1,getTakePhoto(),maxNum);
            }

            @Override
            public void onSelectPhotoClick() {

                publishContentHelper.onClick(2,getTakePhoto(),maxNum);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

    }

    /**
     * Adds a square thumbnail for the given path to ll_album, sized from the width of its
     * img_album view; a long press asks for confirmation and then removes the thumbnail.
     */
    private void addReportCategory(LinearLayout ll_album, String albumFilePath) {

        LinearLayout.LayoutParams layoutParamsLinearLayout = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ImageView) ll_album.findViewById(R.id.img_album)).getLayoutParams();

        ImageView imageView = new ImageView(this);
        int width = layoutParams.width;
        // Both sides use the template width, so the thumbnail is square.
        int height = layoutParams.width;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
        lp.setMarginStart(CommFunAndroid.dip2px(10));
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(albumFilePath);

        mHolder.setImageURL(imageView,albumFilePath,60,60,10);

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                ConfirmDialog confirmDialog = new ConfirmDialog(PunishActivity.this,"是否删除？");
                confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        if (null!=imageView.getTag()){
                            String tag = imageView.getTag().toString();

                        }
                        ll_album.removeView(imageView);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                confirmDialog.show();

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Inserting at childCount-1 keeps the existing last child at the end: with 3 children, the
        // new view goes to index 2.
        ll_album.addView(imageView,ll_album.getChildCount()-1);
    }

    /**
     * 读取照片旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Log.e(TAG, "readPictureDegree: orientation-------->" + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "readPictureDegree: degree-origin------->" + degree);
        return degree;
    }
    /**
     * Reads the "orientation" column for the uri: a null cursor gives 0, a row count other than
     * one gives -1, and otherwise the first row's value is returned. The cursor is closed on both
     * non-null paths.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { "orientation" }, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() != 1) {
                cursor.close();
                return -1;
            }

            cursor.moveToFirst();
            int orientation = cursor.getInt(0);
            cursor.close();
            return orientation;
        }

        return 0;
    }
    public void onPunishClick(View view) {

        // Checks run in order: the member first, then the content text, and each failure shows a
        // message and stops.
        if (null==mMember){
            MessageBox.show("用户错误");
            return;
        }

        String content = mHolder.getViewText(R.id.et_content);
        if (CommFun.isNullOrEmpty(content)){
            MessageBox.show("请输入内容");
            return;
        }
        String categoryId="";
        String categoryTile="";

        // Only the checked items of the child list loaded most recently are included.
        if (null!=mReportCategoryList){

            for (int i = 0; i < mReportCategoryList.size(); i++) {
                ReportCategory reportCategory = mReportCategoryList.get(i);
                if (null!=reportCategory){
                    boolean checked = reportCategory.isChecked();
                    if (checked){
                        // Joins the checked items with commas: ids 5 and 8 give "5,8," here, which
                        // is trimmed below to "5,8".
                        categoryId+=reportCategory.getId() +",";
                        categoryTile+=reportCategory.getTitle() +",";
                    }
                }
            }

        }
        // With nothing checked, both strings stay empty and are sent as empty.
        if (categoryId.endsWith(",")){
            categoryId = categoryId.substring(0, categoryId.length() - 1);
        }
        if (categoryTile.endsWith(",")){
            categoryTile = categoryTile.substring(0, categoryTile.length() - 1);
        }

        PageData pageData = new PageData();
        pageData.put("memberId",mMember.getId());
        pageData.put("memberAvatar",mMember.getAvatar());
        pageData.put("realname",mMember.getRealname());
        pageData.put("mobile",mMember.getMobile());
        pageData.put("categoryId",categoryId);
        pageData.put("categoryTitle",categoryTile);
        // The editable address field is sent, which bindRegion fills once the geocode reply
        // arrives.
        pageData.put("location",mHolder.getViewText(R.id.et_address));
        pageData.put("latitude",lat);
        pageData.put("longitude",lng);

        // The "Create" fields are added only when the geocode infocode equals "10000" and a
        // regeocode exists; they repeat the same lat/lng.
        if (null!=regeoInfo&& "10000".equals(regeoInfo.getInfocode())&&null!=regeoInfo.getRegeocode()){
            pageData.put("latitudeCreate",lat);
            pageData.put("longitudeCreate",lng);
            pageData.put("locationCreate",regeoInfo.getRegeocode().getFormatted_address());
        }


        pageData.put("content",content);
        pageData.put("status",0);
        ApiUtils.postRequest(Const.reportAdd, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                // The screen closes only on code 200, but the server message is shown in every
                // case.
                if (200==response.getCode()){
                    finish();
                }
                MessageBox.show(response.getMsg());
            }
        });
    }

    /**
     * 腾讯地图定位
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        Log.d(TAG, "onLocationChanged() called with: tencentLocation = [" + tencentLocation + "], i = [" + i + "], s = [" + s + "]");
        // Errors and null fixes are ignored, so lat/lng keep their earlier values.
        if(i!=TencentLocation.ERROR_OK||tencentLocation==null) return;
        lat=tencentLocation.getLatitude();
        lng=tencentLocation.getLongitude();
        LatLng latLng = new LatLng(lat, lng);

        // Longitude comes first: lng 120.1 and lat 30.2 give "120.1,30.2".
        String location = String.format("%s,%s", lng, lat);
        regeo(location);
    }

    /**
     * Sends the "lng,lat" string for reverse geocoding; regeoInfo is stored and bound only when
     * the head status is 100 and ret is 1.
     */
    public void regeo(String location){

        PageData pageData = new PageData();
        pageData.put("location",location);


        ApiHelper.requestSystem(ApiUrl.regeo,pageData,new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (null!=response){
                    ResponseHead head = response.getHead();
                    if (null!=head&& 100 ==head.getResponse_status()){
                        ResponseBody data = ((ResponseBody) response.getData(ResponseBody.class));
                        if (null!=data){
                            int ret = data.getRet();
                            if (1==ret){
                                regeoInfo = (RegeoInfo) data.getData(RegeoInfo.class);

                                bindRegion(regeoInfo);

                            }

                        }
                    }
                }
            }
        });
    }

    private void bindRegion(RegeoInfo regeoInfo) {
        // The same infocode check as onPunishClick guards the binding.
        if (null!=regeoInfo&& "10000".equals(regeoInfo.getInfocode())){
            Regeocode regeocode = regeoInfo.getRegeocode();
            if (null!=regeocode){
                String formatted_address = regeocode.getFormatted_address();
                mHolder.setText(R.id.tv_location,formatted_address);
                AddressComponent addressComponent = regeocode.getAddressComponent();
                if (null!=addressComponent){
                    String province = addressComponent.getProvince();
                    String district = addressComponent.getDistrict();

                    mHolder.setText(R.id.tv_province,province);
                    mHolder.setText(R.id.tv_district,district);

                }

                // Overwrites any address the user typed before the reply arrived.
                mHolder.setText(R.id.et_address,formatted_address);


            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
}

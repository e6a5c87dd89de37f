/*
 * Drives an on-site inspection form with a location, today's date, a chosen category and photos.
 * onCreate inflates the layout once and wraps the same root view in a ViewHolder and a
 * PublishContentHelper. It then prefills the address and date and requests the categories. Those
 * appear in a four-column grid; tapping one requests its children, which replace a list whose rows
 * toggle a checked flag on each tap. The album action opens a camera or gallery popup that hands
 * the choice to PublishContentHelper, and two static helpers read a photo's rotation from EXIF
 * data or from MediaStore.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import api.ApiUtils;
import api.Const;
import api.model.ReportCategory;
import api.model.ResponseList;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_ReportCategory;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterReportCategory;
import com.lanvivik.lediaotong.content.PublishContentHelper;
import com.google.gson.reflect.TypeToken;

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
import utils.ViewHolder;

public class InspectDetailActivity extends TakePhotoActivity {
    private static final String TAG = "PunishActivity";
    protected ViewHolder mHolder;
    private View mContentView;
    private String mTitle = "";
    private MemberProfile mMemberProfile;
    int mAuthState = -1;
    int mExamState = -1;

    private PublishContentHelper publishContentHelper;
    private RecyclerView recyclerview;
    RecyclerViewAdapterReportCategory adapterReportCategory;
    MyListView lv_punish;
    ListViewAdapter_ReportCategory mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is kept in mContentView because the ViewHolder, the PublishContentHelper and
        // the photo popup anchor all use it.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_report_detail, null);
        setContentView(mContentView);
        CommFunAndroid.fullScreenStatuBar(this);
        publishContentHelper = PublishContentHelper.of(mContentView);
        mHolder = ViewHolder.get(this, mContentView);
        String location = getIntent().getStringExtra("location");
        mHolder.setText(R.id.et_address, location);


        // Must run after mHolder is set, since setTitle and setBtnBack write through it.
        setFormHead("现场检查");

        // 软键盘输入框顶起布局
        AndroidBug5497Workaround.assistActivity(this);

        View btnBack = mHolder.getView(R.id.btn_back);
        // Skips the listener when the holder finds no back button view.
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // 时间
        mHolder.setText(R.id.tv_date, CommFun.getDateString("yyyy-MM-dd"));
        // 类别
        reportCategoryList();

    }

    // 绑定头部信息
    protected void setFormHead(String title) {
        setTitle(title);
        setBtnBack(true);
    }

    /**
     * A null or empty title leaves mTitle and the shown title as they were. This method overloads
     * Activity.setTitle(CharSequence) rather than overriding it.
     */
    protected void setTitle(String title) {
        if (CommFun.isNullOrEmpty(title) == false) {
            mTitle = title;
            mHolder.setText(R.id.tv_form_title, mTitle);
        }
    }

    protected void setBtnBack(boolean enable) {
        if (enable) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }


    /**
     * 类别列表
     */
    public void reportCategoryList() {

        // Asks for the categories whose parentId is 29, first page only with a page size of 30, so
        // at most 30 are shown and later pages are never requested.
        PageData pageData = new PageData();
        pageData.put("parentId", 29);
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 30);

        ApiUtils.postRequest(Const.reportCategoryList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuc, ResponseList request) {
                super.onSuccess(isSuc, request);

                // A null response is skipped; isSuc is not consulted, so any non-null response is
                // bound as received.
                if (request != null) {
                    List<ReportCategory> categoryList = request.getData().getList(new TypeToken<List<ReportCategory>>() {
                    }.getType());

                    bindReportCategoryList(categoryList);
                }
            }
        });
    }

    /**
     * 子类别列表
     */
    public void reportCategoryChildList(int categoryId) {

        // Same request as reportCategoryList, but with the tapped category's id as parentId; the
        // result goes to bindChildList instead of the grid.
        PageData pageData = new PageData();
        pageData.put("parentId", categoryId);
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 30);

        ApiUtils.postRequest(Const.reportCategoryList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuc, ResponseList request) {
                super.onSuccess(isSuc, request);

                if (request != null) {
                    List<ReportCategory> categoryList = request.getData().getList(new TypeToken<List<ReportCategory>>() {
                    }.getType());

                    bindChildList(categoryList);
                }
            }
        });

    }

    /**
     * 类别列表，点击后加载子类别
     */
    private void bindReportCategoryList(List<ReportCategory> reportCategoryList) {

        // Called once per category response; each call sets a new adapter and click listener on
        // the same RecyclerView.
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        //设置适配器
        adapterReportCategory = new RecyclerViewAdapterReportCategory(reportCategoryList);

        // Four columns, so for example 10 categories fill three rows of 4, 4 and 2.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager
                (3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapterReportCategory);

        //设置监听
        adapterReportCategory.setOnItemClickListener(new RecyclerViewAdapterReportCategory.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes the list passed to this method, which is the list the adapter
                // was built from.
                ReportCategory category = reportCategoryList.get(position);
                if (category != null) {
                    reportCategoryChildList(category.getId());
                }
            }
        });

    }

    private void bindChildList(List<ReportCategory> categoryList) {

        //设置适配器
        lv_punish = (MyListView) findViewById(R.id.lv_punish);
        // Each parent tap replaces the adapter with a freshly fetched list, so checks made under
        // an earlier parent are not carried over.
        mAdapter = new ListViewAdapter_ReportCategory(this, categoryList);
        lv_punish.setAdapter(mAdapter);
        lv_punish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // The instanceof test also rejects null, so only ReportCategory rows toggle, while
                // the redraw below runs on every tap.
                if (object != null && object instanceof ReportCategory) {
                    ReportCategory category = (ReportCategory) object;
                    category.setChecked(!category.isChecked()); // 改变状态
                }
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    public void ll_albumClick(View view) {
        // 选择图片
        showPhotoSelectPopupWindow(9);
    }

    /**
     * limit is passed unchanged to PublishContentHelper for both the camera action and the gallery
     * action, which are told apart by the codes 1 and 2.
     */
    private void showPhotoSelectPopupWindow(final int limit) {
        PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this);
        View parentView = mContentView;
        popupWindow.showPopupWindow(parentView);
        popupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                publishContentHelper.onClick(1, getTakePhoto(), limit);
            }

            @Override
            public void onSelectPhotoClick() {
                publishContentHelper.onClick(2, getTakePhoto(), limit);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void takeCancel() { // 取消
        super.takeCancel();
    }

    /**
     * 照片回调
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);

    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
    }

    /**
     * 根据图片绝对地址, 添加图片到容器里
     */
    private void addReportCategory(LinearLayout ll_album, String imagePath) {
        // The new thumbnail takes the width of the img_album view inside ll_album for both sides,
        // so it is square, and it gets a 10dp start margin. It is inserted before the current last
        // child, so that child stays last; with no children the index is -1, which ViewGroup
        // treats as append.
        LinearLayout.LayoutParams ll_albumLP = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        LinearLayout.LayoutParams categoryLP = (LinearLayout.LayoutParams)
                ((ImageView) ll_album.findViewById(R.id.img_album)).getLayoutParams();

        ImageView imageView = new ImageView(this);

        LinearLayout.LayoutParams menu_out = new LinearLayout.LayoutParams(categoryLP.width, categoryLP.width);

        // 重设置边距
        menu_out.setMarginStart(CommFunAndroid.dip2px(10));

        imageView.setLayoutParams(menu_out);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.setTag(imagePath);
        mHolder.setImageURL(imageView, imagePath, 60, 60, 10);

        // 长按图片删除
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Deletion waits for the dialog's OK; cancelling leaves the thumbnail in place.
                final ConfirmDialog confirmDialog = new ConfirmDialog(InspectDetailActivity.this, "是否删除？");
                confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        String imageName = "";
                        Object tag = imageView.getTag();
                        if (tag != null) {
                            String tagStr = tag.toString();
                            imageName = tagStr;
                        }
                        ll_album.removeView(imageView);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                confirmDialog.show();
                // false reports the long press to the view system as not consumed.
                return false;
            }
        });

        // 插入到最后一个子视图之前
        ll_album.addView(imageView, ll_album.getChildCount() - 1);
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree 旋转的角度
     */
    public static int readPictureDegree(String path) {
        // Maps the EXIF orientation tag to an angle: ROTATE_90, ROTATE_180 and ROTATE_270 give 90,
        // 180 and 270. Normal, missing, flipped or transposed values give 0, and so does a file
        // that cannot be read.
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
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "readPictureDegree: degree-origin------->" + degree);
        return degree;
    }



    public static int getOrientation(Context context, Uri photoUri) {
        // Reads the ORIENTATION column for the given content Uri from MediaStore.
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        int orientation = 0;
        // A null cursor returns 0 and a cursor with other than exactly one row returns -1;
        // otherwise the single row's value, for example 90, is returned.
        if (cursor != null) {
            if (cursor.getCount() != 1) {
                return -1;
            }

            cursor.moveToFirst();
            orientation = cursor.getInt(0);
            cursor.close();
        }
        return orientation;
    }
}

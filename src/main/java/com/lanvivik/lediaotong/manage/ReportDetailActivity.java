/*
 * Runs an on-site inspection form. It shows the "location" intent extra and today's date, then
 * loads the top-level report categories under parent 29 into a 4-column grid. Tapping a category
 * requests that category's children and lists them, and tapping a child toggles its checked flag.
 * Photo picking goes through a popup that passes the camera or gallery choice, with the base
 * activity's TakePhoto instance, to PublishContentHelper. Static helpers read an image's rotation
 * from EXIF data or from the MediaStore orientation column.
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

public class ReportDetailActivity extends TakePhotoActivity {
    private static final String TAG = "PunishActivity";

    private View mContentView;
    protected ViewHolder mHolder;
    private String mTitle = "";
    int mAuthState = -1;
    int mExamState = -1;
    private PublishContentHelper publishContentHelper;
    private MemberProfile mMemberProfile;
    RecyclerViewAdapterReportCategory adapterReportCategory;
    MyListView lv_punish;
    ListViewAdapter_ReportCategory mAdapter;
    private RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is kept in mContentView because the helper, the ViewHolder and the
        // photo popup's anchor all use this same view.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_report_detail, null);
        setContentView(mContentView);

        CommFunAndroid.fullScreenStatuBar(this);

        // The helper and holder must be built after setContentView. setFormHead below writes
        // through mHolder, so it must come after it.
        publishContentHelper = PublishContentHelper.of(mContentView);

        mHolder = ViewHolder.get(this, mContentView);

        String location = getIntent().getStringExtra("location");
        mHolder.setText(R.id.et_address, location);

        setFormHead("现场检查");
        //设置AdjustResize、实现底部EditText软键盘上边固定
        AndroidBug5497Workaround.assistActivity(this);
        // The null check keeps the form working if the layout has no back button.
        View v = mHolder.getView(R.id.btn_back);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mHolder.setText(R.id.tv_date, CommFun.getDateString("yyyy-MM-dd"));

        // Starts the asynchronous category request. The grid is filled later, in
        // bindReportCategoryList.
        reportCategoryList();
    }

    protected void setFormHead(String title) {
        this.setTitle(title);
        this.setBtnBack(true);
    }

    /**
     * A null or empty title leaves both mTitle and the header label unchanged.
     */
    protected void setTitle(String title) {
        if (!CommFun.isNullOrEmpty(title)) {
            this.mTitle = title;
            mHolder.setText(R.id.tv_form_title, title);
        }
    }

    protected void setBtnBack(boolean b) {
        if (b) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    /**
     * Asks for the first page, of up to 30 entries, of the categories whose parent id is 29. Only
     * a null response is skipped. The list from the data field goes straight to
     * bindReportCategoryList.
     */
    public void reportCategoryList() {
        PageData pd = new PageData();
        pd.put("parentId", 29);
        pd.put("pageNum", 1);
        pd.put("pageSize", 30);
        ApiUtils.postRequest(Const.reportCategoryList, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, ResponseList response) {
                super.onSuccess(success, response);
                if (response != null) {
                    List<ReportCategory> reportCategoryList = response.getData().getList(new TypeToken<List<ReportCategory>>() {
                    }.getType());
                    bindReportCategoryList(reportCategoryList);
                }
            }
        });
    }

    /**
     * Sends the same request as reportCategoryList, but with the tapped category's id as parentId.
     * Each tap sends a new request, and bindChildList rebuilds the child list from the result.
     */
    public void reportCategoryChildList(int parentId) {
        PageData pd = new PageData();
        pd.put("parentId", parentId);
        pd.put("pageNum", 1);
        pd.put("pageSize", 30);
        ApiUtils.postRequest(Const.reportCategoryList, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, ResponseList response) {
                super.onSuccess(success, response);
                if (response != null) {
                    List<ReportCategory> reportCategoryList = response.getData().getList(new TypeToken<List<ReportCategory>>() {
                    }.getType());
                    bindChildList(reportCategoryList);
                }
            }
        });
    }

    /**
     * Each call creates a new adapter on a 4-column grid. The click listener reads the same list
     * object it gave to the adapter.
     */
    private void bindReportCategoryList(List<ReportCategory> reportCategoryList) {
        recyclerview = findViewById(R.id.recyclerview);
        adapterReportCategory = new RecyclerViewAdapterReportCategory(reportCategoryList);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        StaggeredGridLayoutManager mStaggerdGridLayoutManager =
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(adapterReportCategory);
        //点击
        adapterReportCategory.setOnItemClickListener(new RecyclerViewAdapterReportCategory.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The tap position indexes the list the adapter was built from. For example,
                // tapping the third cell takes reportCategoryList.get(2), and that category's id,
                // narrowed to int, becomes the parent id for the child request.
                ReportCategory t = reportCategoryList.get(position);
                if (t != null) {
                    reportCategoryChildList(t.getId().intValue());
                }
            }
        });
    }

    private void bindChildList(List<ReportCategory> reportCategoryList) {
        // A new adapter replaces the old one on each call. Checked flags set on an earlier child
        // list do not carry over, because the new list holds the objects from the new response.
        lv_punish = (MyListView) findViewById(R.id.lv_punish);
        mAdapter = new ListViewAdapter_ReportCategory(this, reportCategoryList);
        lv_punish.setAdapter(mAdapter);
        lv_punish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item != null && item instanceof ReportCategory) {
                    ReportCategory o = (ReportCategory) item;
                    // The checked state lives on the ReportCategory object itself. Calling
                    // notifyDataSetChanged then redraws every row so the toggle shows.
                    o.setChecked(!o.isChecked());
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the photo source popup with a limit of 9 pictures.
     */
    public void ll_albumClick(View v) {
        showPhotoSelectPopupWindow(9);
    }

    private void showPhotoSelectPopupWindow(final int limit) {
        PhotoSelectPopupWindow theInterface = new PhotoSelectPopupWindow(this);
        theInterface.showPopupWindow(mContentView);

        theInterface.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                // Code 1 marks the take-photo choice and code 2 the select-photo choice. Both pass
                // the same limit and the base activity's TakePhoto instance.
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
     * Adds a square thumbnail for sourcePath to ll_album. Its side length is the width of the
     * img_album child. It has a 10dp start margin and stores sourcePath as its tag. A long press
     * asks for confirmation and then removes the view.
     */
    private void addReportCategory(LinearLayout ll_album, String sourcePath) {
        LinearLayout.LayoutParams paramsLL = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        ImageView imgAlbum = ll_album.findViewById(R.id.img_album);

        LinearLayout.LayoutParams paramsIV = (LinearLayout.LayoutParams) imgAlbum.getLayoutParams();
        ImageView imageView = new ImageView(this);
        // The width is used for both width and height, so the thumbnail is always square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paramsIV.width, paramsIV.width);
        params.setMarginStart(CommFunAndroid.dip2px(10));

        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.setTag(sourcePath);

        mHolder.setImageURL(imageView, sourcePath, 60, 60, 10);

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmDialog dlg = new ConfirmDialog(ReportDetailActivity.this, "是否删除？");
                dlg.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        if (imageView.getTag() != null) {
                            imageView.getTag().toString();
                        }
                        ll_album.removeView(imageView);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dlg.show();
                return false;
            }
        });

        // Inserts the thumbnail just before the last child. For example, with three children the
        // new view goes to index 2, and the previous last child stays at the end.
        ll_album.addView(imageView, ll_album.getChildCount() - 1);
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value, including normal
     * and mirrored orientations, gives 0, and so does an IOException while reading the file.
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
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "readPictureDegree: degree-origin------->" + degree);
        return degree;
    }

    /**
     * Reads the ORIENTATION column for the image URI. It returns -1 when the query yields anything
     * but exactly one row, and 0 when the resolver returns a null cursor. Every path that has a
     * cursor closes it before returning.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        int result = 0;
        if (cursor != null) {
            if (cursor.getCount() != 1) {
                cursor.close();
                return -1;
            }

            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        }

        return result;
    }
}

/*
 * Lets the user pick photos by camera or gallery and shows them in a three-column grid on a screen
 * with a title header and a back button. onCreate inflates the layout, builds a
 * PublishContentHelper for the photo options, sets up the header, then calls bindAlbum(null) so
 * the grid starts with only an empty "add" cell. Tapping that cell opens PhotoSelectPopupWindow,
 * which passes the choice and a remaining-count limit to the helper along with TakePhoto.
 * TakePhoto returns results through takeSuccess, which feeds the compressed paths into bindAlbum.
 * mAlbumList collects every pick across calls, and mAlbumList1 is rebuilt each time as a copy with
 * the placeholder added at the end. Separate methods upload an image, add a removable thumbnail to
 * ll_album, and read EXIF or MediaStore orientation.
 */
package com.lanvivik.lediaotong.content;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.model.Album;
import api.model.ImageInfo;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.MemberProfile;
import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.ViewHolder;

public class PublishContentActivity_bak extends TakePhotoActivity {

    /**
     * Log tag used by readPictureDegree; it is static because that method is static.
     */
    private static final String TAG = "PublishContentActivity";
    /**
     * Created in onCreate before setFormHead, which writes the title and back button through it.
     */
    protected ViewHolder mHolder;
    private View mContentView;
    private MemberProfile mMemberProfile;
    /**
     * Holds the last non-empty title passed to setTitle.
     */
    private String mTitle = "";
    int mAuthState = -1;
    int mExamState = -1;

    private PublishContentHelper publishContentHelper;
    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;

    /**
     * Every picked image path so far, in pick order; each takeSuccess appends to it and nothing
     * here removes entries.
     */
    List<Album> mAlbumList;
    /**
     * The list actually handed to the adapter: mAlbumList plus one Album with no path at the end,
     * which acts as the "add" cell.
     */
    List<Album> mAlbumList1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept because the helper, the holder and the popup anchor all use it.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_publish_content, null);
        this.setContentView(mContentView);

        //沉浸式状态栏
        CommFunAndroid.fullScreenStatuBar(this);

        publishContentHelper = PublishContentHelper.of(mContentView);

        // Must exist before setFormHead, since setTitle and setBtnBack both go through mHolder.
        mHolder = ViewHolder.get(this, mContentView);

        setFormHead("打卡");

        View btn_back = mHolder.getView(R.id.btn_back);
        // The click listener is only attached when the layout yields this view.
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();
        // A null list gives an empty contentList, so the first grid shows only the placeholder
        // cell.
        bindAlbum(null);

    }

    protected void setFormHead(String pageTitle) {
        this.setTitle(pageTitle);
        this.setBtnBack(true);
    }

    /**
     * A null or empty title is ignored, which leaves both the header text and mTitle unchanged.
     */
    protected void setTitle(String title) {
        if (!CommFun.isNullOrEmpty(title)) {
            this.mTitle = title;
            mHolder.setText(R.id.tv_form_title, title);
        }
    }

    protected void setBtnBack(boolean isVisible) {
        if (isVisible) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            // GONE rather than INVISIBLE, so a hidden back button takes no space in the header.
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    /**
     * 选择照片（拍照或相册）
     */
    private void showPhotoSelectPopupWindow(final int limit) {
        // limit is the number of images the user may still add; it goes to the helper unchanged.
        PhotoSelectPopupWindow photoSelectPopupWindow = new PhotoSelectPopupWindow(this);
        photoSelectPopupWindow.showPopupWindow(mContentView);
        photoSelectPopupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                // Type 1 selects camera capture in PublishContentHelper.onClick, and type 2
                // selects a picker.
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
        // The base class is called first; the picked images are then appended to the grid, so
        // repeated picks accumulate.
        super.takeSuccess(result);
        bindAlbum(result.getImages());
    }

    /**
     * Rebuilds the grid on each call: it creates a new adapter and a new layout manager rather
     * than updating the existing adapter.
     */
    private void bindContentList(List<Album> contentList) {
        mAlbumList.addAll(contentList);
        recyclerview = findViewById(R.id.recyclerview);
        // A fresh list drops the earlier placeholder. For example, 2 earlier picks plus 3 new ones
        // give mAlbumList a size of 5 and mAlbumList1 a size of 6.
        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        Album album = new Album();
        mAlbumList1.add(album);//补位用的，摆放+新增的图片.

        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);
        // Three columns, vertical by default.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        //列数 方向
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapterAlbum);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // position indexes mAlbumList1, the same list the adapter was built from.
                Album item = mAlbumList1.get(position);
                if (item != null) {
                    // Only the placeholder has an empty path, so tapping a real photo does nothing
                    // here.
                    if (CommFun.isNullOrEmpty(item.getPath())) {
                        // The size includes the placeholder. With n images the limit is 9 − n; for
                        // example, 4 images give a size of 5 and a limit of 5.
                        int limitNum = 10 - mAlbumList1.size();
                        // Once 9 images are present the limit is 0 and the popup no longer opens.
                        if (limitNum >= 1) {
                            showPhotoSelectPopupWindow(limitNum);
                        }
                    }
                }


            }

            @Override
            public void onLongClick(View v, int position) {
            }
        });
    }

    /**
     * 展示照片
     */
    private void bindAlbum(ArrayList<TImage> albumList) {

        List<Album> contentList = new ArrayList<>();

        if (albumList != null) {
            for (int i = 0; i < albumList.size(); i++) {
                // Takes the compressed copy's path that TakePhoto produced under the helper's
                // compression settings.
                String path = albumList.get(i).getCompressPath();
                Album album = new Album();
                album.setPath(path);
                contentList.add(album);
            }
        }

        bindContentList(contentList);
    }

    /**
     * 展示照片
     */
    private void showImg(ArrayList<TImage> listPhotos) {
        // Adds the photos to ll_album two per inflated image_show row.
        LinearLayout imgCon = findViewById(R.id.ll_album);
        int size = listPhotos.size();
        // Stopping before size − 1 keeps i + 1 in range. For example, 5 photos give the pairs
        // (0,1) and (2,3), and photo 4 is handled below.
        for (int i = 0; i < size - 1; i = i + 2) {
            View view = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = view.findViewById(R.id.imgShow1);
            ImageView imgShow2 = view.findViewById(R.id.imgShow2);
            Glide.with(this).load(new File(listPhotos.get(i).getCompressPath())).into(imgShow1);
            Glide.with(this).load(new File(listPhotos.get(i + 1).getCompressPath())).into(imgShow2);
            imgCon.addView(view);
        }
        // With an odd count, the last photo goes alone in a new row and is also loaded into
        // img_avatar with rounded corners.
        if (listPhotos.size() % 2 == 1) {
            View view = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = view.findViewById(R.id.imgShow1);
            Glide.with(this).load(new File(listPhotos.get(listPhotos.size() - 1).getCompressPath())).into(imgShow1);
            imgCon.addView(view);

            ImageView ivModel = findViewById(R.id.img_avatar);
            String localFile = listPhotos.get(listPhotos.size() - 1).getCompressPath();
            File file = new File(listPhotos.get(listPhotos.size() - 1).getCompressPath());

            // Shows the EXIF rotation and the MediaStore orientation of that last photo.
            MessageBox.show("degree" + readPictureDegree(localFile) + ",orientation" + getOrientation(this, Uri.fromFile(file)));
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(800));   //设置图片圆角角度
            Glide.with(this).load(file).apply(requestOptions).into(ivModel);
            // The existence check runs after the Glide load has already been requested.
            if (!file.exists()) {
                MessageBox.show("文件不存在");
            }
        }
    }

    /**
     * Posts the file under the key "image" to imageUpload. On a response whose head status is 100,
     * it adds the returned image URL to ll_album as a thumbnail.
     */
    private void uploadImg(File file) {
        PageData pageData = new PageData();
        pageData.put("image", file);

        ApiHelper.requestSystem(ApiUrl.imageUpload, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, Response response) {
                super.onSuccess(status, response);
                if (response != null) {
                    ResponseHead head = response.getHead();
                    response.getBody();
                    // A status of 100 is the only case that goes on to read the body.
                    if (head.getResponse_status() == 100) {
                        ResponseBody responseBody = response.getData(ResponseBody.class);
                        if (responseBody != null) {
                            ImageInfo imageInfo = responseBody.getData(ImageInfo.class);
                            if (imageInfo != null) {
                                String imgUrl = imageInfo.getImgUrl();
                                LinearLayout ll_album = mHolder.getView(R.id.ll_album);
                                addAlbum(ll_album, imgUrl);
                            }
                        }
                    }
                }
            }
        });
    }

    public void ll_albumClick(View view){

    }
    /**
     * 添加照片
     *
     * @param imgUrl
     */
    private void addAlbum(LinearLayout ll_album, String imgUrl) {
        LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        // The new thumbnail is a square whose side equals the width of the existing img_album
        // child.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ll_album.findViewById(R.id.img_album).getLayoutParams();
        final ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutParams1.width, layoutParams1.width);
        layoutParams.setMarginStart(CommFunAndroid.dip2px(10f));
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The URL is stored as the view's tag so it stays attached to that thumbnail.
        imageView.setTag(imgUrl);
        mHolder.setImageURL(imageView, imgUrl, 60, 60, 10);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmDialog confirmDialog = new ConfirmDialog(PublishContentActivity_bak.this, "是否删除？");
                confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {

                    @Override
                    public void onOkClick() {
                        if (imageView.getTag() != null) {
                            imageView.getTag().toString();
                        }
                        // Confirming removes only this thumbnail view from ll_album.
                        ll_album.removeView(imageView);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                confirmDialog.show();
                // Returning false marks the long press as not consumed.
                return false;
            }
        });
        // Inserts before the current last child, so that child stays at the end. For example, with
        // 3 children the new view goes to index 2.
        ll_album.addView(imageView, ll_album.getChildCount() - 1);
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees (90, 180 or 270). A normal orientation,
     * any other tag value, or a file that throws IOException gives 0.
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
     * Reads the single ORIENTATION column for the URI. A null cursor gives 0, and any row count
     * other than exactly one gives −1.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        int orientation = 0;
        if (cursor != null) {
            if (cursor.getCount() != 1) {
                return -1;
            }

            cursor.moveToFirst();
            // Index 0 is the only column the projection requested.
            orientation = cursor.getInt(0);
            cursor.close();
        }
        return orientation;
    }

    /**
     * Publishing only shows a message and closes the screen; this handler sends no request.
     */
    @Event(R.id.btn_publish)
    private void btn_publishClick(View v) {
        MessageBox.show("发表成功");
        this.finish();
    }
}

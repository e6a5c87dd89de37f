/*
 * Shows one report's details: the id from the launching intent is posted to the report-info
 * endpoint, and a code-200 reply is bound to text fields, an image grid and a video grid. Image
 * and video URLs arrive as semicolon-separated strings and are split into one item per URL.
 * Tapping an image opens a zoomable preview of all images, and tapping a video opens VideoActivity
 * with its URL. The address handler opens a map screen, but only after the report has loaded.
 * onCreate installs the preview image loader before any preview can start.
 */
package com.lanvivik.lediaotong.report;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.Report;
import api.model.Response;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterVideo;
import com.lanvivik.lediaotong.amap.AmapActivity;
import com.lanvivik.lediaotong.content.ContentThumbViewInfo;
import com.lanvivik.lediaotong.content.TestImageLoader;
import com.lanvivik.lediaotong.other.VideoActivity;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;

import custom_view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import model.PageData;
import model.VideoInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

@ContentView(R.layout.activity_report_detail)
public class ReportDetailActivity extends BaseActivity {
    private static final String TAG = "InspectDetailActivity";

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    RecyclerViewAdapterAlbum adapterAlbum;

    @ViewInject(R.id.recyclerviewVideo)
    private RecyclerView recyclerviewVideo;


    public RecyclerViewAdapterVideo recyclerViewAdapterVideo;

    Report mReport;

    List<VideoInfo> mVideoInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview library needs this loader set before GPreviewBuilder starts in
        // bindContentList, and setting it at creation makes it ready before any tap.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("举报详情");

        Intent intent = this.getIntent();
        // A missing extra gives id 0, which is still posted to the server.
        int id = intent.getIntExtra("id", 0);
        reportInfo(id);
    }

    private void reportInfo(int id) {

        PageData params = new PageData();
        params.put("id", id);

        // Binding happens later, in the callback. Until it succeeds mReport stays null, so
        // ll_addressClick does nothing.
        ApiUtils.postRequest(Const.reportInfo, params, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response cpResponse) {
                super.onSuccess(isSuccess, cpResponse);

                if (cpResponse != null) {
                    // Only code 200 with a parsable Report body reaches bindReport. Other codes, a
                    // null response or a null body are ignored and leave the fields unfilled.
                    if (200 == cpResponse.getCode()) {
                        Report vo = (Report) cpResponse.getDataVO(Report.class);
                        if (vo == null) return;
                        bindReport(vo);
                    }
                }
            }
        });
    }

    private void bindReport(Report vo) {
        // Kept for ll_addressClick, which reads the coordinates and location from it.
        mReport = vo;
        mHolder.setText(R.id.tv_createTime, vo.getCreateTime());
        mHolder.setText(R.id.tv_categoryTitle, vo.getCategoryTitle());
        mHolder.setText(R.id.tv_location, vo.getLocation());
        mHolder.setText(R.id.tv_content, vo.getContent());

        List<VideoInfo> videoInfoList = new ArrayList<>();
        String url = vo.getImageUrl();

        if (CommFun.notEmpty(url)) {
            // split drops trailing empty pieces, so "a.jpg;b.jpg;" gives two albums, while an
            // empty piece between two semicolons still becomes an Album with an empty path.
            String[] img = url.split(";");
           List<Album> albumList = new ArrayList<>();
            for (int i = 0; i < img.length; i++) {
                String path = img[i];
              Album f =new Album();
               f.setPath(path);
               albumList.add(f);
            }
    // Runs only when the image field is non-empty; otherwise the image grid never gets an adapter.
    bindContentList(albumList);
        }



        String videoUrl = vo.getVideoUrl();
        if (CommFun.notEmpty(videoUrl)) {
            String[] videoArr = videoUrl.split(";");
            for (int i = 0; i < videoArr.length; i++) {
                String videoURL = videoArr[i];
                VideoInfo video = new VideoInfo();
                video.setUrl(videoURL);
                // Titles count from zero: the first video is "视频0" and the second "视频1".
                video.setTitle("视频" + i);
                videoInfoList.add(video);
            }
            bindVideoGridData(videoInfoList);
        }
    }

    /**
     * Builds a new adapter on each call. On a tap it converts every album path to preview info, so
     * the preview can page through all the images, starting at the tapped position.
     */
    private void bindContentList(List<Album> albumList) {

        adapterAlbum = new RecyclerViewAdapterAlbum(albumList);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {

                List<ContentThumbViewInfo> list = new ArrayList<>();
                for (Album content : albumList) {
                    ContentThumbViewInfo info = new ContentThumbViewInfo(content.getPath());
                    list.add(info);
                }
                // The preview shows a numeric indicator and allows dragging; the position comes
                // straight from the adapter and indexes the same albumList.
                GPreviewBuilder.from(ReportDetailActivity.this).setData(list).setCurrentIndex(position).setSingleFling(true).setDrag(true).setType(GPreviewBuilder.IndicatorType.Number).start();
            }

            @Override
            public void onLongClick(View v, int position) {

            }
        });
        //设置布局管理器 GridLayoutManager是纵向的， StaggeredGridLayoutManager才是横向的
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapterAlbum); //将适配器放入
    }


    /**
     * 视频
     *
     * @param videoList
     */
    private void bindVideoGridData(final List<VideoInfo> videoList) {
        Log.d(TAG, "bindVideoGridData: ");
        // bindReport always passes a list it has just built, so this guard only matters for other
        // callers.
        if (videoList == null) {
            return;
        }
        recyclerViewAdapterVideo = new RecyclerViewAdapterVideo(this, videoList);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerviewVideo.setLayoutManager(layoutManager);
        recyclerviewVideo.setAdapter(recyclerViewAdapterVideo);

        recyclerViewAdapterVideo.setOnItemClickListener(new RecyclerViewAdapterVideo.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {

                // The adapter was built over this same list, so the position indexes the tapped
                // video directly.
                VideoInfo vo = videoList.get(position);

                if (vo != null) {
                    Intent intent = new Intent(ReportDetailActivity.this, VideoActivity.class);
                    intent.putExtra("url", vo.getUrl());
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View v, int position) {

                ConfirmDialog confirmDialog = new ConfirmDialog(ReportDetailActivity.this, "是否删除？");
                confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {

                    }

                    @Override
                    public void onCancelClick() {

                    }
                });

                confirmDialog.show();
            }
        });
    }

    /**
     * Returns without effect until the report has loaded, or when either coordinate string is
     * empty.
     */
    public void ll_addressClick(View v) {

        if (mReport == null) {
            return;
        }

        if (CommFun.notEmpty(mReport.getLatitude()) && CommFun.notEmpty(mReport.getLongitude())) {
            // Coordinates are stored as strings and parsed here, e.g. "30.5" becomes 30.5.
            // Non-numeric text makes parseDouble throw NumberFormatException.
            double lat = Double.parseDouble(mReport.getLatitude());
            double lng = Double.parseDouble(mReport.getLongitude());
            String title = mReport.getLocation();
            Intent intent = new Intent(ReportDetailActivity.this, AmapActivity.class);
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            // The map title is fixed text, and the report's location string is passed as the
            // address.
            intent.putExtra("title", "检查地点");
            intent.putExtra("address", title);
            startActivity(intent);
        }
    }
}

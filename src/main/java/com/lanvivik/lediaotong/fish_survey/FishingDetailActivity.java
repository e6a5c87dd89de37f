/*
 * Shows one monitoring record whose id comes in the "id" extra. loadData reads the id and asks the
 * presenter, which fills the text fields through this screen's holder and calls back with the
 * record, its images, its videos and its catch items. The record is kept in mFishing for the
 * location tap. Images and videos go into three-column grids, and catch items go into a list. The
 * image-preview loader is set up in onCreate, before any preview can be started.
 */
package com.lanvivik.lediaotong.fish_survey;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Album;
import api.model.Fishing;
import api.model.FishingItem;
import api.model.Member;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_FishingItem;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterVideo;
import com.lanvivik.lediaotong.amap.AmapActivity;
import com.lanvivik.lediaotong.content.ContentThumbViewInfo;
import com.lanvivik.lediaotong.content.TestImageLoader;
import com.lanvivik.lediaotong.other.VideoActivity;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;

import custom_view.MyListView;
import custom_view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.VideoInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fishing_detail)
public class FishingDetailActivity extends MVPBaseActivity<FishingDetailViewInterface, FishingDetailPresenter>
        implements FishingDetailViewInterface
{

    private static final String TAG = "FishingDetailActivity";

    public RecyclerViewAdapterVideo recyclerViewAdapterVideo;

    @Override
    protected FishingDetailPresenter createPresenter()
    {
        return new FishingDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // GPreviewBuilder needs this image loader; setting it in onCreate guarantees it is in
        // place before any image can be tapped.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());//初始化查看大图的类
    }

    private int mId;


    @Override
    public void initView()
    {
        super.initView();
        setFormHead("详情");
    }

    @Override
    public void loadData()
    {
        super.loadData();

        mMember= AppData.getMember();

        // 0 is the default when the extra is absent; then no request is made and the screen stays
        // unfilled.
        mId= getIntent().getIntExtra("id",0);
        if(mId!=0)
            mPresenter.getFishing(mId,mHolder);
    }

    Member mMember;
    /**
     * Stays null until the presenter's callback, so a location tap before then does nothing.
     */
    Fishing mFishing;
    @Override
    public void getFishingCallback(Fishing data)
    {
        // The presenter calls this before its own null check, so data may be null here.
        mFishing=data;
    }

    //region 绑定图片
    @ViewInject(R.id.recyclerviewPic)
    private RecyclerView recyclerviewPic;

    @Override
    public void bindAlbum(final List<Album> albumList)
    {
        // The presenter passes a list that may be empty but is never null, so the adapter needs no
        // guard.
        RecyclerViewAdapterAlbum adapter = new RecyclerViewAdapterAlbum(albumList);
        adapter.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position)
            {
                // The preview list is rebuilt from albumList on each tap, and position selects the
                // first image shown.
                List<ContentThumbViewInfo> infoLists = new ArrayList<>();
                for (Album album : albumList) {
                    ContentThumbViewInfo toinfoList = new ContentThumbViewInfo(album.getPath());
                    infoLists.add(toinfoList);
                }

                GPreviewBuilder.from(FishingDetailActivity.this)
                        .setData(infoLists)
                        .setCurrentIndex(position)
                        .setSingleFling(true)//是否在黑屏区域点击返回<br>
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();//启动
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });

        // Images are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerviewPic.setLayoutManager(gridLayoutManager);
        recyclerviewPic.setAdapter(adapter);
    }

    //endregion

    //region 绑定视频
    @ViewInject(R.id.recyclerviewVideo)
    private RecyclerView recyclerviewVideo;

    @Override
    public void bindVideoList(final List<VideoInfo> videoInfoList)
    {
        Log.d(TAG, "bindVideoGridData: ");
        // Null arrives when the record has no video string, and the video grid is then left
        // without an adapter.
        if (videoInfoList == null) {
            return;
        }

        recyclerViewAdapterVideo = new RecyclerViewAdapterVideo(this, videoInfoList);
        GridLayoutManager gridLayoutManagerVideo = new GridLayoutManager(this, 3);
        recyclerviewVideo.setLayoutManager(gridLayoutManagerVideo);
        recyclerviewVideo.setAdapter(recyclerViewAdapterVideo);

        //点击与长按事件
        recyclerViewAdapterVideo.setOnItemClickListener(new RecyclerViewAdapterVideo.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes the same list the adapter was built from, so the tapped cell
                // maps to its own URL.
                VideoInfo video = videoInfoList.get(position);
                if (video != null) {
                    Intent intent = new Intent(FishingDetailActivity.this, VideoActivity.class);
                    intent.putExtra("url", video.getUrl());
                    startActivity(intent);
                }

            }

            @Override
            public void onLongClick(View view, final int position) {
                String msg = "是否删除？";

                //弹出确定取消窗口
                final ConfirmDialog confirmDialog = new ConfirmDialog(FishingDetailActivity.this, msg);
                confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onOkClick() {

                    }
                });
                confirmDialog.show();
            }
        });
    }

    //endregion

    //region 绑定渔获种类
    @ViewInject(R.id.lv_fishCategory)
    private MyListView lv_fishCategory;

    @Override
    public void bindFishingItems(List<FishingItem> dataList) {
        // A null item list leaves the catch list without an adapter rather than showing an empty
        // one.
        if(dataList!=null)
        {
            ListViewAdapter_FishingItem adapter = new ListViewAdapter_FishingItem(this, dataList);
            lv_fishCategory.setAdapter(adapter);
        }
    }
    //endregion

    //region 位置

    @Event(R.id.ll_location)
    private void ll_locationClick(View view) {

        // The map opens only after the record has loaded; the district is passed as the title and
        // the location text as the address.
        if(mFishing!=null)
        {
            double lat=mFishing.getLatitude();
            double lng=mFishing.getLongitude();
            String title=mFishing.getDistrict();
            String address=mFishing.getLocation();

            Intent intent=new Intent(FishingDetailActivity.this, AmapActivity.class);
            intent.putExtra("lat",lat);
            intent.putExtra("lng",lng);
            intent.putExtra("title",title);
            intent.putExtra("address",address);
            startActivity(intent);
        }
    }
    //endregion
}

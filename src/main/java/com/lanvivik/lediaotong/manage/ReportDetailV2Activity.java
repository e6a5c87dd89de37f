/*
 * Shows the details of one inspection report. initView reads the report id from the intent and
 * GETs the report, and bindReport fills the text fields. bindReport then starts two separate
 * member lookups, one for the reporter's nickname and one for the creator's nickname, and shows
 * the report's comma-separated image URLs in a 3-column grid. The member requests are asynchronous
 * and may finish in either order, but each writes only its own view. mHolder and setFormHead come
 * from BaseActivity.
 */
package com.lanvivik.lediaotong.manage;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.Member;
import api.model.Report;
import api.model.Response;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

/**
 * The layout comes from the ContentView annotation, and recyclerview is filled by the ViewInject
 * annotation instead of by findViewById.
 */
@ContentView(R.layout.activity_report_detail_v2)
public class ReportDetailV2Activity extends BaseActivity {
    private static final String TAG = "ReportDetailV2Activity";
    RecyclerViewAdapterAlbum adapterAlbum;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    @Override
    public void initView() {
        super.initView();

        setFormHead("检查详情");

        // A missing "id" extra gives 0, and the request is still sent with 0.
        int reportId = getIntent().getIntExtra("id", 0);

        reportInfo(reportId);
    }

    private void reportInfo(int id) {
        PageData pd = new PageData();
        pd.put("id", id);
        // The id is appended to the URL path and also sent as a parameter.
        ApiUtils.getRequest(Const.systemReportInfo+id, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                // Only a non-null response with code 200 continues. A null report body returns
                // without changing the screen.
                if (response != null && 200 == response.getCode()) {
                    Report report = response.getDataVO(Report.class);
                    if (report == null) {
                        return;
                    }
                    bindReport(report);
                }
            }
        });
    }

    /**
     * Looks up the member by id and shows the nickname in tv_nickname. Only a code 200 response
     * with a member body updates the view.
     */
    private void getMemberInfo(int id) {
        PageData pd = new PageData();
        pd.put("id", id);
        ApiUtils.getRequest(Const.systemMemberInfo+id, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response != null && 200 == response.getCode()) {
                    Member member = response.getDataVO(Member.class);
                    if (member == null) {
                        return;
                    }
                    mHolder.setText(R.id.tv_nickname, member.getNickname());
                }
            }
        });
    }

    /**
     * An id of 0 sends no request. This matters because bindReport passes 0 as CommFun.toInt32's
     * fallback for createBy.
     */
    private void getMemberInfoCreatBy(int id) {
        if (id == 0){
            return;
        }
        PageData pd = new PageData();
        pd.put("id", id);
        ApiUtils.getRequest(Const.systemMemberInfo + id, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response != null && 200 == response.getCode()) {
                    Member member = response.getDataVO(Member.class);
                    if (member == null) {
                        return;
                    }
                    mHolder.setText(R.id.tv_nickname_createBy, member.getNickname());
                }
            }
        });
    }

    private void bindReport(Report report) {
        //头像
        String memberAvatar = report.getMemberAvatar();
        if (CommFun.notEmpty(memberAvatar)) {
            mHolder.setAvatarImageURL(R.id.img_avatar, memberAvatar);
        }

        // The member lookup is skipped when memberId is null. The Long is narrowed to int for the
        // URL.
        Long memberId = report.getMemberId();
        if (memberId != null) {
            getMemberInfo(memberId.intValue());
        }

        //创建人
        String op = report.getCreateBy();
        if (CommFun.notEmpty(op)) {
            getMemberInfoCreatBy(CommFun.toInt32(op, 0));
        }

        //姓名
        mHolder.setText(R.id.tv_realname, report.getRealname())

                .setText(R.id.tv_categoryTitle, report.getCategoryTitle())
                .setText(R.id.tv_location, report.getLocation())//定位信息
                .setText(R.id.tv_createTime, report.getCreateTime())//发布时间
                .setText(R.id.tv_content, report.getContent())//描述

                .setText(R.id.tv_categoryTitleSub, report.getCategoryTitleSub());//分类

        // Splitting on commas turns each URL into one Album. For example, "a.jpg,b.jpg" gives two
        // albums in that order. A null imageUrl leaves the grid unbound.
        String images = report.getImageUrl();
        if (images != null) {
            String[] items = images.split(",");
            List<Album> list = new ArrayList<>();
            for (int i = 0; i < items.length; i++) {
                String path = items[i];
                Album album = new Album();
                album.setPath(path);
                list.add(album);
            }
            bindContentList(list);
        }
    }

    /**
     * 视频、图片
     *
     * @param list
     */
    private void bindContentList(List<Album> list) {
        // A new adapter is created on each bind, and the grid has three columns per row.
        adapterAlbum = new RecyclerViewAdapterAlbum(list);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager mStaggerdGridLayoutManager =
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(adapterAlbum);
    }
}

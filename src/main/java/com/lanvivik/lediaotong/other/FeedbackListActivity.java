/*
 * Shows the signed-in member's complaint and suggestion entries as a paged list. loadData resets
 * to page 1 and builds a request in getFeedbackList. The presenter posts that request and hands
 * the parsed page back through feedbackListCallback, which merges it into mList, rebinds the list
 * and advances page. The header and posting buttons send the user to the login screen, the profile
 * screen or the posting screen, depending on login and verification state.
 */
package com.lanvivik.lediaotong.other;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import api.model.Album;
import api.model.Feedback;
import api.model.Member;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Feedback;
import com.lanvivik.lediaotong.content.ContentThumbViewInfo;
import com.lanvivik.lediaotong.fish_note.FishNoteAddActivity;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * @des: 投诉列表
 */
@ContentView(R.layout.activity_feedback_list)
public class FeedbackListActivity extends MVPBaseListViewActivity<FeedbackListViewInterface, FeedbackListPresenter> implements FeedbackListViewInterface {

    Member mMember;
    List<Feedback> mList = new ArrayList<>();
    ListViewAdapter_Feedback mAdapter;

    String status = "";
    String isPrize = "";

    /**
     * Verification level copied from the member in loadData. 0 triggers a prompt, any value below
     * 2 is sent to the profile screen, and 2 or more may post.
     */
    int mAuthState = 0;

    @Override
    protected FeedbackListPresenter createPresenter() {
        return new FeedbackListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        setFormHead("投诉建议");
    }

    @Override
    public void loadData() {
        super.loadData();

        // Without a logged-in member nothing is requested: only a message is shown, and page is
        // left as it was.
        mMember = AppData.getMember();
        if (mMember == null) {
            MessageBox.show("当前未登录");
            return;
        }

        mAuthState = mMember.getAuthState();

        // Each full load starts again from the first page; load-more calls reuse the page value
        // advanced in feedbackListCallback.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initData(int page, int pagesize) {
        // The arguments are not read; getFeedbackList uses the inherited page and pageSize fields
        // instead.
        getFeedbackList();
    }

    @Event({R.id.tv_menu, R.id.btn_posting})
    private void tv_menuClick(View view) {
        if (!AppData.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Level 1 goes to the profile screen without the prompt, while level 0 sees the prompt
            // first.
            if (mAuthState < 2) {
                if (mAuthState == 0) {
                    MessageBox.show("请先完成实名认证");
                }
                Intent intent = new Intent(this, MemberProfileActivity.class);
                startActivity(intent);
            } else {
                Intent intent006 = new Intent(this, FishNoteAddActivity.class);
                startActivity(intent006);
            }
        }
    }

    private void getFeedbackList() {

        PageData pageData = new PageData();
        Member member = AppData.getMember();
        // memberId is sent only when a member is logged in; otherwise the request carries just the
        // type, paging and ordering fields.
        if (member != null) {
            pageData.put("memberId", member.getId());
        }
        // Asks for feedback of type 2, one page of pageSize items at pageNum page, newest first by
        // descending id.
        pageData.put("type", 2);
        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);
        pageData.put("orderByColumn", "id");
        pageData.put("isAsc", "desc");
        mPresenter.feedbackList(pageData);
    }

    @Override
    public void feedbackListCallback(List<Feedback> lists) {

        // On the first page the old entries are dropped, and the empty view replaces the list when
        // nothing came back.
        if (page == 1) {
            mList.clear();
            if (lists == null || lists.size() <= 0) {
                mHolder.setVisibility_VISIBLE(R.id.ll_nodata)
                        .setVisibility_GONE(R.id.xListView);
            } else {
                mHolder.setVisibility_GONE(R.id.ll_nodata)
                        .setVisibility_VISIBLE(R.id.xListView);
            }
        } else {
            // 上拉加载时响应 page += 1
            if (lists == null) {
                // A null or empty later page means the end was reached, so load-more is stopped
                // and nothing is appended.
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else {
                if (lists.isEmpty()) {
                    MessageBox.show("没有更多了");
                    xListView.stopLoadMore();
                }
            }
        }


        if (lists != null) {
            mList.addAll(lists);
        }

        // A new adapter over the same mList is built and bound on every callback, so the click
        // listener below is attached afresh each time.
        mAdapter = new ListViewAdapter_Feedback(this, (List<Feedback>) mList);

        mAdapter.setOnItemClickListener(new ListViewAdapter_Feedback.OnItemClickListener() {

            private static final String TAG = "FeedbackListActivity";

            @Override
            public void onClick(Feedback breedsInfo, int postion) {
            }

            @Override
            public void onAlbumClick(List<Album> albumList, int postion) {
                Log.d(TAG, "ceeeeeeeeeeeeeeonAlbumClick() called with: albumList = [" + albumList + "], postion = [" + postion + "]");

                // Each album path becomes a preview item in list order, so postion indexes the
                // tapped image.
                List<ContentThumbViewInfo> thumbItemViewInfos = new ArrayList<>();
                for (Album album : albumList) {
                    thumbItemViewInfos.add(new ContentThumbViewInfo(album.getPath()));
                }

                GPreviewBuilder.from(FeedbackListActivity.this)
                        .setData(thumbItemViewInfos)
                        .setCurrentIndex(postion)
                        .setSingleFling(true) // 是否在黑屏区域点击返回
                        .setDrag(true) // 是否禁止图片拖拽返回
                        .setType(GPreviewBuilder.IndicatorType.Number) // 指示器类型
                        .start();
            }
        });

        bindListView(mAdapter);

        // page advances only when items arrived. For example, if the first load returns 10 items,
        // page goes from 1 to 2 and the next load-more asks for pageNum 2. An empty page leaves
        // page unchanged, so the same page number is asked for again.
        if (lists != null && !lists.isEmpty()) {
            page++;
        }
    }

    /**
     * Reads a list of Feedback from a Response only when the head status is 100 and the body
     * parses; a null response or any other status yields null.
     */
    private List<Feedback> getFeedbackList(Response response) {
        List<Feedback> lists = null;
        if (response != null) {
            ResponseHead head = response.getHead();
            response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody responseBody = (ResponseBody) response.getData(ResponseBody.class);
                if (responseBody != null) {
                    lists = responseBody.getData(new TypeToken<List<Feedback>>() {
                    }.getType());
                }
            }
        }
        return lists;
    }

}

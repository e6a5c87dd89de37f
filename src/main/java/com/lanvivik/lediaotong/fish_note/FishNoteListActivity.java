/*
 * Lists fishing diary entries page by page and opens the detail, image preview, new-diary and
 * fish-survey screens. loadData checks AppData for a logged-in member, caches its auth state and
 * loads page 1. initData posts a content query for the current page, and contentListCallback
 * merges the result into mList, rebinds the list and advances page. The menu and survey clicks
 * send logged-out users to the login screen and members with an auth state below 2 to the profile
 * screen.
 */
package com.lanvivik.lediaotong.fish_note;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import api.model.Album;
import api.model.Content;
import api.model.Member;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Content;
import com.lanvivik.lediaotong.content.ContentDetailActivity;
import com.lanvivik.lediaotong.content.ContentThumbViewInfo;
import com.lanvivik.lediaotong.fish_survey.FishSurveyListActivity;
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

import utils.CommFunAndroid;

@ContentView(R.layout.activity_fish_note_list)
public class FishNoteListActivity extends MVPBaseListViewActivity<FishNoteListViewInterface, FishNoteListPresenter> implements FishNoteListViewInterface {
    /**
     * Holds every page loaded so far; it is cleared only when page 1 comes back.
     */
    List<Content> mList = new ArrayList<>();

    ListViewAdapter_Content mAdapter;

    Member mMember;
    String status = "";
    String isPrize = "";

    /**
     * Copied from the member in loadData; values below 2 block adding diaries and opening surveys.
     */
    int mAuthState = 0;//会员验证状态
    @Override
    protected FishNoteListPresenter createPresenter() {
        return new FishNoteListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("钓鱼日记本");

        // The survey entry is shown only when the stored flag equals "1"; a missing value hides
        // it.
        if ("1".equals(CommFunAndroid.getSharedPreferences("app.fishSurveyStatus"))){
            mHolder.setVisibility_VISIBLE(R.id.ll_fish_survey);
        }else{
            mHolder.setVisibility_GONE(R.id.ll_fish_survey);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        //1：判断会员是否登录
        mMember = AppData.getMember();
        // Without a member, no list request goes out and page keeps its previous value.
        if (mMember == null){
            MessageBox.show("当前未登录");
            return;
        }

        mAuthState = mMember.getAuthState();

        // Reset to 1 so that contentListCallback clears mList before adding the first page.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initData(int page, int pageSize) {
        getContentList();
    }

    @Event(value = {R.id.tv_menu,R.id.ll_menu},type = View.OnClickListener.class)
    private void tv_menuClick(View v){
        //1：判断会员是否登录
        if (!AppData.isLogin()){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }else{
            // Auth states 0 and 1 both lead to the profile screen, and only 0 also shows the
            // prompt; a state of 2 or more opens FishNoteAddActivity.
            if (mAuthState < 2){//实名验证状态
                if (mAuthState == 0){//未验证
                    MessageBox.show("请先完成实名认证");
                }
                Intent intent = new Intent(this, MemberProfileActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, FishNoteAddActivity.class);
                startActivity(intent);
            }
        }
    }

    @Event(value = {R.id.ll_fish_survey},type = View.OnClickListener.class)
    private void ll_fish_surveyClick(View v){
        //1：判断会员是否登录
        if (!AppData.isLogin()){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }else{
            // This is the same gate as the menu, so only members with an auth state of 2 or more
            // reach FishSurveyListActivity.
            if (mAuthState < 2){//实名验证状态
                if (mAuthState == 0){//未验证
                    MessageBox.show("请先完成实名认证");
                }
                Intent intent = new Intent(this, MemberProfileActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, FishSurveyListActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * #### 查询日记列表 ###
     */
    private void getContentList(){
        PageData pageData = new PageData();
        Member member = AppData.getMember();
        // memberId is added only for a logged-in member; otherwise the query goes out without it.
        if (member != null){
            pageData.put("memberId",member.getId());//登录会员的Id
        }
        //日记类型
        pageData.put("type",2);
        pageData.put("pageNum",page);
        pageData.put("pageSize",pageSize);
        // Results are sorted newest first by descending id, and the current page and pageSize
        // become pageNum and pageSize.
        pageData.put("orderByColumn","id");
        pageData.put("isAsc","desc");

        mPresenter.contentList(pageData);
    }

    @Override
    public void contentListCallback(List<Content> contentList) {
        // The first page replaces the list and switches between the no-data view and the list;
        // later pages are appended.
        if( page == 1){
            mList.clear();
            if (contentList != null && contentList.size() > 0){
                mHolder.setVisibility_GONE(R.id.ll_nodata).setVisibility_VISIBLE(R.id.xListView);
            }else{
                mHolder.setVisibility_VISIBLE(R.id.ll_nodata).setVisibility_GONE(R.id.xListView);
            }

        }else{
            // Null and empty later pages are handled alike: the 没有更多了 message is shown and
            // load-more stops.
            if (contentList == null){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }else if (contentList.isEmpty()){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }
        if (contentList != null)
            mList.addAll(contentList);

        // A new adapter over the whole mList is built and bound on every response, so the list is
        // redrawn from all loaded data each time.
        mAdapter = new ListViewAdapter_Content(this,mList);
        mAdapter.setOnItemClickListener(new ListViewAdapter_Content.OnItemClickListener() {
            private static final String TAG = "ContentListActivity";
            @Override
            public void onClick(Content content, int postion) {
                if (content != null) {
                    int id = content.getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.setClass(FishNoteListActivity.this, ContentDetailActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onAlbumClick(List<Album> albumList, int postion) {
                Log.d(TAG, "ceeeeeeeeeeeeeeonAlbumClick() called with: albumList = [" + albumList + "], postion = [" + postion + "]");
                List<ContentThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
                // Each album entry becomes a preview item by its path, and postion picks the image
                // shown first.
                for (Album obj : albumList) {
                    mThumbViewInfoList.add(new ContentThumbViewInfo(obj.getPath()));
                }
                GPreviewBuilder.from(FishNoteListActivity.this)
                        .setData(mThumbViewInfoList)
                        .setCurrentIndex(postion)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();

            }
        });
        bindListView(mAdapter);
        // page advances only after a non-empty result, so an empty page repeats the same pageNum
        // on the next load. For example, after page 1 returns items, the next request asks for
        // page 2.
        if (contentList != null && !contentList.isEmpty()) {
            page++;
        }
    }

    private List<Content> getContentList(Response response){
        if (response != null){
            ResponseHead head = response.getHead();
            ResponseBody body = response.getBody();
            if (head.getResponse_status() == 100){
                ResponseBody responseData = (ResponseBody) response.getData(ResponseBody.class);
                if (responseData != null){
                    return (List<Content>)responseData.getData(new TypeToken<List<Content>>() { }.getType());
                }
            }
        }
        return null;
    }

}

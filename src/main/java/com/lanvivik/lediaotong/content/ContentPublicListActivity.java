/*
 * Shows the public feed of shared posts as a paged list and routes the add button to the diary
 * list. onCreate registers the preview image loader, checks login, resets page and starts the
 * first load. The query sends isShare 1 and no member id, and the reply returns to
 * contentListCallback, which follows the same replace, append and page-advance rules as the
 * check-in list.
 */
package com.lanvivik.lediaotong.content;

import android.content.Intent;
import android.os.Bundle;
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
import com.lanvivik.lediaotong.fish_note.FishNoteListActivity;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;

import custom_view.MessageBox;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_content_public_list)
public class ContentPublicListActivity extends MVPBaseListViewActivity<ContentListViewInterface, ContentListPresenter> implements ContentListViewInterface {

    ListViewAdapter_Content mAdapter;
    List<Content> mList = new ArrayList<>();

    String status = "";
    String isPrize = "";
    Member mMember;
    /**
     * An Integer here; a null auth state is treated as not authenticated.
     */
    Integer mAuthState = 0;

    @Override
    protected ContentListPresenter createPresenter() {
        return new ContentListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preview library's image loader is registered before any album preview can be opened
        // from this list.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());

        mMember = AppData.getMember();
        // A member is required even though the query does not send memberId; without one, nothing
        // is loaded.
        if(mMember == null){
            MessageBox.show("当前未登录");
            return;
        }
        mAuthState = mMember.getAuthState();

        // Page 1 makes the first callback clear mList before filling it.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initView() {
        super.initView();
        String formTitle = "钓友分享";
        setFormHead(formTitle);
    }

    @Override
    public void initData(int pageNum, int pageSize) {
        getContentList();
    }

    @Event({R.id.btn_add, R.id.fm_add})
    private void tv_menuClick(View view){
        if(!AppData.isLogin()){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }

        Member member = AppData.getMember();
        if(member != null){
            mMember = member;
            mAuthState = member.getAuthState();
        }
        // A null level counts as below 2. The null check runs before comparing with 0, so the
        // Integer is never unboxed while null.
        if(mAuthState == null || mAuthState < 2){
            if(mAuthState != null && mAuthState == 0){
                MessageBox.show("请先完成实名认证");
            }
            //未完成实名认证
            Intent intent = new Intent(this, MemberProfileActivity.class);
            startActivity(intent);
            return;
        }

        // Unlike the check-in list, no confirm dialog is shown; a verified user goes straight to
        // the diary list.
        Intent intent = new Intent(this, FishNoteListActivity.class);
        startActivity(intent);
    }

    private void getContentList(){

        // No wait dialog is shown here. Only isShare 1 posts are requested, with highest ids
        // first.
        PageData postData = new PageData();

        postData.put("pageNum", page);
        postData.put("pageSize", pageSize);

        postData.put("orderByColumn", "id");
        postData.put("isShare", 1);
        postData.put("isAsc", "desc");

        mPresenter.contentList(postData);
    }

    @Override
    public void contentListCallback(List<Content> list) {

        // Page 1 replaces mList and toggles the no-records panel. Later pages append, and a null
        // or empty reply ends load-more with "no more".
        if(page == 1){
            mList.clear();
            if(list != null && list.size() > 0){
                mHolder.setVisibility_GONE(R.id.ll_nodata).setVisibility_VISIBLE(R.id.xListView);
            } else {
                mHolder.setVisibility_VISIBLE(R.id.ll_nodata).setVisibility_GONE(R.id.xListView)
                        .setText(R.id.tv_msg, "没有打卡记录");
            }
        } else {
            if(list == null){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else if(list.isEmpty()){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        if(list != null){
            mList.addAll(list);
        }

        // The adapter is rebuilt over the full mList on each reply before being bound again.
        mAdapter = new ListViewAdapter_Content(ContentPublicListActivity.this, mList);
        mAdapter.setOnItemClickListener(new ListViewAdapter_Content.OnItemClickListener() {

            @Override
            public void onClick(Content data, int postion) {
                if(data != null){
                    int id = data.getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.setClass(ContentPublicListActivity.this, ContentDetailActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onAlbumClick(List<Album> list, int postion) {

                // Album paths become preview entries, and the gallery opens at the tapped picture.
                List<ContentThumbViewInfo> infoList = new ArrayList<>();

                for(Album item: list){
                    infoList.add(new ContentThumbViewInfo(item.getPath()));
                }

                GPreviewBuilder.from(ContentPublicListActivity.this)
                        .setData(infoList)
                        .setCurrentIndex(postion)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });

        bindListView(mAdapter);

        // page advances only after a non-empty reply, so an empty page is requested again on the
        // next load.
        if(list != null && !list.isEmpty()){
            page++;
        }
    }

    private List<Content> getContentList(Response response){
        if(response != null){
            ResponseHead rhead = response.getHead();
            ResponseBody rbody = response.getBody();
            if(rhead.getResponse_status() == 100){
                ResponseBody data = response.getData(ResponseBody.class);
                if(data != null){
                    Type t = new TypeToken<List<Content>>(){}.getType();
                    List<Content> list = data.getData(t);
                    return list;
                }
            }
        }
        return null;
    }


}

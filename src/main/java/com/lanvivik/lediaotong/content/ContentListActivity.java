/*
 * Shows the signed-in member's own check-in posts as a paged list, newest ids first, and gates the
 * add button. loadData resets page to 1 and calls getContentList. That posts the member id and
 * paging fields through ContentListPresenter, whose reply comes back to contentListCallback. The
 * callback replaces or extends mList, rebuilds the adapter and advances page. page, pageSize,
 * mHolder and xListView come from the base list activity and are shared by the load and callback
 * steps.
 */
package com.lanvivik.lediaotong.content;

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
import com.lanvivik.lediaotong.fish_note.FishNoteListActivity;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.CommFunAndroid;

@ContentView(R.layout.activity_content_list)
public class ContentListActivity extends MVPBaseListViewActivity<ContentListViewInterface, ContentListPresenter> implements ContentListViewInterface {

    ListViewAdapter_Content mAdapter;
    List<Content> mList = new ArrayList<>();

    String status = "";
    String isPrize = "";
    Member mMember;
    /**
     * Cached auth level. Values below 2 send the user to the profile screen instead of publishing.
     */
    int mAuthState = 0;
    @Override
    protected ContentListPresenter createPresenter() {
        return new ContentListPresenter(ContentListActivity.this);
    }

    @Override
    public void initView() {
        super.initView();
        String formTitle = "垂钓打卡";
        setFormHead(formTitle);

    }

    @Override
    public void loadData() {
        super.loadData();
        mMember = AppData.getMember();
        // Without a member, the not-logged-in message is shown and no request is made, so the list
        // stays empty.
        if(mMember == null){
            MessageBox.show("当前未登录");
            return;
        }
        mAuthState = mMember.getAuthState();

        // Starting from page 1 makes contentListCallback clear old rows instead of appending to
        // them.
        page = 1;
        initData(page, pageSize);
    }


    @Override
    public void initData(int pageNum, int pageSize) {
        // The arguments are ignored because getContentList reads the page and pageSize fields
        // directly, so page must be set before this is called.
        getContentList();
    }

    @Event({R.id.btn_add, R.id.fm_add})
    private void tv_menuClick(View view){
        if(!AppData.isLogin()){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }

        // Auth state is read again at tap time, so a level changed since loadData is picked up.
        Member member = AppData.getMember();
        if(member != null){
            mMember = member;
            mAuthState = member.getAuthState();
        }
        // Any level below 2 opens the profile screen, and only level 0 also shows the real-name
        // verification prompt. For example, level 1 opens the profile silently.
        if(mAuthState < 2){
            if(mAuthState == 0){
                MessageBox.show("请先完成实名认证");
            }
            //未完成实名认证
            Intent intent = new Intent(this, MemberProfileActivity.class);
            startActivity(intent);
            return;
        }

        // The tip text comes from shared preferences, falling back to a built-in notice that
        // check-in can be used once a day and that daily records belong in the diary.
        String dialogTip = CommFunAndroid.getSharedPreferences("app.fishingSignTip");
        if(!CommFun.notEmpty(dialogTip).booleanValue()){
            dialogTip = "打卡功能每天仅能使用一次，钓点钓获日常记录请使用钓鱼日记本功能！";
        }
        ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", dialogTip,
                "去打卡", "写日记");
        // The confirm button opens the publish screen; the cancel button ("write diary") opens the
        // diary list.
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onOkClick() {
                Intent intent = new Intent(ContentListActivity.this, PublishContentV2Activity.class);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {
                Intent intent = new Intent(ContentListActivity.this, FishNoteListActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    private void getContentList(){
        // The wait dialog is hidden at the start of contentListCallback.
        MessageBox.showWaitDialog(this, "正在加载");

        PageData postData = new PageData();
        Member member = AppData.getMember();
        if(member != null){
            // memberId is added only when a member exists; type is always 1 for this list.
            postData.put("memberId", member.getId());
        }

        postData.put("type", 1);
        postData.put("pageNum", page);
        postData.put("pageSize", pageSize);

        // Sorting is by id with isAsc set to "desc", so the highest ids come first.
        postData.put("orderByColumn", "id");
        postData.put("isAsc", "desc");

        mPresenter.contentList(postData);
    }

    @Override
    public void contentListCallback(List<Content> list) {

        MessageBox.hideWaitDialog();

        // Page 1 replaces the list and switches between the list and the no-records panel. Later
        // pages append to the list.
        if(page == 1){
            mList.clear();
            if(list != null && list.size() > 0){
                mHolder.setVisibility_GONE(R.id.ll_nodata).setVisibility_VISIBLE(R.id.xListView);
            } else {
                mHolder.setVisibility_VISIBLE(R.id.ll_nodata).setVisibility_GONE(R.id.xListView)
                        .setText(R.id.tv_msg, "没有打卡记录");
            }
        } else {
            // Past the first page, a null or empty reply shows "no more" and ends load-more.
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

        // A new adapter is built over the whole mList on every reply and bound again, so the
        // earlier rows stay visible.
        mAdapter = new ListViewAdapter_Content(ContentListActivity.this, mList);
        mAdapter.setOnItemClickListener(new ListViewAdapter_Content.OnItemClickListener() {
            private static final String TAG = "ContentListActivity";
            @Override
            public void onClick(Content data, int postion) {
                // Tapping an item opens the detail screen with the post id in the "id" extra.
                if(data != null){
                    int id = data.getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.setClass(ContentListActivity.this, ContentDetailActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onAlbumClick(List<Album> list, int postion) {
                Log.d(TAG, "ceeeeeeeeeeeeeeonAlbumClick() called with: albumList = [" + list + "], postion = [" + postion + "]");

                // Each album path becomes a preview entry, and the gallery opens at the tapped
                // index with a numeric indicator.
                List<ContentThumbViewInfo> infoList = new ArrayList<>();

                for(Album item: list){
                    infoList.add(new ContentThumbViewInfo(item.getPath()));
                }

                GPreviewBuilder.from(ContentListActivity.this)
                        .setData(infoList)
                        .setCurrentIndex(postion)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });

        bindListView(mAdapter);

        // page advances only when rows arrived, e.g. 10 rows on page 1 make the next load ask for
        // page 2. An empty reply leaves page unchanged.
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

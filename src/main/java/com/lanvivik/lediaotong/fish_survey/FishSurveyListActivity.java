/*
 * Shows the signed-in member's monitoring records as a paged list, and stops before loading when
 * no one is logged in or when the "app.fishingMustVip" setting requires VIP and the member lacks
 * it. loadData resets page to 1 and initData asks the presenter for that page. The presenter
 * answers through fishingListCallback, which clears the shared mList on page 1, toggles the
 * empty-state view, appends the rows, rebinds the adapter and advances page only when rows came
 * back. Tapping a row opens its detail by id, tapping an album thumbnail opens a full-screen
 * preview, and the add entry routes by login and real-name auth state.
 */
package com.lanvivik.lediaotong.fish_survey;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import api.model.Album;
import api.model.Fishing;
import api.model.Member;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Fishing;
import com.lanvivik.lediaotong.article.ArticleDetailActivity;
import com.lanvivik.lediaotong.association.MainActivity;
import com.lanvivik.lediaotong.content.ContentThumbViewInfo;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.CommFunAndroid;

@ContentView(R.layout.activity_fish_survey_list)
public class FishSurveyListActivity extends MVPBaseListViewActivity<FishSurveyListViewInterface, FishSurveyListPresenter>
        implements FishSurveyListViewInterface
{
    /**
     * Rebuilt from mList after every page arrives, so it always reflects all rows loaded so far.
     */
    ListViewAdapter_Fishing mAdapter;
    /**
     * Accumulates rows across pages and is cleared only when a page-1 result arrives.
     */
    List<Fishing> mList=new ArrayList<>();

    @Override
    protected FishSurveyListPresenter createPresenter() {
        return new FishSurveyListPresenter(this);
    }

    String status="";//审核状态
    String isPrize="";//是否中奖
    Member mMember;
    /**
     * Cached from the member; below 2 the add entry sends the user to the profile screen instead
     * of the add form.
     */
    int mAuthState=0;

    @Override
    public void initView()
    {
        super.initView();
        this.setFormHead("水生生物监测");

        setMenuText("奖励说明");
    }

    @Override
    public void loadData() {
        super.loadData();

        // Re-read on every load, so a login or logout made elsewhere is picked up; with no member
        // nothing is requested and the list stays as it was.
        mMember= AppData.getMember();
        if(mMember==null)
        {
            MessageBox.show("当前未登录");
            return;
        }
        mAuthState=mMember.getAuthState();

        if(!mMember.isVip())
        {
            // The setting is read only for non-VIP members, and only the exact value "1" blocks
            // loading; a missing value compares unequal and loading continues.
            String fishingMustVip=CommFunAndroid.getSharedPreferences("app.fishingMustVip");
            if("1".equals(fishingMustVip))
            {
                String tips=CommFunAndroid.getSharedPreferences("app.memberCardTip");
                // The dialog appears only when the tip text is non-empty; otherwise the method
                // still returns below, so the page stays unloaded with no prompt.
                if(CommFun.notEmpty(tips))
                {
                    ConfirmDialog dialog=new ConfirmDialog(FishSurveyListActivity.this,"系统提示",tips,"确定","返回");
                    dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                        @Override
                        public void onCancelClick() {
                            finish();
                        }
                        @Override
                        public void onOkClick() {
                            // Opens MainActivity without finishing this screen, so going back
                            // returns here, still unloaded.
                            startActivity(new Intent(FishSurveyListActivity.this, MainActivity.class));
                        }
                    });
                    dialog.show();
                }

                // Reached whether or not the dialog was shown, so a blocked non-VIP member never
                // triggers a list request.
                return;
            }
        }

        // Starting from page 1 makes the callback clear mList and re-evaluate the empty state.
        page=1;
        initData(page,pageSize);
    }

    @Override
    public void initData(int page, int pageSize) {
        // fishingList reads the inherited page and pageSize fields, not these parameters.
        fishingList();
    }

    @Event(R.id.tv_menu)
    private void tv_menuClick(View view)
    {
        Intent intent=new Intent(FishSurveyListActivity.this, ArticleDetailActivity.class);
        intent.putExtra("id",137);
        intent.putExtra("type",1);
        intent.putExtra("title","资源监测奖励说明");
        startActivity(intent);
    }

    @Event(R.id.ll_fish_survey)
    private void ll_fish_surveyClick(View view) {
        // A guest is sent to login; the member and auth checks below run only when logged in.
        if(!AppData.isLogin())
        {
            startActivity(new Intent(FishSurveyListActivity.this,LoginActivity.class));
        }
        else
        {
            Member member=AppData.getMember();
            // If no member object is available, the previously cached mAuthState decides the
            // route.
            if(member!=null)
            {
                mMember=member;
                mAuthState=member.getAuthState();
            }
            // Example: state 0 shows the real-name prompt and opens the profile, state 1 opens the
            // profile silently, and state 2 or more opens the add form.
            if(mAuthState<2)
            {
                if(mAuthState==0)
                    MessageBox.show("请先完成实名认证");

                startActivity(new Intent(FishSurveyListActivity.this, MemberProfileActivity.class));
            }
            else
            {
                startActivity(new Intent(FishSurveyListActivity.this, FishSurveyAddActivity.class));
            }
        }
    }

    //region 资源监测列表

    private void fishingList() {

        // memberId is sent only when a member exists, and rows are requested newest first by id
        // descending.
        PageData data=new PageData();
        Member member=AppData.getMember();
        if(member!=null)
        {
            data.put("memberId",member.getId());
        }

        data.put("pageNum",page);
        data.put("pageSize",pageSize);
        data.put("orderByColumn","id");
        data.put("isAsc","desc");
        mPresenter.fishingList(data);
    }

    @Override
    public void fishingListCallback(List<Fishing> dataList) {

        // Only the first page decides between the empty-state view and the list; later pages never
        // hide the list again.
        if(page==1)
        {
            mList.clear();
            if(dataList==null || dataList.size()<=0)
            {
                mHolder.setVisibility_VISIBLE(R.id.ll_nodata)
                        .setVisibility_GONE(R.id.xListView);
            }
            else
            {
                mHolder.setVisibility_GONE(R.id.ll_nodata)
                        .setVisibility_VISIBLE(R.id.xListView);
            }
        } else{
            // On later pages a null or empty result means there is no more data, so the load-more
            // footer is stopped.
            if (dataList == null) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else if (dataList.isEmpty()) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        if (dataList != null) {
            mList.addAll(dataList);
        }

        // A new adapter over the whole mList is created and bound on each page, including the
        // first.
        mAdapter = new ListViewAdapter_Fishing(this, mList);
        mAdapter.setOnItemClickListener(new ListViewAdapter_Fishing.OnItemClickListener() {
            private static final String TAG = "FishingListActivity";

            @Override
            public void onClick(Fishing item, int pos) {
                if (item != null) {
                    int id = item.getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.setClass(FishSurveyListActivity.this, FishingDetailActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onAlbumClick(List<Album> albumList, int postion) {
                Log.d("FishingListActivity", "ceeeeeeeeeeeeeeonAlbumClick() called with: albumList = [" + albumList + "], postion = [" + postion + "]");
                List<ContentThumbViewInfo> infoLists = new ArrayList<>();
                // Each album path becomes one preview entry, and postion picks the image the
                // preview opens on.
                for (Album album : albumList) {
                    ContentThumbViewInfo toinfoList = new ContentThumbViewInfo(album.getPath());
                    infoLists.add(toinfoList);
                }

                GPreviewBuilder.from(FishSurveyListActivity.this)
                        .setData(infoLists)
                        .setCurrentIndex(postion)
                        .setSingleFling(true)//是否在黑屏区域点击返回<br>
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();//启动
            }
        });

        bindListView(mAdapter);
        //当前页不为空，页数才增加
        if (dataList != null && !dataList.isEmpty()) {
            // Example: after page 1 returns rows, page becomes 2 for the next request; an empty or
            // null page leaves it unchanged, so the next load-more asks for the same page again.
            page++;
        }
    }

    /**
     * Returns the list only when the response is present, its head status is 100 and the body data
     * decodes; every other case yields null.
     */
    private List<Fishing> getFishingList(Response res){

        if (res != null) {
            ResponseHead resHead = res.getHead();
            ResponseBody resbody = res.getBody();
            if (resHead.getResponse_status() == 100) {
                //检查返回值中是否有数据
                ResponseBody data = (ResponseBody) res.getData(ResponseBody.class);
                if (data != null) {
                    List<Fishing> dataList = data.getData(new TypeToken<List<Fishing>>(){}.getType());


                    return dataList;
                }
            }
        }
        return null;
    }

    //endregion
}

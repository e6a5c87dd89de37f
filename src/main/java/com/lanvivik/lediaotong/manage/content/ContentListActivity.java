/*
 * Shows a paged list of check-in content, filtered by a member id from the intent when one is
 * given, and lets a verified member start a new check-in or open the fishing diary. onCreate asks
 * for the first page through initData, which builds the request in getContentList and hands it to
 * ContentListPresenter. The presenter answers asynchronously through contentListCallback with a
 * parsed list or null. The callback clears or appends to mList depending on the inherited page
 * counter, rebinds a fresh adapter, and moves to the next page only when items arrived.
 */
package com.lanvivik.lediaotong.manage.content;

import android.content.Intent;
import android.os.Bundle;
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
import com.lanvivik.lediaotong.content.PublishContentV2Activity;
import com.lanvivik.lediaotong.content.TestImageLoader;
import com.lanvivik.lediaotong.fish_note.FishNoteListActivity;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;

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

@ContentView(R.layout.activity_content_list_manage)
public class ContentListActivity extends MVPBaseListViewActivity<ContentListViewInterface, ContentListPresenter>
    implements ContentListViewInterface {

  /**
   * Replaced with a new instance over the same mList on every callback, then rebound.
   */
  ListViewAdapter_Content mAdapter;
  /**
   * Logged-in member cached at creation and refreshed on each menu or publish click.
   */
  Member mMember;
  /**
   * Zero means no filter, and the request then omits memberId.
   */
  int memberId;
  /**
   * Holds every page loaded so far; cleared only when page 1 comes back.
   */
  List<Content> mList = new ArrayList<>();
  String status = "";
  String isPrize = "";
  /**
   * Below 2 sends the user to the profile screen instead of the publish dialog; 0 also shows the
   * verification prompt first.
   */
  int mAuthState = 0;

  @Override protected ContentListPresenter createPresenter() {
    return new ContentListPresenter(this);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The preview library needs this image loader set before onAlbumClick starts a GPreviewBuilder
    // preview.
    ZoomMediaLoader.getInstance().init(new TestImageLoader());
    setFormHead("打卡记录");
    memberId = this.getIntent().getIntExtra("memberId", 0);
    mMember = AppData.getMember();
    // With no logged-in member, onCreate stops here, so no list is ever requested.
    if (mMember == null) {
      MessageBox.show("当前未登录");
      return;
    }

    mAuthState = mMember.getAuthState();
    page = 1;
    // initData ignores its arguments; getContentList reads the page field directly.
    initData(page, pageSize);
  }

  @Override public void initData(int pageNum, int pageSize) {
    getContentList();
  }

  @Event({ R.id.tv_menuRight, R.id.tv_publish }) private void tv_menuClick(View view) {
    if (!AppData.isLogin()) {
      startActivity(new Intent(this, LoginActivity.class));
    } else {
      // Re-reading the member picks up auth-state changes made after onCreate, such as finishing
      // verification on the profile screen.
      Member member = AppData.getMember();
      if (member != null) {
        mMember = member;
        mAuthState = member.getAuthState();
      }
      // States 0 and 1 both go to the profile screen; only 0 shows the message.
      if (mAuthState < 2) {
        if (mAuthState == 0) {
          MessageBox.show("请先完成实名认证");
        }
        startActivity(new Intent(this, MemberProfileActivity.class));
      } else {

        // A tip stored in shared preferences wins; an empty value falls back to the built-in text.
        String fishingSignTip =
            CommFunAndroid.getSharedPreferences("app.fishingSignTip");

        if (!CommFun.notEmpty(fishingSignTip)) {
          fishingSignTip = "打卡功能每天仅能使用一次，钓点钓获日常记录请使用钓鱼日记本功能！";
        }

        // The OK button leads to publishing a check-in and the cancel button to the diary list.
        ConfirmDialog dialog = new ConfirmDialog(this,"温馨提示",fishingSignTip,  "去打卡", "写日记");
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
          @Override public void onOkClick() {
            Intent intent = new Intent(ContentListActivity.this, PublishContentV2Activity.class);
            startActivity(intent);
          }

          @Override public void onCancelClick() {
            startActivity(new Intent(ContentListActivity.this, FishNoteListActivity.class));
          }
        });
        dialog.show();

      }
    }
  }

  /**
   * Sends the current page and page size, newest first by descending id, plus memberId only when
   * it is nonzero.
   */
  private void getContentList() {
    PageData pageData = new PageData();
    if (memberId != 0) {
      pageData.put("memberId", memberId);
    }
    pageData.put("pageNum", page);
    pageData.put("pageSize", pageSize);
    pageData.put("orderByColumn", "id");
    pageData.put("isAsc", "desc");
    mPresenter.contentList(pageData);
  }

  /**
   * A null list means the response could not be parsed or had no data.
   */
  @Override public void contentListCallback(List<Content> list) {
    // On the first page, an empty or null result swaps the list for the no-data panel and its
    // message.
    if (page == 1) {
      mList.clear();
      if (list == null || list.size() <= 0) {
        mHolder.setVisibility_VISIBLE(R.id.ll_nodata).setVisibility_GONE(R.id.xListView).setText(R.id.tv_msg, "没有打卡记录");
      } else {
        mHolder.setVisibility_GONE(R.id.ll_nodata).setVisibility_VISIBLE(R.id.xListView);
      }
    } else {
      // On later pages, null and empty results are treated alike: a message, load-more stops, and
      // mList keeps its items.
      if (list == null) {
        MessageBox.show("没有更多了");
        xListView.stopLoadMore();
      } else if (list.isEmpty()) {
        MessageBox.show("没有更多了");
        xListView.stopLoadMore();
      }
    }
    if (list != null) {
      mList.addAll(list);
    }

    mAdapter = new ListViewAdapter_Content(this, mList);

    mAdapter.setOnItemClickListener(new ListViewAdapter_Content.OnItemClickListener() {

      private static final String TAG = "ContentListActivity";

      @Override public void onClick(Content content, int position) {
        if (content != null) {
          int id = content.getId();
          // Only items whose share flag is 1 open the detail screen.
          if (1 == content.getIsShare()) {
            Intent intent = new Intent();
            intent.putExtra("id", id);
            intent.setClass(ContentListActivity.this, ContentDetailActivity.class);
            startActivity(intent);
          } else {
            MessageBox.show("未公开，不能查看详情");
          }
        }
      }

      @Override public void onAlbumClick(List<Album> albumList, int postion) {
        Log.d(TAG, "ceeeeeeeeeeeeeeonAlbumClick() called with: "
            + "albumList = ["
            + albumList
            + "], postion = ["
            + postion
            + "]");

        // Wraps each album path for the previewer; postion picks the image shown first.
        List infoList = new ArrayList<>();
        for (Album biluImage : albumList) {
          infoList.add(new ContentThumbViewInfo(biluImage.getPath()));
        }

        GPreviewBuilder.from(ContentListActivity.this)
            .setData(infoList)
            .setCurrentIndex(postion)
            .setSingleFling(true)
            .setDrag(true)
            .setType(GPreviewBuilder.IndicatorType.Number) // 指示器类型
            .start();//启动

      }

    });

    bindListView(mAdapter);

    // The page advances only after a non-empty result, so an empty or failed load asks for the
    // same page again. Example: page 1 returns items and page becomes 2; page 2 returns empty and
    // page stays 2.
    if (list == null || list.isEmpty()) {
      return;
    }
    page++;
  }

  /**
   * Yields a list only when the head status is 100 and the data body is present; a null response
   * or any other status gives null.
   */
  private List<Content> getContentList(Response response) {
    if (response != null) {
      ResponseHead head = response.getHead();
      ResponseBody body = response.getBody();

      int errcode = head.getResponse_status();
      switch (errcode) {
        case 100:
          ResponseBody responseBody = response.getData(ResponseBody.class);
          if (responseBody != null) {
            List<Content> list =
                responseBody.getData(new TypeToken<List<Content>>() {
                }.getType());
            return list;
          }
      }
    }
    return null;
  }

}

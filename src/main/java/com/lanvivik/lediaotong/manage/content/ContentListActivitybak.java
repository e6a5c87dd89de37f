/*
 * Shows the same paged check-in list as ContentListActivity, through the base class's initView and
 * loadData hooks instead of onCreate. A wait dialog covers each request until contentListCallback
 * runs. Any logged-in user goes straight to publishing, and detail opens for every item, both from
 * adapter clicks and from the base list's onItemClick.
 */
package com.lanvivik.lediaotong.manage.content;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import api.model.Album;
import api.model.Content;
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
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_content_list_manage) public class ContentListActivitybak
    extends MVPBaseListViewActivity<ContentListViewInterface, ContentListPresenter>
    implements ContentListViewInterface {

  ListViewAdapter_Content mAdapter;
  int memberId;
  List<Content> mList = new ArrayList<>();
  String status = "";
  String isPrize = "";

  @Override protected ContentListPresenter createPresenter() {
    return new ContentListPresenter(this);
  }

  /**
   * Only reads the member filter; the first request is made later in loadData.
   */
  @Override public void initView() {
    super.initView();
    setFormHead("打卡记录");
    memberId = this.getIntent().getIntExtra("memberId", 0);

  }

  @Override public void loadData() {
    super.loadData();
    // Resets paging so each loadData call starts again from page 1.
    page = 1;
    initData(page, pageSize);
  }

  @Override public void initData(int pageNum, int pageSize) {
    getContentList();
  }

  /**
   * Checks login only; auth state is not consulted here.
   */
  @Event({ R.id.tv_menuRight, R.id.tv_publish }) private void tv_menuClick(View view) {
    if (!AppData.isLogin()) {
      startActivity(new Intent(this, LoginActivity.class));
    } else {
      startActivity(new Intent(this, PublishContentV2Activity.class));
    }
  }

  private void getContentList() {
    // Hidden again at the start of contentListCallback.
    MessageBox.showWaitDialog(this, "正在加载");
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
   * On an empty first page, visibility is left unchanged; the list is shown and the no-data panel
   * hidden only when items arrive.
   */
  @Override public void contentListCallback(List<Content> list) {
    MessageBox.hideWaitDialog();
    if (page == 1) {
      mList.clear();
      if (list != null && list.size() > 0) {
        mHolder.setVisibility_VISIBLE(R.id.xListView);
        mHolder.setVisibility_GONE(R.id.ll_nodata);
      }
    } else {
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

    // A new adapter over the full mList is built and rebound on each callback.
    mAdapter = new ListViewAdapter_Content(this, mList);

    mAdapter.setOnItemClickListener(new ListViewAdapter_Content.OnItemClickListener() {

      private static final String TAG = "ContentListActivity";

      // Opens the detail screen for any non-null item, with no share check.
      @Override public void onClick(Content content, int position) {
        if (content != null) {
          int id = content.getId();
          Intent intent = new Intent();
          intent.putExtra("id", id);
          intent.setClass(ContentListActivitybak.this, ContentDetailActivity.class);
          startActivity(intent);
        }
      }

      @Override public void onAlbumClick(List<Album> albumList, int postion) {
        Log.d(TAG, "ceeeeeeeeeeeeeeonAlbumClick() called with: "
            + "albumList = ["
            + albumList
            + "], postion = ["
            + postion
            + "]");

        // Wraps each album path for the previewer; postion picks the first image shown.
        List infoList = new ArrayList<>();
        for (Album biluImage : albumList) {
          infoList.add(new ContentThumbViewInfo(biluImage.getPath()));
        }

        GPreviewBuilder.from(ContentListActivitybak.this)
            .setData(infoList)
            .setCurrentIndex(postion)
            .setSingleFling(true)
            .setDrag(true)
            .setType(GPreviewBuilder.IndicatorType.Number) // 指示器类型
            .start();//启动

      }

    });

    bindListView(mAdapter);

    // Page advances only after a non-empty result, so a failed or empty load repeats the same
    // page.
    if (list == null || list.isEmpty()) {
      return;
    }
    page++;
  }

  /**
   * Returns a list only for head status 100 with a present data body, otherwise null.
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

  /**
   * Handles list-row clicks from the base class and opens detail when the row's item is a Content.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    super.onItemClick(parent, view, position, id);
    Object object = parent.getItemAtPosition(position);
    if (object != null && object instanceof Content) {
      Content content = (Content) object;
      if (content != null) {
        int id2 = content.getId();
        Intent intent = new Intent();
        intent.putExtra("id", id2);
        intent.setClass(this, ContentDetailActivity.class);
        startActivity(intent);
      }
    }
  }
}

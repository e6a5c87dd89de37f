/*
 * Shows one content loaded by ContentDetailPresenter and lets a signed-in member like, comment,
 * edit, change visibility or delete it. loadData asks the presenter for the content. Answers come
 * back through the view callbacks: getContentCallback for the post, bindalbum for the pictures,
 * and showCommentCount and contentListCallback for comments. Edits, likes and comments all report
 * back through editContentCallback. Each sender first sets mAction, plus the pending value for
 * edit and share, and the callback reads and clears it to know what to update. Comments are paged
 * by mCommentPage in pages of COMMENT_PAGE_SIZE; page 1 replaces the list and later pages append
 * to it.
 */
package com.lanvivik.lediaotong.content;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.model.Album;
import api.model.Content;
import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Comment;
import com.lanvivik.lediaotong.adapters.MImageGetter;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.article.CustomTagHandler;
import com.previewlibrary.ZoomMediaLoader;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.dialog.ConfirmDialog;
import custom_view.dialog.EditTextDialog;
import custom_view.dialog.ReplyDialog;

import java.util.ArrayList;
import java.util.List;

import model.AppData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

/**
 * One check-in post (extra "id"): text, pictures (tap to preview), place, water and weather, views
 * and likes, and its comments. A signed-in member can like, comment, and through "管理" edit the
 * text, switch public/private or delete the post; the server refuses these on another's post.
 */
@ContentView(R.layout.activity_content_detail)
public class ContentDetailActivity extends MVPBaseActivity<ContentDetailViewInterface, ContentDetailPresenter> implements ContentDetailViewInterface {

    /**
     * The presenter answers edit, share, like and comment all through editContentCallback, so the
     * screen remembers which of them it sent last.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_EDIT = 1;
    private static final int ACTION_SHARE = 2;
    private static final int ACTION_UP = 3;
    private static final int ACTION_COMMENT = 4;

    /**
     * Rows per comment request, used both for the first page and for each "more" page.
     */
    private static final int COMMENT_PAGE_SIZE = 10;

    /**
     * Content id from the "id" extra, 0 when missing, and passed to every presenter call.
     */
    private int mId;
    /**
     * Null until getContentCallback brings a post, and null after a failed load; the like, comment
     * and 管理 handlers then return early.
     */
    private Content mContent;
    private int mAction = ACTION_NONE;
    /**
     * The text sent with the last edit and the visibility sent with the last switch; they are
     * applied to the screen only when the server answers 200.
     */
    private String mPendingText;
    private int mPendingShare;

    private int mCommentPage = 1;
    /**
     * Comment total from showCommentCount, compared with the rows shown to decide whether to offer
     * more.
     */
    private int mCommentTotal = 0;
    private List<Content> mCommentList = new ArrayList<>();
    private ListViewAdapter_Comment mCommentAdapter;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    @ViewInject(R.id.lv_comment)
    private MyListView lv_comment;

    @Override
    protected ContentDetailPresenter createPresenter() {
        return new ContentDetailPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("打卡详情");
        // Only a signed-in user gets the 管理 menu text.
        if (AppData.isLogin()) {
            setMenuText("管理");
        }
        // The preview screen loads pictures through this loader.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
    }

    @Override
    public void initData() {
        super.initData();
        mId = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void loadData() {
        super.loadData();
        MessageBox.showWaitDialog(this, "正在加载");
        // A reload restarts comments at page 1, so the first page the presenter sends replaces the
        // list.
        mCommentPage = 1;
        // Binds the header through mHolder, then the pictures, then the first page of comments.
        mPresenter.getContent(mId, mHolder);
    }

    @Override
    public void getContentCallback(Content data) {
        MessageBox.hideWaitDialog();
        mContent = data;
        // A null post leaves mContent null, so the buttons that need it do nothing.
        if (data == null) {
            MessageBox.show("未获取到打卡内容");
            return;
        }
        // The presenter writes the body as plain text right after this call; the HTML version
        // replaces it once that is done.
        final String html = data.getContent();
        tv_content.post(new Runnable() {
            @Override
            public void run() {
                showHtmlContent(html);
            }
        });
    }

    private void showHtmlContent(String html) {
        if (CommFun.isNullOrEmpty(html)) {
            tv_content.setText("");
            return;
        }
        // CustomTagHandler is given the view's text colours, and MImageGetter loads inline images
        // into tv_content.
        CustomTagHandler tagHandler = new CustomTagHandler(this, tv_content.getTextColors());
        tv_content.setText(Html.fromHtml(html, new MImageGetter(tv_content, this), tagHandler));
    }

    @Override
    public void bindalbum(List<Album> albumList) {
        // A null album list is treated as empty, which hides the grid.
        final List<Album> list = albumList != null ? albumList : new ArrayList<Album>();
        if (list.isEmpty()) {
            recyclerview.setVisibility(View.GONE);
            return;
        }
        recyclerview.setVisibility(View.VISIBLE);
        RecyclerViewAdapterAlbum adapter = new RecyclerViewAdapterAlbum(list);
        adapter.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                preview(list, position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
        // Pictures are laid out three to a row.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerview.setAdapter(adapter);
    }

    private void preview(List<Album> list, int position) {
        ContentThumbViewInfo.preview(this, list, position);
    }

    @Override
    public void editContentCallback(Response response) {
        // The action is read and reset before anything else, so a null or failed answer still
        // clears it and cannot be taken for the next one.
        int action = mAction;
        mAction = ACTION_NONE;
        if (response == null) {
            return;
        }
        if (200 != response.getCode()) {
            showFailure(response);
            return;
        }
        switch (action) {
            case ACTION_EDIT:
                MessageBox.show("修改成功");
                if (mContent != null) {
                    mContent.setContent(mPendingText);
                }
                showHtmlContent(mPendingText);
                break;
            case ACTION_SHARE:
                MessageBox.show("设置成功");
                if (mContent != null) {
                    mContent.setIsShare(mPendingShare);
                }
                mHolder.setText(R.id.tv_isShare, mPendingShare == 1 ? "公开可见" : "仅我可见");
                break;
            case ACTION_UP:
                if (mContent != null) {
                    // A like flips the local state instead of reloading the post. The count moves
                    // by one and never below 0, and the shown number adds upCountVirtual. For
                    // example, upCount 4 and virtual 10 with a new like give 5 stored and 15
                    // shown.
                    boolean up = !mContent.isUp();
                    mContent.setUp(up);
                    mContent.setUpCount(Math.max(0, mContent.getUpCount() + (up ? 1 : -1)));
                    int upCount = mContent.getUpCount() + mContent.getUpCountVirtual();
                    mHolder.setText(R.id.tv_upCount, "" + upCount)
                            .setImageResource(R.id.icon_zan, up ? R.mipmap.icon_zan_1 : R.mipmap.icon_zan);
                }
                break;
            case ACTION_COMMENT:
                MessageBox.show("评论成功");
                // After a new comment, the first page is loaded again and replaces the list.
                mCommentPage = 1;
                mPresenter.commentList(mId, mCommentPage, COMMENT_PAGE_SIZE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setIsShareCallback(Response response) {
        // The visibility answer goes through the shared handler with the share action set, so it
        // takes the ACTION_SHARE branch with mPendingShare.
        mAction = ACTION_SHARE;
        editContentCallback(response);
    }

    @Override
    public void deleteContentCallback(Response response) {
        if (response == null) {
            return;
        }
        if (200 == response.getCode()) {
            MessageBox.show("删除成功");
            finish();
        } else {
            showFailure(response);
        }
    }

    private void showFailure(Response response) {
        // A 401 sends the user to sign in; other failures show the server message, or 操作失败 when
        // there is none.
        if (401 == response.getCode()) {
            gotoLogin("登录已过期，请重新登录");
        } else {
            MessageBox.show(CommFun.notEmpty(response.getMsg()) ? response.getMsg() : "操作失败");
        }
    }

    @Override
    public void showCommentCount(int count) {
        // Stored so contentListCallback can compare the rows shown with this total.
        mCommentTotal = count;
        mHolder.setText(R.id.tv_commentCount, "评论（" + count + "）");
    }

    @Override
    public void contentListCallback(List<Content> list) {
        if (mCommentPage == 1) {
            mCommentList.clear();
        }
        mCommentList.addAll(list);
        // The adapter is made once over mCommentList and afterwards only notified, because the
        // same list is changed in place.
        if (mCommentAdapter == null) {
            mCommentAdapter = new ListViewAdapter_Comment(this, mCommentList);
            mCommentAdapter.setOnItemClickListener(new ListViewAdapter_Comment.OnItemClickListener() {
                @Override
                public void onClick(Content content, int position) {
                }

                @Override
                public void onAlbumClick(List<Album> albumList, int position) {
                    preview(albumList, position);
                }
            });
            lv_comment.setAdapter(mCommentAdapter);
        } else {
            mCommentAdapter.notifyDataSetChanged();
        }

        if (mCommentList.isEmpty()) {
            mHolder.setVisibility_VISIBLE(R.id.tv_noComment);
        } else {
            mHolder.setVisibility_GONE(R.id.tv_noComment);
        }
        // More pages while fewer comments are shown than the total and the last page was not empty.
        if (!list.isEmpty() && mCommentList.size() < mCommentTotal) {
            mHolder.setVisibility_VISIBLE(R.id.tv_moreComment);
        } else {
            mHolder.setVisibility_GONE(R.id.tv_moreComment);
        }
    }

    @Event(R.id.tv_moreComment)
    private void tv_moreCommentClick(View view) {
        // The page counter advances before the request, so the answer is appended because the page
        // is no longer 1.
        mCommentPage++;
        mPresenter.commentList(mId, mCommentPage, COMMENT_PAGE_SIZE);
    }

    /**
     * Like, or take the like back: type 1 likes, 0 takes it back.
     */
    @Event(R.id.ll_up)
    private void ll_upClick(View view) {
        if (mContent == null || !checkLogin()) {
            return;
        }
        mAction = ACTION_UP;
        // Sends 0 when already liked and 1 otherwise; the local state flips only on a 200 answer
        // in editContentCallback.
        mPresenter.up(mId, mContent.isUp() ? 0 : 1);
    }

    @Event(R.id.tv_comment)
    private void tv_commentClick(View view) {
        if (mContent == null || !checkLogin()) {
            return;
        }
        ReplyDialog dialog = new ReplyDialog(this);
        dialog.setDialogListener(new ReplyDialog.DialogListener() {
            @Override
            public void onOkClick(String content) {
                // mAction is set only when the user confirms, so cancelling the dialog leaves it
                // unchanged.
                mAction = ACTION_COMMENT;
                mPresenter.commentAdd(mId, content);
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.show();
    }

    /**
     * "管理": edit the text, switch public/private, or delete.
     */
    @Event(R.id.tv_menu)
    private void tv_menuClick(View view) {
        if (mContent == null || !checkLogin()) {
            return;
        }
        // isShare 1 means public. The second menu item offers the opposite setting, and
        // mPendingShare holds the value sent.
        final boolean isPublic = mContent.getIsShare() == 1;
        String[] items = {"编辑内容", isPublic ? "设为仅我可见" : "设为公开可见", "删除"};
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 edits, item 1 switches visibility, and any other index deletes.
                        if (which == 0) {
                            editContent();
                        } else if (which == 1) {
                            mPendingShare = isPublic ? 0 : 1;
                            mAction = ACTION_SHARE;
                            mPresenter.setIsShare(mId, mPendingShare);
                        } else {
                            deleteContent();
                        }
                    }
                })
                .show();
    }

    private void editContent() {
        String text = "";
        if (CommFun.notEmpty(mContent.getContent())) {
            // The stored content may be HTML, so it is turned into plain text for the edit box;
            // the plain text sent back is rendered by showHtmlContent after success.
            text = Html.fromHtml(mContent.getContent()).toString().trim();
        }
        EditTextDialog dialog = new EditTextDialog(this, "编辑内容", text);
        dialog.setDialogListener(new EditTextDialog.DialogListener() {
            @Override
            public void onOkClick(String text) {
                // Empty text is refused before any request, and mAction is left unchanged.
                if (CommFun.isNullOrEmpty(text)) {
                    MessageBox.show("内容不能为空");
                    return;
                }
                mPendingText = text;
                mAction = ACTION_EDIT;
                mPresenter.editContent(mId, text);
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.show();
    }

    private void deleteContent() {
        ConfirmDialog dialog = new ConfirmDialog(this, "确定删除这条打卡吗？");
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onOkClick() {
                // Deletion does not use mAction; its answer comes to deleteContentCallback, which
                // closes the screen on 200.
                mPresenter.deleteContent(mId);
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.show();
    }
}

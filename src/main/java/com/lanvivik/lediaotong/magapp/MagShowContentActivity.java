/*
 * Shows one content item passed in as JSON through the intent, with its author, HTML body, picture
 * grid and comment list, and lets a logged-in user post a comment. initData parses the item and
 * calls bindMagShowContent, which stores it in mMagShowContent, fills the views and triggers
 * listComment. memberInfo runs alongside and stores the current member in mMember. Posting a
 * comment needs both fields: the input click and showCommentAdd require a member with a non-zero
 * getDiscuzUid(), and a successful post re-runs bindMagShowContent so the comment list reloads.
 * Inline images in the HTML are loaded asynchronously by MImageGetter.
 */
package com.lanvivik.lediaotong.magapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.ResponseMag;
import api.model.Album;
import api.model.Member;
import api.model.MemberModel;
import api.model.Response;
import api.model.magapp.MagComment;
import api.model.magapp.MagShowContent;
import api.model.magapp.MagUser;
import api.model.magapp.PicInfo;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MagComment;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.article.CustomTagHandler;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.MyScrollView;
import custom_view.dialog.ReplyDialog;
import custom_view.popup_window.ImagePopupWindow;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import utils.CommFun;
import utils.JsonConvertor;
import utils.TextViewBean;

@ContentView(R.layout.activity_mag_show_content)
public class MagShowContentActivity extends BaseActivity {
    private static final String TAG = "MagShowContentActivity";

    /**
     * Rebuilt on every bindAlbumList call from the item's pictures.
     */
    RecyclerViewAdapterAlbum adapterAlbum;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    private int mId;
    MagShowContent mMagShowContent;
    /**
     * Holds the collapse toggle state and the measured full line count of headTv; the post-layout
     * runnable and the checkbox listener both use it.
     */
    TextViewBean textViewBean = new TextViewBean();

    @ViewInject(R.id.zhuanfa_head)
    private TextView headTv;

    /**
     * Null until memberInfo succeeds; while null, both comment actions show a not-logged-in
     * message instead of proceeding.
     */
    Member mMember;

    @Override
    public void initView() {
        super.initView();
        // Uses the caller's "title" extra when it is non-empty, otherwise a default heading.
        String title = getIntent().getStringExtra("title");
        if (CommFun.notEmpty(title)) {
            setFormHead(title, true);
        } else {
            setFormHead("资讯详情", true);
        }


    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without a non-empty "magShowContent" extra nothing is bound and memberInfo is never
            // called, so commenting stays blocked by the null checks.
            String magShowContentJson = intent.getStringExtra("magShowContent");
            if (CommFun.notEmpty(magShowContentJson)) {
                MagShowContent magShowContent = JsonConvertor.fromJson(magShowContentJson, MagShowContent.class);
                bindMagShowContent(magShowContent);
                // Runs after binding starts; the member request and the comment request are
                // independent, and either may finish first.
                memberInfo();

            }
        }
    }

    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;

    public void memberInfo() {
        PageData pageData = new PageData();
        // Sends an empty PageData; only a response with code 200 and a non-null member updates
        // mMember, and other outcomes leave the previous value.
        ApiUtils.postRequest(Const.memberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isFromCache, Response response) {
                super.onSuccess(isFromCache, response);
                if (response != null && 200 == response.getCode()) {
                    MemberModel memberModel = response.getDataVO(MemberModel.class);
                    if (memberModel != null) {
                        mMember = memberModel.getMember();
                        if (mMember == null) {
                            return;
                        }
                        Member member = mMember;
                    }

                }

            }
        });


    }

    @Event(R.id.et_content)
    private void et_contentClick(View view) {
        if (mMember == null) {
            MessageBox.show("当前用户未登录");
            return;
        }
        // A uid of 0 means the member has no linked account for commenting, so the reply dialog is
        // not opened.
        if (mMember.getDiscuzUid() == 0) {
            MessageBox.show("未绑定【17钓鱼APP】账号");
            return;
        }
        // The text accepted in the dialog arrives as tag and is posted as the comment body; cancel
        // does nothing.
        ReplyDialog replyDialog = new ReplyDialog(this);
        replyDialog.setDialogListener(new ReplyDialog.DialogListener() {
            @Override
            public void onOkClick(String tag) {
                showCommentAdd(tag);
            }

            @Override
            public void onCancelClick() {

            }
        });
        replyDialog.show();
    }


    @ViewInject(R.id.xListView)
    protected MyListView xListView;

    /**
     * Checks the content and member state again before posting; the uid rule matches
     * et_contentClick, so no request goes out with uid 0.
     */
    private void showCommentAdd(String content) {
        if (mMagShowContent == null) {
            MessageBox.show("未获取到内容");
            return;
        }

        if (mMember == null) {
            MessageBox.show("当前用户未登录");
            return;
        }
        int uid = mMember.getDiscuzUid();
        if (uid == 0) {
            MessageBox.show("未绑定【17钓鱼APP】账号");
            return;
        }

        int content_id = mMagShowContent.getId();
        String url = Constants.domain + "mag/open/appApi/showCommentAdd2";

        RequestParams params = new RequestParams(url);

        params.addBodyParameter("secret", Constants.secret);
        params.addBodyParameter("uid", uid + "");
        params.addBodyParameter("content_id", content_id);
        params.addBodyParameter("content", content);


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: " + result);

                ResponseMag rsp = JsonConvertor.fromJson(result, ResponseMag.class);
                if (rsp != null) {
                    // Any parseable reply triggers a re-bind, whatever its code. Re-binding calls
                    // listComment again so the new comment shows, and it also rebuilds the header
                    // text and the album grid.
                    bindMagShowContent(mMagShowContent);

                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });


    }

    private void listComment(int content_id) {

        String url = Constants.domain + "mag/open/appApi/listComment";

        RequestParams params = new RequestParams(url);

        params.addBodyParameter("secret", Constants.secret);
        params.addBodyParameter("content_id", content_id);
        // Comments are requested in descending order.
        params.addBodyParameter("sort", "desc");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: " + result);

                ResponseMag rsp = JsonConvertor.fromJson(result, ResponseMag.class);
                if (rsp != null) {
                    if (100 == rsp.getCode()) {
                        Object list = rsp.getList();
                        if (list != null) {
                            String listStr = JsonConvertor.toJson(list);

                            List<MagComment> magCommentList = JsonConvertor.fromJson(listStr, new TypeToken<List<MagComment>>() {
                            }.getType());

                            // A fresh adapter replaces the previous one on each call, so a reload
                            // after posting shows the whole list again.
                            ListViewAdapter_MagComment listViewAdapter_magComment = new ListViewAdapter_MagComment(MagShowContentActivity.this, magCommentList);
                            xListView.setAdapter(listViewAdapter_magComment);

                        }

                    }

                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });


    }

    private void bindMagShowContent(MagShowContent magShowContent) {
        mMagShowContent = magShowContent;
        // A null item is still stored, which later makes showCommentAdd report missing content.
        if (mMagShowContent != null) {
            listComment(magShowContent.getId());

            MagUser user = magShowContent.getUser();
            if (user != null) {
                mHolder.setText(R.id.tv_nickname, user.getName());
                String head = user.getHead();
                // The avatar view is made visible only when a head URL exists; otherwise its
                // visibility is left as the layout set it.
                if (CommFun.notEmpty(head)) {
                    mHolder.setVisibility_VISIBLE(R.id.img_avatar);
                    mHolder.setImageURL(R.id.img_avatar, head, 200, 200, 100);
                }
            }


            mHolder.setText(R.id.tv_createTime, magShowContent.getCreate_time_str());
            TextView viewById = mHolder.getView(R.id.tv_content);

            CustomTagHandler customTagHandler = new CustomTagHandler(this, viewById.getTextColors());

            Log.d(TAG, "bindMagShowContent: " + magShowContent.getContent());
            // The same HTML is rendered twice: in full into tv_content, and into headTv, which is
            // capped at 3 lines. Each TextView gets its own MImageGetter so the right view is
            // refreshed when an image arrives.
            viewById.setText(Html.fromHtml(magShowContent.getContent().toString(), new MImageGetter(viewById, this), customTagHandler));
            headTv.setText(Html.fromHtml(magShowContent.getContent().toString(), new MImageGetter(headTv, this), customTagHandler));
            headTv.setMaxLines(3);
            CheckBox checkBox = mHolder.getView(R.id.check_zhankai);
            textViewBean.setChecked(checkBox.isChecked());
            // 布局完成后根据实际行数决定是否显示展开开关
            headTv.post(new Runnable() {
                @Override
                public void run() {
                    // The measured count becomes the expanded maxLines; for example, 7 lines shows
                    // the toggle, while 3 or fewer hides it.
                    textViewBean.setMaxLines(headTv.getLineCount());
                    if (headTv.getLineCount() > 3) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }
                }
            });
            // Checked means collapsed, with 3 lines and the label 全文; unchecked expands to the
            // stored line count with the label 收起.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    textViewBean.setChecked(b);
                    if (b) {
                        checkBox.setText("全文");
                        headTv.setMaxLines(3);
                        headTv.postInvalidate();
                    } else {
                        headTv.setMaxLines(textViewBean.getMaxLines());
                        headTv.postInvalidate();
                        checkBox.setText("收起");
                    }
                }
            });
            // Re-applies the stored state; CompoundButton only calls the listener when the value
            // changes, so on first bind the 3-line limit set above stays in place.
            checkBox.setChecked(textViewBean.isChecked());

            // Each PicInfo URL becomes an Album path; when pics_arr is null, the grid keeps
            // whatever adapter it already had.
            List<PicInfo> pics_arr = magShowContent.getPics_arr();
            if (pics_arr != null) {
                List<Album> albumList = new ArrayList<>();
                for (PicInfo pic : pics_arr) {
                    String url = pic.getUrl();
                    Album album = new Album();
                    album.setPath(url);
                    albumList.add(album);

                }
                bindAlbumList(albumList);


            }

        }

    }

    private void bindAlbumList(List<Album> albumList) {
        adapterAlbum = new RecyclerViewAdapterAlbum(albumList);

        //设置每一行展示几列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);


        // Pictures are laid out in a 3-column vertical grid.
        recyclerview.setLayoutManager(gridLayoutManager);


        recyclerview.setAdapter(adapterAlbum);


        //绑定监听
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {// 短按点击  查看大图

                // Looks up the list captured at bind time, so positions match this adapter's data.
                Album album = albumList.get(position);
                if (album != null) {
                    String path = album.getPath();
                    // Opens the picture's path in a popup anchored on mContentView.
                    ImagePopupWindow popupWindow = new ImagePopupWindow(MagShowContentActivity.this, path);
                    popupWindow.showPopupWindow(mContentView);
                }


            }

            @Override
            public void onLongClick(View view, int position) {// 长按点击


            }
        });


    }


    /**
     * Html.ImageGetter that returns a placeholder at once and fills it when Glide finishes
     * loading, since fromHtml needs a Drawable synchronously.
     */
    public class MImageGetter implements Html.ImageGetter {

        Context context;
        TextView container;

        /**
         * 构造方法，传入TextView用来重绘，不然显示不出来
         */
        public MImageGetter(TextView container, Context context) {
            this.context = context;
            this.container = container;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Starts empty with zero bounds, so the image takes no space until level 1 is added
            // below.
            LevelListDrawable levelDrawable = new LevelListDrawable();
            Glide.with(context)
                    .load(source)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (resource != null) {

                                // Renders into a bitmap of the drawable's intrinsic size:
                                // ARGB_8888 keeps transparency, while an opaque source uses
                                // RGB_565. For example, an opaque 300x200 image becomes a 300x200
                                // RGB_565 bitmap, and the placeholder bounds become 0,0,300,200.
                                Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);

                                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                resource.draw(canvas);


                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                levelDrawable.addLevel(1, 1, bitmapDrawable);
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                levelDrawable.setBounds(0, 0, width, height);
                                // Level 1 selects the bitmap added for the range 1..1.
                                levelDrawable.setLevel(1);
                                // 重新设置文本以刷新显示
                                container.invalidate();
                                // Setting the same text again makes the TextView lay out anew with
                                // the new drawable bounds; invalidate alone only repaints.
                                container.setText(container.getText());


                            }
                        }
                    });

            return levelDrawable;
        }
    }


}

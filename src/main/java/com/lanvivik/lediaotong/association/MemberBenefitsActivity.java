/*
 * Shows the association member-benefits screen: an article loaded by id, the user's first member
 * card with its status and expiry, a daily VIP points task and a VIP activation code. initData
 * fires three independent presenter requests whose callbacks fill the views. The member-info
 * callback then chains further requests, so mMember and mMemberCardVipCode stay null until those
 * replies arrive, and btn_receive acts on whatever state has arrived. Expiry is counted in whole
 * days and can raise a renewal dialog and reveal btn_renew, while article HTML is rendered with an
 * image getter that fills in pictures as Glide delivers them.
 */
package com.lanvivik.lediaotong.association;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import api.model.Article;
import api.model.Member;
import api.model.MemberCard;
import api.model.MemberCardVipCode;
import api.model.MemberModel;
import api.model.Response;
import api.model.Task;

import base.mvp.MVPBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.article.CustomTagHandler;
import com.lanvivik.lediaotong.goods.GoodsDetailActivity;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;

import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.ScreenUtils;

@ContentView(R.layout.activity_association_member_benefits)
public class MemberBenefitsActivity extends MVPBaseActivity<MemberBenefitsViewInterface, MemberBenefitsPresenter> implements MemberBenefitsViewInterface {

    /**
     * Set by binMember from the member-info reply; it is null until then, or when the reply
     * carries no member, and btn_receive treats null as an expired login.
     */
    Member mMember;
    /**
     * First entry of the latest VIP-code list reply; status 3 marks a code that btn_receive
     * copies, and any other state makes btn_receive request a new code.
     */
    MemberCardVipCode mMemberCardVipCode;
    /**
     * Article id from the launching intent, falling back to 115 when the extra is absent.
     */
    private int mId;
    private Article mArticle;
    private int mType;

    @Override
    protected MemberBenefitsPresenter createPresenter() {
        return new MemberBenefitsPresenter(MemberBenefitsActivity.this);
    }

    @Override
    public void initView() {
        super.initView();
        // bindArticle later calls setFormHead again with the article title, replacing this
        // heading.
        super.setFormHead("会员权益", true);
    }

    @Override
    public void initData() {

        // When the activity has no intent both fields keep 0, so the article request goes out with
        // id 0 rather than the 115 default.
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getIntExtra("id", 115);
            mType = intent.getIntExtra("type", 0);
        }

        // The three requests are independent and may complete in any order; each callback updates
        // only its own views.
        mPresenter.memberInfo();
        mPresenter.articleInfo(mId);
        mPresenter.memberCardList();
    }

    @Override
    public void memberCardListCallback(List<MemberCard> list) {
        // Only the first card is shown; for an unknown status both strings stay empty, yet the
        // card block is still made visible with blank text.
        String status = "";
        String endTime = "";
        if (list != null && list.size() > 0) {
            MemberCard memberCard = list.get(0);
            if (memberCard != null) {
                // 0 means pending review and 2 means rejected, both showing the application time;
                // 1 is an active card showing its number and expiry date.
                switch (memberCard.getStatus()) {
                    case 0:
                        status = "待审核";
                        endTime = "申请时间： " + memberCard.getCreateTime();
                        break;
                    case 1:
                        status = "会员号：" + memberCard.getCardNo();
                        endTime = "有效期至： " + memberCard.getEndTime();

                        // Worked example: a card ending in 45 days replaces the date with a 45-day
                        // countdown; one that ended 3 days ago gives -3 and shows the
                        // expired-for-3-days text; at 60 or more the expiry date stays.
                        int cardTime = getCardTime(memberCard.getEndTime());
                        if (cardTime < 60) {
                            endTime = "剩余" + cardTime + "天到期";
                            if (cardTime < 0) {
                                endTime = "已过期" + (0 - cardTime) + "天";
                            }
                        }
                        // With no stored threshold, no dialog appears and this code does not
                        // reveal btn_renew; 30 is the fallback handed to toInt32. Because the test
                        // is cardTime < tipDays, a card 10 days from expiry under threshold 30
                        // raises the dialog each time this callback runs.
                        String vipTipDaysStr = CommFunAndroid.getSharedPreferences("app.vipTipDays");
                        if (CommFun.notEmpty(vipTipDaysStr)) {
                            int tipDays = CommFun.toInt32(vipTipDaysStr, 30);
                            if (cardTime < tipDays) {
                                String str = "您的会员卡还有" + cardTime + "天到期";
                                if (cardTime < 0) {
                                    str = "您的会员卡已到期" + (0 - cardTime) + "天，请及时续缴会费";
                                }
                                showTip(str);

                                mHolder.setVisibility_VISIBLE(R.id.btn_renew);
                            }
                        }

                        break;
                    case 2:
                        status = "审核失败";
                        endTime = "申请时间： " + memberCard.getCreateTime();
                        break;
                    default:
                        break;
                }

                // A card exists, so the join button gives way to the card block.
                mHolder.setVisibility_GONE(R.id.btn_association)
                        .setVisibility_VISIBLE(R.id.ll_memberCard)
                        .setText(R.id.tv_memberCardNo, status)
                        .setText(R.id.tv_endTime, endTime);
            } else {
                // A null first element is handled like having no card: the join prompt returns and
                // the card texts are cleared.
                mHolder.setVisibility_GONE(R.id.ll_memberCard)
                        .setText(R.id.btn_association, "申请加入")
                        .setVisibility_VISIBLE(R.id.btn_association)
                        .setText(R.id.tv_memberCardNo, "")
                        .setText(R.id.tv_endTime, "");
            }
        } else {
            // The presenter only calls back with non-null lists, so this branch is reached for an
            // empty list.
            mHolder.setVisibility_GONE(R.id.ll_memberCard)
                    .setText(R.id.btn_association, "申请加入")
                    .setVisibility_VISIBLE(R.id.btn_association)
                    .setText(R.id.tv_memberCardNo, "")
                    .setText(R.id.tv_endTime, "");
        }
    }

    /**
     * Whole days from now until endTime_str, found by dividing the millisecond gap by 86,400,000
     * with integer division, which truncates toward zero: 36 hours ahead gives 1, and 12 hours
     * past gives 0 rather than -1, so a card expired under a day still counts as 0 days left. Null
     * or empty input returns 0.
     */
    private int getCardTime(String endTime_str) {
        if (!CommFun.isNullOrEmpty(endTime_str)) {
            Date endTime = CommFun.toDate(endTime_str);
            Date now = new Date();
            long betweenTime = endTime.getTime() - now.getTime();
            int days = (int) (betweenTime / (60 * 60 * 1000 * 24));
            return days;
        }

        return 0;
    }

    /**
     * Confirm opens GoodsDetailActivity with id extra 2, the same target as btn_renew; cancel only
     * dismisses the dialog.
     */
    private void showTip(String tip) {
        ConfirmDialog dialog = new ConfirmDialog(this, "系统提示", tip, "立即续费", "关闭提示");
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onOkClick() {
               Intent intent = new Intent(MemberBenefitsActivity.this, GoodsDetailActivity.class);
               intent.putExtra("id",2);
               startActivity(intent);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    @Event(value = R.id.btn_renew)
    private void btn_renewClick(View view) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("id",2);
        startActivity(intent);
    }

    /**
     * No member yet shows a login message; a non-VIP is sent to MainActivity and this screen
     * closes; a VIP holding a status-3 code copies it and opens the WeChat mini program; otherwise
     * a new code is requested and receiveVipCodeCallback reloads the list.
     */
    @Event(value = R.id.btn_receive)
    private void btn_receiveClick(View view) {
        if (mMember == null) {
            MessageBox.show("登录状态已过期，请重新登录");
            return;
        }

        if (!mMember.isVip()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            boolean has = false;
            // Repeats the labelling done in memberCardVipCodeListCallback so the button and code
            // text match the code about to be copied.
            if (mMemberCardVipCode != null && 3 == mMemberCardVipCode.getStatus()) {
                has = true;
                mHolder.setText(R.id.btn_receive, "立即激活")
                        .setText(R.id.tv_vipCode, mMemberCardVipCode.getVipCode());
            }
            if (!has) {
                //尝试领取激活码
                mPresenter.receiveVipCode();
            } else {
                //复制激活码，并打开微信小程序
                String vipCode = mMemberCardVipCode.getVipCode();
                if (CommFun.notEmpty(vipCode)) {
                    // The code goes on the clipboard as plain text before the mini program opens,
                    // so the user can paste it there.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", vipCode);
                    clipboard.setPrimaryClip(clip);
                    MessageBox.show("激活码已复制，可长按粘贴");
                    gotoWxMini("YOUR_MINI_PROGRAM_ID", "");
                } else {
                    MessageBox.show("未获取到激活码");
                }
            }
        }
    }

    @Override
    public void memberInfoCallback(Response response) {
        if (response != null) {
            if (200 == response.getCode()) {
                MemberModel memberModel = null;
                memberModel = (MemberModel) response.getDataVO(MemberModel.class);
                binMember(memberModel);
            } else if (401 == response.getCode()) {
                MessageBox.show("登录已过期，请重新登录！");
            }
        }
    }


    @Override
    public void taskvipTaskInfoCallback(Task task) {
        if (task != null) {
            task.getBtnTitle();
            // Status 0 hides the task button, 1 offers today's points and 2 shows them as claimed;
            // other values leave the button as it was.
            switch (task.getStatus()) {
                case 0:
                    mHolder.setVisibility_GONE(R.id.btn_taskDo);
                    break;
                case 1:
                    mHolder.setText(R.id.btn_taskDo, "领取今日积分")
                            .setVisibility_VISIBLE(R.id.btn_taskDo);
                    break;
                case 2:
                    mHolder.setText(R.id.btn_taskDo, "已领取")
                            .setVisibility_VISIBLE(R.id.btn_taskDo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the take request whatever the button label; taskVipTakeCallback refreshes the task
     * state only on a 200 reply.
     */
    @Event(value = R.id.btn_taskDo)
    private void btn_taskDoClick(View view) {

        mPresenter.taskVipTake();
    }

    @Override
    public void taskVipTakeCallback(Response response) {
        if (response != null) {
            if (200 == response.getCode()) {
                // Reloading the task info lets the server's new status relabel the button, for
                // example to the claimed text for status 2.
                mPresenter.taskvipTaskInfo();
            }
        }
    }

    /**
     * Second stage of loading: stores the member, asks for the daily task only for VIPs, sets the
     * receive button's first label, then loads the VIP-code list, whose callback may relabel the
     * button. Nothing happens when the holder or model is missing, or when the model has no
     * member.
     */
    private void binMember(MemberModel memberModel) {
        if (memberModel != null && mHolder != null) {

            mMember = memberModel.getMember();
            memberModel.getMemberAuth();

            if (mMember == null) {
                return;
            }
            if (mMember.isVip()) {
                mPresenter.taskvipTaskInfo();

                mHolder.setText(R.id.btn_receive, "领取激活码");
            } else {
                mHolder.setText(R.id.btn_receive, "加入协会");

            }

            mPresenter.getMemberCardVipCodeList();
        }
    }

    @Override
    public void bindArticle(Article article) {
        if (article != null) {
            int upCount = article.getUpCount();
            int upCountVirtual = article.getUpCountVirtual();
            // The displayed like count adds real and virtual likes, e.g. 12 real plus 30 virtual
            // shows 42.
            int upTotal = upCount + upCountVirtual;
            article.isUp();

            setFormHead(article.getTitle());

            mHolder.setText(R.id.tv_title, article.getTitle())
                    .setText(R.id.tv_upCount, upTotal + "");
            TextView tv_content = mHolder.getView(R.id.tv_content);
            CustomTagHandler customTagHandler = new CustomTagHandler(this, tv_content.getTextColors());
            // Content is parsed as HTML with a tag handler given the view's text colours and an
            // MImageGetter that supplies images once they load.
            tv_content.setText(Html.fromHtml(article.getContent(), new MImageGetter(tv_content, this), customTagHandler));
        }
    }

    @Override
    public void memberCardVipCodeListCallback(List<MemberCardVipCode> list) {
        if (list != null && list.size() > 0) {
            MemberCardVipCode memberCardVipCode = list.get(0);
            // The first code is stored even when its status is not 3, so btn_receive sees the
            // latest state; an empty list keeps the previous code.
            mMemberCardVipCode = memberCardVipCode;
            if (memberCardVipCode != null && 3 == memberCardVipCode.getStatus()) {
                mHolder.setText(R.id.btn_receive, "立即激活")
                        .setText(R.id.tv_vipCode, memberCardVipCode.getVipCode());
            }
        }
    }

    @Override
    public void receiveVipCodeCallback(Response response) {
        if (response != null) {
            if (response.getCode() == 200) {
                MessageBox.show("领取成功");
            }
            // The list is reloaded whatever the reply code, so even a failed claim refreshes
            // mMemberCardVipCode; only 200 shows the success message.
            mPresenter.getMemberCardVipCodeList();
        }
    }

    /**
     * Html.fromHtml calls getDrawable once per img tag and needs a drawable at once, so an empty
     * LevelListDrawable is returned and later filled when Glide delivers the image.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context context;
        TextView container;

        public MImageGetter(TextView textView, Context context) {
            this.context = context;
            this.container = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            // At level 0 it holds no drawable and draws nothing, so the text lays out without the
            // image until level 1 is added and selected below.
            final LevelListDrawable urlDrawable = new LevelListDrawable();

            Glide.with(this.context)
                    .load(source)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (resource != null) {
                                // Redraws the loaded drawable into a bitmap of its intrinsic size,
                                // choosing ARGB_8888 when it is not opaque and RGB_565 when it is.
                                Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                resource.draw(canvas);

                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

                                urlDrawable.addLevel(1, 1, bitmapDrawable);

                                // Scales to screen width while keeping the aspect ratio,
                                // multiplying before dividing to keep integer precision: a 400×300
                                // image on a 1080-pixel screen gets height 300 × 1080 / 400 = 810.
                                // Both branches set the same bounds, so smaller images are
                                // enlarged too.
                                int with = ScreenUtils.getScreenWidth(context);
                                int height = bitmap.getHeight() * with / bitmap.getWidth();
                                if (bitmap.getWidth() > with) {
                                    urlDrawable.setBounds(0, 0, with, height);
                                } else {
                                    urlDrawable.setBounds(0, 0, with, height);
                                }

                                // Level 1 shows the bitmap; setting the same text again makes the
                                // TextView re-measure its spans so the new bounds take effect.
                                urlDrawable.setLevel(1);
                                container.invalidate();
                                container.setText(container.getText());
                            }
                        }
                    });

            return urlDrawable;
        }
    }
}

/*
 * Hosts the ID-card photo screen on top of TakePhotoActivity. It inflates the layout, keeps an
 * IdcardVerifyHelper bound to the root view and reacts to taps on the two card areas. Either card
 * area opens a photo-source popup, and both the camera and the album choice open
 * RealnameAuthActivity. When TakePhoto reports success, the images are passed to ResultActivity
 * under the "images" extra.
 */
package com.lanvivik.lediaotong.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.image_select.ResultActivity;

import custom_view.MessageBox;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.util.ArrayList;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class IdcardVerifyActivity extends TakePhotoActivity {
    private static final int PAY_PWD_REQUEST = 101;
    private static final int PHOTO_REQUEST = 100;
    private IdcardVerifyHelper idcardVerifyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated explicitly so that the same root view instance can be handed to the helper.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_idcard_verify, null);
        setContentView(contentView);
        idcardVerifyHelper = IdcardVerifyHelper.of(contentView);
    }

    /**
     * Both card areas open the same popup, anchored to the tapped view; any other id only shows
     * the toast.
     */
    public void onClick(View view) {
        MessageBox.show("点击");
        switch (view.getId()) {
            case R.id.ll_idcard_a:
                showPhotoSelectPopupWindow(view);
                break;
            case R.id.ll_idcard_b:
                showPhotoSelectPopupWindow(view);
                break;
        }
    }

    private void showPhotoSelectPopupWindow(View parent) {
        PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this);
        popupWindow.showPopupWindow(parent);
        popupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                // 2 is the camera choice and 1 the album choice, matching the ids in
                // IdcardVerifyHelper.onClick.
                getPhoto(2);
            }

            @Override
            public void onSelectPhotoClick() {
                getPhoto(1);
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    private void getPhoto(int type) {
        // Whatever the type, this opens RealnameAuthActivity.
        startActivity(new Intent(this, RealnameAuthActivity.class));
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Images reported by TakePhoto are handed on to ResultActivity for display.
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> images) {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("images", images);
        startActivity(intent);
    }
}

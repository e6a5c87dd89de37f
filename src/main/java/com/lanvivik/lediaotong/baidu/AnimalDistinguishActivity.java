/*
 * Lets the user capture or pick a photo, shows it, sends its file path to AnimalRecognizer and
 * offers the returned candidates in a dialog so the user can choose one. onCreate wires the back
 * and choose buttons. The choose button opens PhotoSelectPopupWindow, whose choices go to the
 * helper from getTakePhoto, which answers through takeSuccess or takeFail. takeSuccess loads the
 * first image into iv_photo and calls distinguish, which shows a wait dialog and turns each
 * recognizer result into a PageData for bindResult. mContentView is shared as the popup's anchor,
 * and mDialog is kept so onDestroy can dismiss it.
 */
package com.lanvivik.lediaotong.baidu;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import baiduai.AnimalRecognizer;

import com.bumptech.glide.Glide;
import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;
import custom_view.dialog.AnimalDistinguishDialog;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import utils.ViewHolder;

/**
 * 动物识别: take or pick a photo, have it recognized (Baidu's cloud AI), and pick the animal from the
 * results (name and confidence) in AnimalDistinguishDialog.
 */
public class AnimalDistinguishActivity extends TakePhotoActivity {

    /**
     * Inflated root, kept because the photo popup is shown anchored to it.
     */
    private View mContentView;
    private ViewHolder mHolder;
    /**
     * Replaced on each recognition that returns rows, and held so onDestroy can dismiss a result
     * dialog that is still showing.
     */
    private AnimalDistinguishDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_animal_distinguish, null);
        setContentView(mContentView);
        mHolder = ViewHolder.get(this, mContentView);

        mHolder.setText(R.id.tv_form_title, "动物识别");
        mHolder.getView(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHolder.getView(R.id.btn_choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSelectPopupWindow();
            }
        });
    }

    private void showPhotoSelectPopupWindow() {
        PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this);
        popupWindow.showPopupWindow(mContentView);
        popupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                // Each capture goes to a new file in the app cache named animal_<millis>.jpg, so
                // successive captures do not write over one another.
                File file = new File(getCacheDir(), "animal_" + System.currentTimeMillis() + ".jpg");
                getTakePhoto().onPickFromCapture(Uri.fromFile(file));
            }

            @Override
            public void onSelectPhotoClick() {
                getTakePhoto().onPickFromGallery();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // The base class handles the failure first, then the message text is shown to the user.
        super.takeFail(result, msg);
        MessageBox.show(msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        // A result with no images ends here, leaving the photo and the result text as they were.
        if (images == null || images.isEmpty()) {
            return;
        }
        // Only the first image is shown and recognized, even if several came back.
        String path = images.get(0).getOriginalPath();
        ImageView iv_photo = mHolder.getView(R.id.iv_photo);
        Glide.with(this).load(new File(path)).into(iv_photo);
        distinguish(path);
    }

    private void distinguish(String path) {
        mHolder.setText(R.id.tv_result, "识别中...");
        // The wait dialog is hidden again on both the result path and the error path below.
        MessageBox.showWaitDialog(this, "识别中...");
        AnimalRecognizer.detect(path, new AnimalRecognizer.Callback() {
            @Override
            public void onResult(List<AnimalRecognizer.Result> results) {
                MessageBox.hideWaitDialog();
                List<PageData> pageDataList = new ArrayList<>();
                // Each result becomes one PageData keyed "name" and "score", the row shape that
                // AnimalDistinguishDialog is given.
                for (AnimalRecognizer.Result item : results) {
                    PageData pageData = new PageData();
                    pageData.put("name", item.getName());
                    pageData.put("score", item.getScore());
                    pageDataList.add(pageData);
                }
                bindResult(pageDataList);
            }

            @Override
            public void onError(String msg) {
                MessageBox.hideWaitDialog();
                mHolder.setText(R.id.tv_result, "识别失败：" + msg);
            }
        });
    }

    private void bindResult(List<PageData> pageDataList) {
        // The recognizer answers asynchronously, so if the screen is already finishing by then no
        // dialog is built on it.
        if (isFinishing()) {
            return;
        }
        // An empty result list only changes the text and shows no dialog.
        if (pageDataList.isEmpty()) {
            mHolder.setText(R.id.tv_result, "未识别出结果");
            return;
        }
        mHolder.setText(R.id.tv_result, "请选择识别结果");
        mDialog = new AnimalDistinguishDialog(this, "识别结果", pageDataList);
        mDialog.setDialogListener(new AnimalDistinguishDialog.DialogListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onOkClick() {
            }

            @Override
            public void onItemClick(String animalName) {
                mHolder.setText(R.id.tv_result, "识别结果：" + animalName);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a dialog shown from this activity does not outlive
        // it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}

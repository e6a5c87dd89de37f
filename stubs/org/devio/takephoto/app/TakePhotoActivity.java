// Stand-in for the takephoto library (not served here): base activity that receives capture and pick results.
package org.devio.takephoto.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import org.devio.takephoto.model.TResult;

/**
 * Subclasses start a capture or pick with getTakePhoto() and override the take* callbacks.
 */
public class TakePhotoActivity extends FragmentActivity {
    private static final String TAG = "TakePhotoActivity";
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTakePhoto().onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getTakePhoto().onRequestPermissionsResult(requestCode, grantResults);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImages().size());
    }

    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail：" + msg);
    }

    public void takeCancel() {
        Log.i(TAG, "takeCancel");
    }
}

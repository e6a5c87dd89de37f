/*
 * Launches a system content picker filtered by the type given at construction and hands back the
 * Intent it returns. The Boolean input is not read.
 */
package com.lanvivik.lediaotong.manage.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ResultContract extends ActivityResultContract<Boolean, Intent> {

    private String mType = "";

    public ResultContract(String type){
        this.mType = type;
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, @SuppressLint("UnknownNullness") Boolean input) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        // "audio" also names the stock sound recorder component, so that launch needs that
        // package; "video" accepts any type, and other values leave the type unset.
        if("audio".equals(mType)){
            // 待选类型为"录音"时，指定系统录音机组件
            intent.setType("audio/amr");
            intent.setClassName("com.android.soundrecorder",
                    "com.android.soundrecorder.SoundRecorder");
        }else if("video".equals(mType)){
            intent.setType("*/*");
        }else if("image".equals(mType)){
            intent.setType("image/*");
        }

        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    @Nullable
    @Override
    public Intent parseResult(int resultCode, @Nullable Intent intent) {

        // The result code is ignored; the Intent, which may be null, is returned as is.
        return intent;
    }
}

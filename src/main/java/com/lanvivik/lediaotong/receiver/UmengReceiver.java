/*
 * Broadcast receiver that only logs the "deviceToken" string extra of each intent it receives; it
 * stores nothing and starts no further work.
 */
package com.lanvivik.lediaotong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UmengReceiver extends BroadcastReceiver {
    private static final String TAG = "UmengReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // 接收到设备Token后的事件
        Log.i("Broadcast_sender_1", "Message details" + intent.getStringExtra("deviceToken"));
    }
}

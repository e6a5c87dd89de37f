/*
 * Schedules the app's launch intent with AlarmManager to fire delayMillis from now by wall-clock
 * time, then closes the open screens through ExitApplication. With no launch intent nothing is
 * scheduled, but the exit still happens.
 */
package com.lanvivik.lediaotong;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import utils.ExitApplication;

/**
 * Starts the app again from its launcher after a delay, closing what is open now.
 */
public class RestartAPPTool {

    public static void restartAPP(Context context, long delayMillis) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK makes the
            // relaunch begin in an empty task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pendingIntent);
        }
        ExitApplication.getInstance().exit();
    }
}

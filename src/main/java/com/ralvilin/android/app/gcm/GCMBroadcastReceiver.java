/*
 * Hands each incoming Google Cloud Messaging broadcast to GCMIntentService under a wake lock, then
 * reports success to the sender.
 */
package com.ralvilin.android.app.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setComponent(new ComponentName(context, GCMIntentService.class));
        // The wake lock is held until GCMIntentService calls completeWakefulIntent with this same
        // intent.
        startWakefulService(context, intent);
        setResultCode(Activity.RESULT_OK);
    }
}

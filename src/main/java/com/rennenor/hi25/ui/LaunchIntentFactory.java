/*
 * Creates and recognises push notification intents for MainActivity, which carry a Serializable
 * PushExtra under the "launch_context" key; isPushIntent reads back what createPushIntent stored.
 */
package com.rennenor.hi25.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.ui.main.MainActivity;

import java.io.Serializable;

public class LaunchIntentFactory {
    public static Intent createPushIntent(Context context, Long roomId, BusinessAnalyticsTracker.PushType pushType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("launch_context", new PushExtra(roomId, pushType));
        // With CLEAR_TOP, activities above an existing MainActivity in the task are finished
        // before it handles this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Returns the stored PushExtra, or null when the intent has no extras or the key holds another
     * type.
     */
    public static PushExtra isPushIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null) {
            Serializable extra = extras.getSerializable("launch_context");
            if (extra != null && extra instanceof PushExtra) {
                return (PushExtra) extra;
            }
        }

        return null;
    }

    public static class PushExtra implements Serializable {

        public final Long roomId;
        public final BusinessAnalyticsTracker.PushType pushType;

        public PushExtra(Long roomId, BusinessAnalyticsTracker.PushType pushType) {
            this.roomId = roomId;
            this.pushType = pushType;
        }
    }
}

/*
 * Handles the broadcast sent after the user picks a target app in the invite chooser, and records
 * a successful invite. InviteManager supplies source and position names as extras, and the chooser
 * adds the chosen component, from which the package name is taken. Only when all three are present
 * is the invite reported; any failure goes to Crashlytics and is swallowed.
 */
package com.rennenor.hi25.invite;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;

import java.util.Set;

import static com.ralvilin.android.util.LogUtils.LOGI;

public class ApplicationSelectorReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtils.makeLogTag(ApplicationSelectorReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            Set<String> keys = extras.keySet();
            BusinessAnalyticsTracker.InviteSource source = null;
            String destination = null;
            BusinessAnalyticsTracker.InvitePosition position = null;
            // Source and position are matched by key, but the chosen component is matched by value
            // type, so its key name does not matter.
            for (String key : keys) {
                Object value = extras.get(key);
                if ("source".equals(key)) {
                    // valueOf throws for an unknown name, and a null value throws on toString;
                    // both cases end in the catch below.
                    source = BusinessAnalyticsTracker.InviteSource.valueOf(value.toString());
                } else if ("position".equals(key)) {
                    position = BusinessAnalyticsTracker.InvitePosition.valueOf(value.toString());
                } else if (value instanceof ComponentName) {
                    ComponentName name = (ComponentName) value;
                    destination = name.getPackageName();
                }
            }
            if (source != null && destination != null && position != null) {
                LOGI(TAG, "Receive invite callback: source=" + source + ", position=" + position + ", destination=" + destination);
                StatsRegistrar statsRegistrar = ((Hi25App) context.getApplicationContext()).component().getStatsRegistrar();
                statsRegistrar.inviteSuccess(source, destination, position);
            }
        }
        catch (Throwable t) {
            Crashlytics.logException(t);
        }
    }

}

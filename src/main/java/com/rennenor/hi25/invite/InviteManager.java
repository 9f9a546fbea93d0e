/*
 * Opens an Android share chooser with a plain-text invite and records analytics for it. Both
 * makeInvite overloads build the text, one from a fixed string and one from a room name, then pass
 * it to intentInvite. That method attaches a PendingIntent aimed at ApplicationSelectorReceiver so
 * that the chosen app can be reported later. On versions without chooser callbacks, success is
 * recorded at once with destination 'unknown'.
 */
package com.rennenor.hi25.invite;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.R;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGI;

@Singleton
public class InviteManager {

    private static final String TAG = LogUtils.makeLogTag(InviteManager.class);

    private final VideoChatConfig config;
    private final StatsRegistrar statsRegistrar;

    @Inject
    public InviteManager(VideoChatConfig config, StatsRegistrar statsRegistrar) {
        this.config = config;
        this.statsRegistrar = statsRegistrar;
    }

    public void makeInvite(Context ctx, BusinessAnalyticsTracker.InviteSource source, BusinessAnalyticsTracker.InvitePosition position) {
        String mes = getInviteMessage(ctx);
        intentInvite(ctx, source, position, mes);
    }

    /**
     * Only this overload catches failures, such as a null room or an encoding error, and logs them
     * to Crashlytics instead of throwing.
     */
    public void makeInvite(Context ctx, BusinessAnalyticsTracker.InviteSource source, BusinessAnalyticsTracker.InvitePosition position, String room) {
        try {
            String mes = formatMessage(ctx, room);
            intentInvite(ctx, source, position, mes);
        }
        catch (Throwable t) {
            Crashlytics.logException(t);
        }
    }

    private void intentInvite(Context ctx, BusinessAnalyticsTracker.InviteSource source, BusinessAnalyticsTracker.InvitePosition position, String mes) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, mes);
        intent.setType("text/plain");

        Intent senderIntent = new Intent(ctx, ApplicationSelectorReceiver.class);
        // The names are stored as strings so the receiver can rebuild the enums with valueOf.
        senderIntent.putExtra("source", source.name());
        senderIntent.putExtra("position", position.name());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so the receiver sees the latest invite's source and position.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, senderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String chooserTitle = ctx.getString(R.string.dlg_inviteByTitle);
        // The createChooser overload that takes an IntentSender exists only from API 22, which
        // this check guards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            LOGI(TAG, "Use chooser with callback");
            ctx.startActivity(Intent.createChooser(intent, chooserTitle, pendingIntent.getIntentSender()));
            statsRegistrar.inviteWindowOpened(source, position);
        }
        else {
            LOGI(TAG, "Use chooser without callback");
            ctx.startActivity(Intent.createChooser(intent, chooserTitle));
            statsRegistrar.inviteWindowOpened(source, position);
            // No callback can arrive here, so success is assumed as soon as the chooser opens.
            statsRegistrar.inviteSuccess(source, "unknown", position);
        }
    }

    private String formatMessage(Context ctx, String room) throws UnsupportedEncodingException {
        if (config.isRoomNameCapsEnabled()) {
            room = room.toUpperCase();
        }

        // For example, room 'Team A' with caps enabled is shown as 'TEAM A', and the second
        // argument encodes 'team a' as 'team+a'.
        return ctx.getString(R.string.dlg_inviteByBody, room, URLEncoder.encode(room.toLowerCase(), "UTF-8"));
    }

    private String getInviteMessage(Context ctx) {
        return ctx.getString(R.string.dlg_inviteByBody_click);
    }

}

/*
 * Decides after each conference whether to ask the user to rate the app, and builds that prompt.
 * The configuration is parsed once in the constructor. handle runs a chain of gates against that
 * configuration and against counters kept in RateUsPreferences, and if all of them pass it posts a
 * RateUsShowAlertEvent instead of showing anything itself, since it has no Context. showAlert
 * raises the show count and builds the dialog from the configured buttons. The button handlers
 * report statistics, and some of them push the count past the limit or open the store listing.
 */
package com.rennenor.hi25.rateus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.rateus.config.Button;
import com.rennenor.hi25.rateus.config.RateUsConfig;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;

@Singleton
public class RateUsManager {

    private static final String TAG = LogUtils.makeLogTag(RateUsManager.class);

    private final AppBus appBus;
    private final VideoChatConfig videoChatConfig;
    private final RateUsPreferences rateUsPreferences;
    private final StatsRegistrar statsRegistrar;

    /**
     * Null when the configured JSON fails to parse; handle then returns before any gate that reads
     * it.
     */
    private RateUsConfig rateUsConfig;

    @Inject
    public RateUsManager(AppBus appBus, VideoChatConfig videoChatConfig,
                         Context context,
                         StatsRegistrar statsRegistrar) {
        this.appBus = appBus;
        this.videoChatConfig = videoChatConfig;
        this.statsRegistrar = statsRegistrar;
        this.appBus.register(this);
        this.rateUsPreferences = new RateUsPreferences(context);
        try {
            this.rateUsConfig = RateUsConfig.create((String) videoChatConfig.getRateUsConfiguration().getValue());
        } catch (JSONException e) {
            this.rateUsConfig = null;
            Log.e(TAG, "Occurred when setup config", e);
        }
    }

    public void showAlert(final Context context, final BusinessAnalyticsTracker.RateUsSource rateUsSource) {
        // The count is raised before the statistics call and before the dialog shows, so the
        // reported count already includes this opening.
        rateUsPreferences.incrementShowCount();
        statsRegistrar.rateUsWindowOpened(rateUsPreferences.getShowCount(), rateUsSource);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(2131689517))
                .setMessage(context.getString(2131689516))
                .setCancelable(false);
        // Only the three known actions add a button, and any other action is ignored. Each action
        // fills a fixed dialog slot, so a repeated action replaces the earlier button.
        for (Button button : rateUsConfig.buttonList) {
            if ("goToAppStore".equals(button.action)) {
                builder.setPositiveButton(context.getString(2131689513), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        statsRegistrar.rateUsSuccess(rateUsPreferences.getShowCount(), rateUsSource);
                        // a large count keeps the prompt from showing again
                        rateUsPreferences.setShowCount(99999);
                        gotoMarket(context);
                        dialog.dismiss();
                    }
                });
            } else if ("skip".equals(button.action)) {
                builder.setNegativeButton(context.getString(2131689514), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Skipping leaves the show count unchanged, so the prompt can come back
                        // until the maximum is reached.
                        statsRegistrar.rateUsSkipped(rateUsPreferences.getShowCount(), rateUsSource);
                        dialog.dismiss();

                    }
                });
            } else if ("turnOff".equals(button.action)) {
                builder.setNeutralButton(context.getString(2131689515), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        statsRegistrar.rateUsTurnedOff(rateUsPreferences.getShowCount(), rateUsSource);
                        rateUsPreferences.setShowCount(99999);
                        dialog.dismiss();
                    }
                });
            }
        }
        builder.show();
    }

    @BusSubscribe
    @SuppressWarnings("unused")
    public void handle(RateUsEndConferenceEvent event) {
        if (!videoChatConfig.isRateUsEnabled()) {
            return;
        }
        if (rateUsConfig == null) {
            return;
        }
        if (!rateUsConfig.isValidConditions(event.attributes)) {
            return;
        }
        // Until the first-time skip threshold is reached, each qualifying event only bumps its
        // counter. With a threshold of 2, the first two events raise it from 0 to 1 and from 1 to
        // 2, and the third event continues past this check.
        if (rateUsPreferences.getSkipCountBeforeShowingForTheFirstTime() < rateUsConfig.howManyTimesToSkipBeforeShowingForTheFirstTime) {
            rateUsPreferences.incrementSkipCountBeforeShowingForTheFirstTime();
            return;
        }

        // Only showAlert raises the show count, so this check limits dialogs that were actually
        // opened. With a maximum of 3, the fourth qualifying event after three openings stops
        // here.
        if (rateUsPreferences.getShowCount() >= rateUsConfig.howManyTimesToShowMaximum) {
            return;
        }
        appBus.post(new RateUsShowAlertEvent(BusinessAnalyticsTracker.RateUsSource.endConference));

    }

    private void gotoMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + "com.example.videochat");
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        // These flags keep the store screen out of this app's history and open it as a separate
        // document task.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.videochat")));
        }
    }

}

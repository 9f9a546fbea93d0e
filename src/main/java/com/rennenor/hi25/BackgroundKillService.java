/*
 * Service that reacts to the app's task being removed: it records an application-terminated event
 * in background state, flushes statistics, waits one second and stops itself. Its statistics
 * controller arrives by injection in onCreate, but only when the application is a Hi25App.
 */
package com.rennenor.hi25;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rennenor.hi25.stats.AppStatisticsController;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

public class BackgroundKillService extends Service {
    private static final String TAG = makeLogTag(BackgroundKillService.class);

    /**
     * Ensures the termination event is sent at most once per service instance, even if
     * onTaskRemoved is called again.
     */
    private final AtomicBoolean terminated = new AtomicBoolean(false);

    @Inject AppStatisticsController appStatisticsController;

    @Override
    public void onCreate() {
        super.onCreate();

        Application app = getApplication();

        // For any other Application type nothing is injected, appStatisticsController stays null,
        // and onTaskRemoved then does nothing.
        if (app instanceof Hi25App) {
            ((Hi25App) app).component().inject(this);
        }
    }

    /**
     * Returning null means clients cannot bind to this service; it can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LOGD(TAG,"task removed @ " + rootIntent + "@" + this);

        final boolean firstTermination = terminated.compareAndSet(false, true);

        if (!firstTermination) return;

        final AppStatisticsController controller = appStatisticsController;

        if (controller != null) {
            StatsRegistrar statsRegistrar = controller.getStatsRegistrar();

            statsRegistrar.applicationTerminated(BusinessAnalyticsTracker.AppState.background.name());
            statsRegistrar.flush();

            // Blocks the calling thread for one second between flush and stopSelf; an interruption
            // is only logged.
            try {
                Thread.sleep(1000);
            } catch (Throwable e) {
                LOGE(TAG,"Interrupted ", e);
            }

            // Reached only when a controller was injected; otherwise the service is not stopped
            // here.
            stopSelf();
        }
    }
}

/*
 * Application entry point that starts crash reporting, Firebase, fonts and the dependency graph in
 * onCreate, exposes that graph through component(), and forwards activity lifecycle events onto
 * the app bus. onCreate runs in a fixed order: Crashlytics comes first so later startup failures
 * are reported, and the component is built before anything that reads the bus, localization
 * supplier, config or stats registrar from it. The crashDetected flag links initCrashlytics to
 * onCreate: the Crashlytics listener sets it, and onCreate reports it once the stats registrar
 * exists.
 */
package com.rennenor.hi25;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.core.CrashlyticsListener;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.firebase.FirebaseApp;
import com.ralvilin.android.activity.ActivityPauseEvent;
import com.ralvilin.android.activity.ActivityResumeEvent;
import com.ralvilin.android.activity.ActivityStartEvent;
import com.ralvilin.android.activity.ActivityStopEvent;
import com.ralvilin.android.app.gcm.GCMIntentService;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.l10n.LocalizableApplication;
import com.ralvilin.android.l10n.LocalizationFactory;
import com.ralvilin.android.l10n.LocalizationSupplier;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.media.webrtc.VideoCapturerFactory;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.LifecycleListener;

import io.fabric.sdk.android.Fabric;

import org.webrtc.PeerConnectionFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import x.checks.StartupChecker;
import x.startup.AppInitializer;

public class Hi25App extends LocalizableApplication
        implements GCMIntentService.DaggerApplication, LifecycleListener<Activity> {
    //region Basic
    private static final String TAG = LogUtils.makeLogTag(Hi25App.class);

    static {
        // Runs once when the class loads, so the native library is loaded before onCreate or any
        // other code in the app class.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Assigned once in onCreate; component() returns null to any caller that runs before that
     * point.
     */
    private ApplicationComponent component;
    /**
     * Volatile so the write in onCreate is visible to reads on other threads; null until then,
     * which onLifecycleEvent checks for.
     */
    private volatile AppBus appBus;
    /**
     * Built when the object is constructed, so getLocalizationFactory returns it even before
     * onCreate runs.
     */
    private final LocalizationFactory localizationFactory = new LocalizationFactory(this, this);
    private volatile LocalizationSupplier localizationSupplier;

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O on, starting a service this way while the app is in the background can
        // throw, so the service is started only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent backgroundService = new Intent(this, BackgroundKillService.class);
            startService(backgroundService);
        }
        LogUtils.LOGI(TAG, "Create @ [Release] configuration");
        LogUtils.LOGI(TAG, "Locale : " + getResources().getConfiguration().locale);
        // Set up first so that failures in the steps below are reported to Crashlytics.
        initCrashlytics();
        FirebaseApp.initializeApp(this);
        FirstLaunch.getInstance(this);
        AppInitializer.init(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_asset_medium))
                .setFontAttrId(R.attr.fontPath)
                .build());
        // Every step below reads something from the component, so they must stay after this call.
        component = ApplicationComponentFactory.init(this);
        appBus = component.getAppBus();
        localizationSupplier = component.getLocalizationModel().getSupplier();
        // From here on, LogUtils messages go through the handler from initLogging; the config flag
        // decides whether they also reach the Crashlytics log.
        initLogging(component.getVideoChatConfig().isCrashlyticsLogEnabled());
        registerActivityLifecycleCallbacks(component.getVideoChatController());
        StatsRegistrar statsRegistrar = component.getStatsRegistrar();
        // The flag is cleared before the crash is registered, so the same crash is counted only
        // once.
        if (crashDetected) {
            crashDetected = false;
            statsRegistrar.registerCrash();
        }
        // Last step; initPeerConnectionFactory logs its errors instead of throwing, so a WebRTC
        // failure does not stop startup.
        initPeerConnectionFactory(component.getVideoChatConfig());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.LOGW(TAG, "low memory");
    }
    //endregion

    //region Events
    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        LogUtils.LOGD(TAG, "configuration changed : " + newConfiguration);
    }
    //endregion

    //region Component
    @Override
    public ApplicationComponent component() {
        return component;
    }
    //endregion

    //region App data bus
    @Override
    public void onLifecycleEvent(Activity activity, Event event) {
        // Lifecycle events that arrive before onCreate has set the bus are dropped, not queued.
        if (appBus == null) {
            return;
        }
        // Any event value other than these four posts nothing.
        switch (event) {
            case Start:
                appBus.postOverBackground(new ActivityStartEvent(activity));
                break;
            case Resume:
                appBus.postOverBackground(new ActivityResumeEvent(activity));
                break;
            case Pause:
                appBus.postOverBackground(new ActivityPauseEvent(activity));
                break;
            case Stop:
                appBus.postOverBackground(new ActivityStopEvent(activity));
                break;
        }
    }

    @Override
    protected LocalizationFactory getLocalizationFactory() {
        return localizationFactory;
    }

    @Override
    public LocalizationSupplier getLocalizationSupplier() {
        return localizationSupplier;
    }
    //endregion

    //region Logging
    private void initLogging(boolean crashlyticsLogEnabled) {
        // The handler gets each LogUtils call's priority, tag, message and optional throwable.
        LogUtils.setLogHandler((priority, tag, message, throwable) -> {
            if ("dev".equalsIgnoreCase("Release")) {
                switch (priority) {
                    case Log.VERBOSE:
                        Log.v(tag, message, throwable);
                        break;
                    case Log.DEBUG:
                        Log.d(tag, message, throwable);
                        break;
                    case Log.INFO:
                        Log.i(tag, message, throwable);
                        break;
                    case Log.WARN:
                        Log.w(tag, message, throwable);
                        break;
                    case Log.ERROR:
                        Log.e(tag, message, throwable);
                        break;
                }
            }
            // With Crashlytics logging on, a message "x" logged with an exception is sent as "x \n
            // " followed by the stack trace; without a throwable, only "x" is sent.
            if (crashlyticsLogEnabled) {
                String errorMsg = throwable != null
                        ? message + " \n " + Log.getStackTraceString(throwable)
                        : message;
                Crashlytics.log(errorMsg);
            }
        });
    }

    /**
     * Set by the Crashlytics listener when it reports a crash from the previous run, and read
     * later in onCreate.
     */
    private boolean crashDetected = false;

    private void initCrashlytics() {
        // Crashlytics calls this listener when it detects a crash from the previous run.
        CrashlyticsListener listener = () -> crashDetected = true;
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .listener(listener)
                .build();
        // Registers Crashlytics with the core that carries the listener, plus native crash
        // reporting and Answers.
        Fabric.with(this, new Crashlytics.Builder().core(core).build(), new CrashlyticsNdk(), new Answers());
        try {
            // Only the constructor runs; the instance is not kept.
            new StartupChecker();
        } catch (Exception ignore) {
            // a failing startup check is ignored
        }
    }
    //endregion

    //region Video chat
    private void initPeerConnectionFactory(VideoChatConfig config) {
        try {
            // Whether hardware video acceleration is enabled comes from the video chat config.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this)
                    .setEnableVideoHwAcceleration(VideoCapturerFactory.isEnableVideoHwAcceleration(config))
                    .createInitializationOptions());
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Error while initialize peer connection factory", e);
        }
    }
    //endregion
}

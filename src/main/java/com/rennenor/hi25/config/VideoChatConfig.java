/*
 * Holds the app's tunable settings as ConfProperty objects, all drawn from one ConfigurationImpl
 * that sits on the default SharedPreferences through a SharedPreferencesStorageAdapterImpl, so the
 * storage and adapter must exist before any property is made. Each property is built in the
 * constructor from a string key and a starting value, some with two more bounding numbers or as a
 * list of times. Most getters read the current value on each call, while a few hand out the
 * ConfProperty itself. Larger settings live in JSON assets: getRawText reads some once into
 * strings, and others go to ModuleConfig with an asset name, a key and a target class. The
 * constructor also registers snackbar duration lookups with the shared CustomSnackbarManager.
 */
package com.rennenor.hi25.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralvilin.android.config.ConfProperty;
import com.ralvilin.android.config.impl.ConfigurationImpl;
import com.ralvilin.android.config.impl.SharedPreferencesStorageAdapterImpl;
import com.ralvilin.android.config.impl.def.ConfDefinitionBoolean;
import com.ralvilin.android.config.impl.def.ConfDefinitionInteger;
import com.ralvilin.android.config.impl.def.ConfDefinitionIntegerRange;
import com.ralvilin.android.config.impl.def.ConfDefinitionLong;
import com.ralvilin.android.config.impl.def.ConfDefinitionString;
import com.rennenor.hi25.config.def.TimeoutsDef;
import com.rennenor.hi25.ui.snackbar.CustomSnackbarManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Scoped as a javax.inject Singleton, so an injector that honours the scope runs the constructor,
 * with its asset reads and callback registration, once per component.
 */
@Singleton
public class VideoChatConfig {
    /**
     * The context's default preferences, handed with the adapter to the configuration as its
     * backing store.
     */
    private final SharedPreferences storage;
    private final SharedPreferencesStorageAdapterImpl storageAdapter;
    private final ConfigurationImpl<SharedPreferences> configuration;

    private final ConfProperty<Integer> resourcePoolSize;
    private final ConfProperty<Long> resourceDiscCacheSize;
    private final ConfProperty<Boolean> preloadOnlyOnWifi;
    private final ConfProperty<Integer> maxPreloadResourcesCount;
    private final ConfProperty<Integer> notificationLedColor;
    private final ConfProperty<Integer> notificationLedOnMs;
    private final ConfProperty<Integer> notificationLedOffMs;
    private final ConfProperty<Integer> userInfoExpirationTime;
    private final ConfProperty<Integer>  activeUserInfoExpirationTime;

    private final ConfProperty<Integer> logLevel;
    private final ConfProperty<Integer> logMaxSize;

    private final ConfProperty<List<Long>> retryConnectSleepTimes;
    private final ConfProperty<List<Long>> socketConnectingTimeouts;
    private final ConfProperty<List<Long>> handshakeTimeouts;

    private final ConfProperty<Integer> searchInputMinLength;
    private final ConfProperty<Integer> searchInputMaxLength;
    private final ConfProperty<Boolean> showOnlineNotificationInConference;

    private final ConfProperty<Integer> customSnackbarShortDuration;
    private final ConfProperty<Integer> customSnackbarLongDuration;

    private final ConfProperty<Boolean> crashlyticsLogEnabled;

    private final ConfProperty<Long> showSplashBranchDelay;

    private final ConfProperty<Boolean> roomNameCapsEnabled;

    private final ConfProperty<String> rltStatsAcceptorUrl;

    /**
     * Raw text of the event_processor_configuration.json asset, read once and kept apart from the
     * property below, whose own starting value is the plain string "default".
     */
    private final String eventProcessorConfigurationDefault;
    private final ConfProperty<String> eventProcessorConfiguration;

    private final ConfProperty<Boolean> conferenceKickByOwnerEnabled;

    private final ConfProperty<Boolean> rateUsEnabled;
    private final ConfProperty<String>  rateUsConfiguration;
    private final ConfProperty<Boolean> rateUsToolbarButtonEnabled;
    private final ConfProperty<Boolean> isRateUsMenuItemEnabled;
    private final ConfProperty<String> rateUsToolbarButtonAsTextFont;
    private final ConfProperty<String> rateUsToolbarButtonAsTextColor;

    private final ModuleConfig<ConferenceAloneConfig> conferenceAloneConfig;

    private final ModuleConfig<ShareImageConfig> shareImageConfig;

    private final ModuleConfig<ProfileConfig> profileConfig;

    private final ModuleConfig<NotificationsConfig> notificationsConfig;

    private final ModuleConfig<WebRTCConfig> webrtcConfig;

    private final ModuleConfig<StoryConfig> storyConfig;

    private final ModuleConfig<ScoreConfig> scoreConfig;

    private final ConfProperty<Integer> fullscreenTimeout;

    private final ConfProperty<String> inviteManagerConfiguration;

    private final ConfProperty<Integer> pingMessageMaxLength;

    private final ConfProperty<Boolean> messageButtonEnabled;
    private final ConfProperty<Boolean> muteAudioButtonEnabled;
    private final ConfProperty<Boolean> flipCameraButtonEnabled;
    private final ConfProperty<Boolean> audioDeviceButtonEnabled;
    private final ConfProperty<Boolean> conferenceExitButtonEnabled;
    private final ConfProperty<Boolean> conferenceLockRoomButtonEnabled;
    private final ConfProperty<Boolean> roomStatusIndicatorPawEnabled;
    private final ConfProperty<Boolean> debugProfile;
    private final ConfProperty<Boolean> copyLinkRoomNameTapEnabled;
    private final ConfProperty<Boolean> copyLinkPandaBubbleTapEnabled;

    private final ConfProperty<Boolean> clearParticipantsSelectionAfterAction;

    private final ConfProperty<Boolean> newAudioManager;

    private final ConfProperty<Boolean> automaticConnectToSingleRoom;

    private final ConfProperty<Boolean> enableVideoHwAcceleration;

    /**
     * Does synchronous asset reads through getRawText and passes more asset names to ModuleConfig,
     * so construction can fail if a needed asset is missing or empty.
     */
    @Inject
    public VideoChatConfig(Context context) {
        storage = PreferenceManager.getDefaultSharedPreferences(context);
        storageAdapter = new SharedPreferencesStorageAdapterImpl();
        // Must follow the storage and adapter and come before every getConfProperty call below,
        // since all properties are taken from this one configuration.
        configuration = new ConfigurationImpl<>(storageAdapter, storage);

        // In every IntegerRange call here the first number lies within the two that follow; here
        // that is 3 between 1 and 10.
        resourcePoolSize = configuration.getConfProperty(new ConfDefinitionIntegerRange("net.resource.pool.size", 3, 1, 10));
        // 50 * 1024 is the int 51,200, and multiplying by 1024L widens it to long, giving
        // 52,428,800 (50 × 1024 × 1024).
        resourceDiscCacheSize = configuration.getConfProperty(new ConfDefinitionLong("resource.disc-cache.size",
                50 * 1024 * 1024L));
        preloadOnlyOnWifi = configuration.getConfProperty(new ConfDefinitionBoolean("net.resource.preload.onlyOnWifi", true));

        maxPreloadResourcesCount = configuration.getConfProperty(new ConfDefinitionIntegerRange("net.resource.preload.max_resources_count",
                12,
                3,
                100));

        // 0x000000ff with Integer.MIN_VALUE and Integer.MAX_VALUE as the other two numbers, so no
        // int, negative ones included, falls outside them.
        notificationLedColor = configuration.getConfProperty(new ConfDefinitionIntegerRange("notification.led.color",
                0x00_00_00_ff, Integer.MIN_VALUE, Integer.MAX_VALUE));
        // On and off times share the 0 to 10,000 span, starting at 1,000 and 5,000.
        notificationLedOnMs = configuration.getConfProperty(new ConfDefinitionIntegerRange("notification.led.on",
                1_000, 0, 10_000));
        notificationLedOffMs = configuration.getConfProperty(new ConfDefinitionIntegerRange("notification.led.off",
                5_000, 0, 10_000));

        // 4 hours is 14,400,000 ms, which fits in an int; the int cast wraps for anything above
        // 2,147,483,647 ms, about 596 hours.
        userInfoExpirationTime = configuration.getConfProperty(new ConfDefinitionInteger("users.refresh.expired_timeout",
                (int)TimeUnit.HOURS.toMillis(4)));


        // 5 minutes gives 300,000 ms; the getter widens it to long.
        activeUserInfoExpirationTime = configuration.getConfProperty(new ConfDefinitionInteger("users.refresh.active_timeout",
                (int)TimeUnit.MINUTES.toMillis(5)));


        // The starting level 2 equals the lower number, with 7 as the upper.
        logLevel = configuration.getConfProperty(new ConfDefinitionIntegerRange("log.level", 2, 2, 7));

        // 102,400 (100 × 1024) is both the starting value and the lower end, with 1,024,000 (1000
        // × 1024) as the upper.
        logMaxSize = configuration.getConfProperty(new ConfDefinitionIntegerRange("log.size", 100*1024,
                100*1024,
                1000*1024));

        // TimeoutsDef holds a list of longs; here five entries, 500, then 1000 three times, then
        // 2000, which add up to 5,500.
        retryConnectSleepTimes = configuration.getConfProperty(new TimeoutsDef("transport.socket.retry_connect.sleep_times",
                Arrays.asList(500L, 1000L, 1000L, 1000L, 2000L)));

        // Three entries growing from 1000 through 2000 to 5000.
        socketConnectingTimeouts = configuration.getConfProperty(new TimeoutsDef("transport.socket.connecting.timeouts",
                Arrays.asList(1000L, 2000L, 5000L)));

        // Three entries: 5000, 7000 and 10000.
        handshakeTimeouts = configuration.getConfProperty(new TimeoutsDef("transport.socket.handshake.timeouts",
                Arrays.asList(5000L, 7000L, 10000L)));
        // Starts at 5 within 1 to 50, while the maximum below starts at 12 within 10 to 50.
        searchInputMinLength = configuration.getConfProperty(new ConfDefinitionIntegerRange("search.input.min_length",
                5,
                1, 50));
        searchInputMaxLength = configuration.getConfProperty(new ConfDefinitionIntegerRange("search.input.max_length",
                12,
                10, 50));

        showOnlineNotificationInConference = configuration.getConfProperty(new ConfDefinitionBoolean("conference.notification.show_online", true));

        // Short and long durations share the 100 to 180,000 span, starting at 1500 and 7000.
        customSnackbarShortDuration = configuration.getConfProperty(new ConfDefinitionIntegerRange("snackbar.short.duration",
                1500,
                100, 180_000));
        customSnackbarLongDuration = configuration.getConfProperty(new ConfDefinitionIntegerRange("snackbar.long.duration",
                7000,
                100, 180_000));
        // Registered only after both duration properties are assigned, so the callback never reads
        // an unset field. Each method calls getValue() at the moment the manager asks, rather than
        // capturing numbers now. Because the manager comes from getInstance(), it keeps a
        // reference to this config's properties.
        CustomSnackbarManager.getInstance().setupMinMaxDurationCallback(new CustomSnackbarManager.MinMaxDurationCallback() {
            @Override
            public Integer getShortDuration() {
                return customSnackbarShortDuration.getValue();
            }
            @Override
            public Integer getLongDuration() {
                return customSnackbarLongDuration.getValue();
            }
        });

        crashlyticsLogEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("crashlytics.log.enabled", Boolean.TRUE));

        // Counted in seconds: getShowSplashBranchTimeout turns the starting 5 into 5,000 ms.
        showSplashBranchDelay = configuration.getConfProperty(new ConfDefinitionLong("app.splash.branch.delay", 5L));

        roomNameCapsEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("in_app_messages.room_name.caps", Boolean.TRUE));

        rltStatsAcceptorUrl = configuration.getConfProperty(new ConfDefinitionString("statistics.rlt_stats_acceptor_url", "http://stats.videochat.example:8989"));

        // Read before the property is built; a missing or empty asset throws here and stops
        // construction.
        eventProcessorConfigurationDefault = getRawText(context, "event_processor_configuration.json");
        eventProcessorConfiguration = configuration.getConfProperty(new ConfDefinitionString("statistics.event_processor.configuration", "default"));

        conferenceKickByOwnerEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("conference.kick.byOwner.enabled", Boolean.TRUE));

        rateUsEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("rate_us.enabled", Boolean.FALSE));
        // Unlike the event processor asset, this JSON text itself becomes the property's starting
        // value.
        String rateUsDefault = getRawText(context, "rate_us_configuration_default.json");
        rateUsConfiguration = configuration.getConfProperty(new ConfDefinitionString("rate_us.config", rateUsDefault));
        rateUsToolbarButtonEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("rate_us.toolbar.button.enabled", Boolean.FALSE));
        isRateUsMenuItemEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("rate_us.menu-item.enabled", Boolean.FALSE));
        rateUsToolbarButtonAsTextFont = configuration.getConfProperty(new ConfDefinitionString("rate_us.toolbar.button.as_text.zmi_font", "AppTheme"));
        rateUsToolbarButtonAsTextColor = configuration.getConfProperty(new ConfDefinitionString("rate_us.toolbar.button.as_text.zmi_color", "white"));

        // Each ModuleConfig gets the shared configuration together with an asset file name, a
        // preference key and the class that its getConfig() returns.
        conferenceAloneConfig = new ModuleConfig<>(context, configuration, "conference_alone_configuration.json",
                "conference.alone.configuration", ConferenceAloneConfig.class);

        shareImageConfig = new ModuleConfig<>(context, configuration, "share_image_configuration.json",
                "conference.share-image.configuration", ShareImageConfig.class);

        profileConfig = new ModuleConfig<>(context, configuration, "profile_configuration.json",
                "profile.config", ProfileConfig.class);

        notificationsConfig = new ModuleConfig<>(context, configuration, "notifications_configuration.json",
                "notifications.config", NotificationsConfig.class);

        webrtcConfig = new ModuleConfig<>(context, configuration, "webrtc_configuration.json",
                "webrtc.config", WebRTCConfig.class);

        storyConfig = new ModuleConfig<>(context, configuration, "stories_configuration.json",
                "room.stories.config", StoryConfig.class);

        scoreConfig = new ModuleConfig<>(context, configuration, "scores_configuration.json",
                "room.scores.config", ScoreConfig.class);

        fullscreenTimeout = configuration.getConfProperty(new ConfDefinitionInteger("conference.fullscreen_timeout", 0));

        inviteManagerConfiguration = configuration.getConfProperty(new ConfDefinitionString("invite_manager.configuration", null));

        pingMessageMaxLength = configuration.getConfProperty(new ConfDefinitionInteger("ping.message.max_length", 60));

        messageButtonEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("conference.message_button_enabled", Boolean.FALSE));

        muteAudioButtonEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("conference.mute_audio_button_enabled", Boolean.FALSE));
        flipCameraButtonEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("conference.flip_camera_button_enabled", Boolean.FALSE));
        audioDeviceButtonEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("conference.audio_device_button_enabled", Boolean.FALSE));
        conferenceExitButtonEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("conference.exit_button_enabled", Boolean.FALSE));
        conferenceLockRoomButtonEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("conference.lock_room_button_enabled", Boolean.FALSE));
        roomStatusIndicatorPawEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("room_status_indicator.paw", Boolean.TRUE));

        debugProfile = configuration.getConfProperty(new ConfDefinitionBoolean("debug.profile", Boolean.FALSE));

        copyLinkRoomNameTapEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("conference.room.name.label.copy_link.tap.enabled", Boolean.FALSE));
        copyLinkPandaBubbleTapEnabled = configuration.getConfProperty(new ConfDefinitionBoolean("conference.alone.panda.bubble.copy_link.tap.enabled", Boolean.FALSE));

        clearParticipantsSelectionAfterAction = configuration.getConfProperty(new ConfDefinitionBoolean("room.participants_selection.clear_after_action", Boolean.TRUE));

        newAudioManager = configuration.getConfProperty(new ConfDefinitionBoolean("conference.new_audio_manager", Boolean.TRUE));

        automaticConnectToSingleRoom = configuration.getConfProperty(new ConfDefinitionBoolean("room.auto_connect.enabled", Boolean.FALSE));

        enableVideoHwAcceleration = configuration.getConfProperty(new ConfDefinitionBoolean("conference.video_hw_acceleration.enabled", Boolean.TRUE));
    }

    /**
     * Package-private, so only classes in this package reach the raw preferences, adapter and
     * configuration behind the properties.
     */
    SharedPreferences getStorage() {
        return storage;
    }

    SharedPreferencesStorageAdapterImpl getStorageAdapter() {
        return storageAdapter;
    }

    ConfigurationImpl<SharedPreferences> getConfiguration() {
        return configuration;
    }

    // in KiB
    public long getMaxMemory() {
        // Runtime.maxMemory() is in bytes, so a 268,435,456-byte limit returns 262,144.
        return Runtime.getRuntime().maxMemory() / 1024;
    }

    /**
     * One eighth of getMaxMemory(), narrowed to int: the 262,144 example gives 32,768.
     */
    public int getResourceBitmapsCacheSize() {
        // in KiB
        return (int) (getMaxMemory() / 8);
    }

    /**
     * Fixed at 10,000 ms and not backed by preferences.
     */
    public long getResourceFacadeWaitTimeout() {
        return TimeUnit.SECONDS.toMillis(10);
    }

    /**
     * Also a fixed 10,000 ms.
     */
    public long getClientServerMediatorWaitTimeout() {
        return TimeUnit.SECONDS.toMillis(10);
    }

    /**
     * Unboxes the Integer from the property; a null value would throw NullPointerException here,
     * as in the other getters that return primitives.
     */
    public int getResourcePoolSize() {
        return resourcePoolSize.getValue();
    }

    public long getResourcesDiscCacheSize() {
        return resourceDiscCacheSize.getValue();
    }

    /**
     * Fixed 300,000 ms.
     */
    public long getSleepNetworkTimeout() {
        return TimeUnit.MINUTES.toMillis(5);
    }

    /**
     * Widens the int millisecond value to long; 14,400,000 at the start.
     */
    public long getUserInfoExpirationTime() {
        return userInfoExpirationTime.getValue();
    }

    public long getActiveUserInfoExpirationTime() {
        return activeUserInfoExpirationTime.getValue();
    }

    /**
     * Returns the list the property gives, five entries at the start.
     */
    public List<Long> getRetryConnectSleepTimes() {
        return retryConnectSleepTimes.getValue();
    }

    public List<Long> getSocketConnectingTimeouts() {
        return socketConnectingTimeouts.getValue();
    }

    public List<Long> getHandshakeTimeouts() {
        return handshakeTimeouts.getValue();
    }

    public int getNotificationLedColor() {
        return notificationLedColor.getValue();
    }

    public int getNotificationLedOnMs() {
        return notificationLedOnMs.getValue();
    }

    public int getNotificationLedOffMs() {
        return notificationLedOffMs.getValue();
    }

    /**
     * Fixed 10,000 ms.
     */
    public long getMaintenanceCheckPeriod() {
        return TimeUnit.SECONDS.toMillis(10);
    }

    public int getSearchInputMinLength() {
        return searchInputMinLength.getValue();
    }

    public int getSearchInputMaxLength() {
        return searchInputMaxLength.getValue();
    }

    public boolean isShowOnlineNotificationInConference() {
        return showOnlineNotificationInConference.getValue();
    }

    /**
     * Converts the stored seconds to milliseconds, e.g. 5 to 5,000.
     */
    public long getShowSplashBranchTimeout() {
        return TimeUnit.SECONDS.toMillis(showSplashBranchDelay.getValue());
    }

    public boolean isCrashlyticsLogEnabled() {
        return crashlyticsLogEnabled.getValue();
    }

    public boolean isRoomNameCapsEnabled() {
        return roomNameCapsEnabled.getValue();
    }

    /**
     * Hands out the property object rather than its value, so callers read the current URL
     * themselves; the event processor, rate-us configuration and paw indicator getters do the
     * same.
     */
    public ConfProperty<String> getRltStatsAcceptorUrl() {
        return rltStatsAcceptorUrl;
    }


    public ConfProperty<String> getEventProcessorConfiguration() {
        return eventProcessorConfiguration;
    }

    /**
     * Text read from the asset during construction, unaffected by what the
     * eventProcessorConfiguration property holds.
     */
    public String getEventProcessorConfigurationDefault() {
        return eventProcessorConfigurationDefault;
    }

    public boolean isRateUsEnabled() {
        return rateUsEnabled.getValue();
    }

    public ConfProperty<String> getRateUsConfiguration() {
        return rateUsConfiguration;
    }

    public boolean isRateUsToolbarButtonEnabled() {
        return rateUsToolbarButtonEnabled.getValue();
    }

    public boolean isRateUsMenuItemEnabled() {
        return isRateUsMenuItemEnabled.getValue();
    }

    /**
     * Delegates to ModuleConfig.getConfig() for the typed object; the profile, notifications and
     * story getters work the same way.
     */
    public ShareImageConfig getShareImageConfig() {
        return shareImageConfig.getConfig();
    }

    public ProfileConfig getProfileConfig() {
        return profileConfig.getConfig();
    }

    public NotificationsConfig getNotificationsConfig() {
        return notificationsConfig.getConfig();
    }

    public StoryConfig getStoryConfig() {
        return storyConfig.getConfig();
    }

    public ConfProperty<Boolean> getRoomStatusIndicatorPawEnabled() {
        return roomStatusIndicatorPawEnabled;
    }

    public boolean isDebugProfile() {
        return debugProfile.getValue();
    }

    public boolean isAutomaticConnectToSingleRoom() {
        return automaticConnectToSingleRoom.getValue();
    }

    public boolean isEnableVideoHwAcceleration() {
        return enableVideoHwAcceleration.getValue();
    }

    /**
     * The \\A delimiter matches only at the start of input, so next() returns the whole stream as
     * one token; an empty asset makes next() throw NoSuchElementException.
     */
    private String getRawText(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            return new Scanner(inputStream).useDelimiter("\\A").next();
        } catch (Exception e) {
            // Any failure, whether a missing asset or an empty file, is rethrown unchecked and
            // propagates out of the constructor.
            throw new RuntimeException(e);
        } finally {
            // Closes the stream whether reading worked or not; an IOException from close is
            // dropped so it can't replace the returned text or the thrown error.
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ignored) { }
            }
        }
    }
}

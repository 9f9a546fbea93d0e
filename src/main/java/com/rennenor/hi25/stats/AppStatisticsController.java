package com.rennenor.hi25.stats;

import android.app.Application;
import android.util.Log;

import com.ralvilin.android.analytics.RalvilinAnalytics;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.android.analytics.processor.EventProcessor;
import com.ralvilin.android.analytics.processor.json.JsonUtil;
import com.ralvilin.android.app.l10n.LocalizationModel;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.resources.URLResourceLoader;
import com.rennenor.hi25.stats.consumers.AmplitudeConsumer;
import com.rennenor.hi25.stats.consumers.CrashlyticsConsumer;
import com.rennenor.hi25.stats.consumers.LogConsumer;
import com.rennenor.hi25.stats.consumers.RltConsumer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Assembles the statistics: the acceptor tracker, the consumers, the event processor routing events
 * to them by its JSON configuration, the registrar on top, and RalvilinAnalytics, whose session and
 * screen events enter the same processor.
 */
public class AppStatisticsController {
    private static final String TAG = LogUtils.makeLogTag(AppStatisticsController.class);
    private static final String RESOURCES_KEY = "statistics";
    /**
     * The value of the processor configuration property that selects the asset.
     */
    private static final String DEFAULT_CONFIGURATION = "default";
    private static final int FLUSH_INTERVAL_SECONDS = 30;

    private final EventProcessor eventProcessor;
    private final StatsRegistrar statsRegistrar;

    public AppStatisticsController(Application application, AppBus appBus, VideoChatConfig config, VideoChatModel videoChatModel,
                                   URLResourceLoader resourceLoader, LocalizationModel localizationModel) {
        StatsUserProperties userProperties = new StatsUserPropertiesImpl(appBus);

        RltTrackerHolder trackerHolder = new RltTrackerHolder();
        trackerHolder.init(application, application.getPackageName(), config.getRltStatsAcceptorUrl(), FLUSH_INTERVAL_SECONDS);

        // Consumer names as used by the processor configuration. "facebook" has no consumer: its
        // logger needs a Facebook application id, which the app does not have.
        Map<String, EventBuilderFactory> consumers = new HashMap<>();
        consumers.put("rlt", new RltConsumer(trackerHolder.getTracker()));
        consumers.put("amplitude", new AmplitudeConsumer());
        consumers.put("crashlytics", new CrashlyticsConsumer());
        consumers.put("log", new LogConsumer("log"));
        eventProcessor = new EventProcessor(consumers);
        configureEventProcessor(config, resourceLoader);

        statsRegistrar = new StatsRegistrarImpl(userProperties, eventProcessor, videoChatModel);

        RalvilinAnalytics.with(application, application.getPackageName(), config.getRltStatsAcceptorUrl().getValue())
                .setTracker(new ProxyRltTracker(trackerHolder.getTracker(), userProperties,
                        Collections.<EventBuilderFactory>singletonList(eventProcessor)))
                .build();
    }

    public EventBuilderFactory getTechnicalEventProcessor() {
        return eventProcessor;
    }

    public StatsRegistrar getStatsRegistrar() {
        return statsRegistrar;
    }

    /**
     * The property holds "default" (the asset) or a URL. A cached download is used at once; on a
     * cache miss the asset is used until the download is done, then the processor is reconfigured.
     */
    private void configureEventProcessor(VideoChatConfig config, URLResourceLoader resourceLoader) {
        final String defaultJson = config.getEventProcessorConfigurationDefault();
        final String url = config.getEventProcessorConfiguration().getValue();
        if (DEFAULT_CONFIGURATION.equals(url)) {
            JsonUtil.configureEventProcessor(eventProcessor.getConfigurator(), defaultJson);
            return;
        }
        byte[] cached = resourceLoader.getResourceFromCache(RESOURCES_KEY, url);
        if (cached != null && configure(new String(cached, StandardCharsets.UTF_8))) {
            return;
        }
        JsonUtil.configureEventProcessor(eventProcessor.getConfigurator(), defaultJson);
        if (cached == null) {
            new Thread(() -> {
                try {
                    configure(new String(resourceLoader.loadResourceFromURL(RESOURCES_KEY, url), StandardCharsets.UTF_8));
                } catch (Throwable e) {
                    Log.e(TAG, "Event processor configuration load failure @ " + url, e);
                }
            }, "Stats configuration loader").start();
        }
    }

    private boolean configure(String json) {
        try {
            JsonUtil.configureEventProcessor(eventProcessor.getConfigurator(), json);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "Wrong event processor configuration", e);
            return false;
        }
    }
}

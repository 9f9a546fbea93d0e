/*
 * Keeps locally stored configuration in step with the server over the app bus. When the primary
 * connector reports Connected, it posts a subscribe request carrying the last applied update id.
 * Change requests then arrive through receive, and each batch of properties is written through one
 * SharedPreferences editor together with the new update id. A successful commit makes the updater
 * commit its pending updates, a failed one rolls them back, and the listener records either
 * outcome under the update-id key. The stored id is reset to zero whenever the current app version
 * differs from the one saved with it.
 */
package com.rennenor.hi25.config;

import android.content.SharedPreferences;

import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.android.app.net.PrimaryConnectorStateChangedEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.config.impl.ConfigurationUpdater;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.conf.model.property.ConfPropertyBean;
import com.ralvilin.app.conf.model.request.change.ChangeConfigurationRequestBean;
import com.ralvilin.app.conf.model.request.subscribe.SubscribeConfigurationRequestBean;
import com.ralvilin.net.client.IConnector;
import com.rennenor.hi25.stats.technical.ConfigurationUpdaterListenerImpl;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class ConfigSyncManager {

    private static final String TAG = LogUtils.makeLogTag(ConfigSyncManager.class);

    private final AppBus appBus;
    private final VideoChatConfig config;
    private final VideoChatInformation appInformation;
    private final ConfigurationUpdater<SharedPreferences.Editor> updater;
    private final ConfigurationUpdater.UpdaterListener updaterListener;

    @Inject
    public ConfigSyncManager(AppBus appBus, VideoChatConfig config, VideoChatInformation appInformation, @Named("Technical") EventBuilderFactory eventBuilderFactory) {
        this.appBus = appBus;
        // Registration is what routes PrimaryConnectorStateChangedEvent and
        // ChangeConfigurationRequestBean to the two handlers below; it runs before the remaining
        // fields are assigned.
        this.appBus.register(this);
        this.config = config;
        this.appInformation = appInformation;

        this.updaterListener = new ConfigurationUpdaterListenerImpl(eventBuilderFactory, appInformation);
        // The updater works on the configuration and storage adapter owned by config and reports
        // each outcome to the same listener used for the update-id result.
        this.updater = new ConfigurationUpdater<>(this.config.getConfiguration(), this.config.getStorageAdapter(), updaterListener);
    }

    @BusSubscribe
    public void handle(PrimaryConnectorStateChangedEvent event) {
        if (event.connectorState == IConnector.State.Connected) {
            // The id comes from getCurrentUpdateId, so after a fresh install or an app-version
            // change the subscription starts from 0.
            appBus.postOverBackground(new SubscribeConfigurationRequestBean(Long.valueOf(getCurrentUpdateId())));
        }
    }

    @BusSubscribe
    public void receive(ChangeConfigurationRequestBean requestBean) {
        updateConfigurations(requestBean.getUpdateId(), requestBean.getConfigurationProperties());
    }

    private void updateConfigurations(Long updateId, List<ConfPropertyBean> properties) {
        // Locking on this keeps two change batches from interleaving their edits, or their commit
        // and rollback calls on the shared updater.
        synchronized (this) {
            LogUtils.LOGD(TAG, "Receive update configuration [" + updateId + "] @ " + properties);

            SharedPreferences.Editor editor = config.getStorage().edit();

            // A null property list still records the new update id.
            if (properties != null) {
                for (ConfPropertyBean propertyBean : properties) {
                    String key = propertyBean.getKey();
                    String value = propertyBean.getValue();
                    updater.updateConfiguration(editor, key, value);
                }
            }
            // The id goes into the same editor as the properties, so one commit stores both. A
            // null updateId would throw here on unboxing.
            editor.putLong("rlt.config.update.id", updateId);

            // commit returns false when the write fails; the updater's pending changes are then
            // rolled back, so its state follows what was really stored.
            if (editor.commit()) {
                updaterListener.setOk("rlt.config.update.id");
                updater.commitUpdates();
            } else {
                updaterListener.setError("rlt.config.update.id", new Exception("commit"));
                updater.rollbackUpdates();
            }
        }
    }

    /**
     * Example: saved version "1.2" and running "1.3" makes the method store id 0 and version
     * "1.3", then return 0; matching versions return the saved id, or 0 if none is stored.
     * appVersion must not be null.
     */
    private long getCurrentUpdateId() {
        String appVersion = appInformation.getAppVersion();
        if (appVersion.equals(config.getStorage().getString("rlt.config.update.app_version", ""))) {
            return config.getStorage().getLong("rlt.config.update.id", 0L);
        } else {
            SharedPreferences.Editor editor = config.getStorage().edit();
            editor.putLong("rlt.config.update.id", 0L);
            editor.putString("rlt.config.update.app_version", appVersion);
            editor.commit();
            return 0L;
        }
    }
}

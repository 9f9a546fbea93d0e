/*
 * Reports the outcome of each configuration property update as an analytics event under the fixed
 * "Configuration" module, with action "set" and the property name as the key. Failures add a
 * failure label; successes carry none.
 */
package com.rennenor.hi25.stats.technical;

import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.android.config.impl.ConfigurationUpdater;
import com.rennenor.hi25.config.VideoChatInformation;

public class ConfigurationUpdaterListenerImpl extends TechnicalRegistrarImpl
        implements ConfigurationUpdater.UpdaterListener {

    public ConfigurationUpdaterListenerImpl(EventBuilderFactory eventFactory, VideoChatInformation vci) {
        super(eventFactory, vci);
    }

    @Override
    public void notFoundProperty(String propertyName) {
        createFailureStatsEvent("set", propertyName, "notFound").register();
    }

    @Override
    public void parseError(String propertyName, Exception cause) {
        createFailureStatsEvent("set", propertyName, "parse").register();
    }

    @Override
    public void validationError(String propertyName, Exception cause) {
        createFailureStatsEvent("set", propertyName, "validation").register();
    }

    @Override
    public void setError(String propertyName, Exception cause) {
        // Unlike the parse and validation cases, the failure label here is the cause's simple
        // class name, not a fixed word.
        createFailureStatsEvent("set", propertyName, cause.getClass().getSimpleName()).register();
    }

    @Override
    public void setOk(String propertyName) {
        createStatsEvent("set", propertyName).register();
    }

    /**
     * Overrides the two-string base method but changes what the arguments mean: the first becomes
     * the action, the second the key, and the module is pinned. For example, setOk("timeout")
     * yields module "Configuration", action "set", key "timeout".
     */
    @Override
    protected EventBuilder createStatsEvent(final String action, final String key) {
        return super.createStatsEvent("Configuration", action)
                .setAttr("key", key);
    }

    private EventBuilder createFailureStatsEvent(final String action, final String key,
                                                 final String failure) {
        return createStatsEvent(action, key)
                .setAttr("failure", failure);
    }
}

/*
 * Pushes user identity and properties to Amplitude, and also sends the user id to the
 * RalvilinAnalytics tracker and Crashlytics. The constructor registers the instance on the app bus
 * so that model change events reach handle. handle requests the user's properties whenever the
 * model is online, out of maintenance and signed in.
 */
package com.rennenor.hi25.stats;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.analytics.RalvilinAnalytics;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.videchat.model.request.user.property.GetUserPropertiesRequestBean;
import com.rennenor.hi25.events.VideoChatModelChangeEvent;
import com.rennenor.hi25.model.IVideoChatModel;

import org.json.JSONObject;

class StatsUserPropertiesImpl implements StatsUserProperties {

    private final AppBus appBus;

    StatsUserPropertiesImpl(AppBus appBus) {
        this.appBus = appBus;
        appBus.register(this);
    }

    @Override
    public void setUserId(Long userId) {
        // A null id is passed through as null to all three services rather than skipped.
        String userIdStr = userId == null ? null : userId.toString();
        Amplitude.getInstance().setUserId(userIdStr);
        RalvilinAnalytics.getTracker().setUserId(userIdStr);
        Crashlytics.setUserIdentifier(userIdStr);
    }

    @Override
    public void setUserFlag(String name) {
        // Flags are stored as the string true, not as a boolean.
        setUserProperty(name, "true");
    }

    @Override
    public void setUserProperty(String name, Object value) {
        try {
            JSONObject prop = new JSONObject();
            prop.put(name, value);
            Amplitude.getInstance().setUserProperties(prop);
        } catch (Throwable ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void incrementUserProperty(String name, int incBy) {
        Identify prop = new Identify();
        prop.add(name, incBy);
        Amplitude.getInstance().identify(prop);
    }

    @BusSubscribe
    @SuppressWarnings("unused")
    public void handle(VideoChatModelChangeEvent event) {
        IVideoChatModel model = event.model;
        // This fires on every qualifying model change, so the request can be posted many times.
        if (model.isNetworkAvailable() && !model.isMaintenance() && model.getCurrentState().isSigned()) {
            appBus.postOverBackground(new GetUserPropertiesRequestBean());
        }
    }

}

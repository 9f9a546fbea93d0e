/*
 * Records how long obtaining a device token took, as an analytics event with the attempt count
 * capped by formatAttempt.
 */
package com.rennenor.hi25.stats.technical;

import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.android.app.device.DeviceControllerListener;
import com.rennenor.hi25.config.VideoChatInformation;

public class DeviceControllerListenerImpl extends TechnicalRegistrarImpl
        implements DeviceControllerListener {

    public DeviceControllerListenerImpl(EventBuilderFactory eventFactory, VideoChatInformation vci) {
        super(eventFactory, vci);
    }

    @Override
    public void deviceTokenObtained(int tryCount, long tryTime, String token) {
        // The duration is the wall-clock gap from tryTime to now, so it is only meaningful if
        // tryTime came from System.currentTimeMillis. Unlike the connector durations, it is not
        // clamped at zero.
        createDeviceStatsEvent("AndroidDeviceController", "obtained", tryCount)
                .setAttr("duration", System.currentTimeMillis() - tryTime)
                .register();
    }

    private EventBuilder createDeviceStatsEvent(final String module, final String action, final int tryCount) {
        return createStatsEvent(module, action).setAttr("tryCount", formatAttempt(tryCount));
    }
}

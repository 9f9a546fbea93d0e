/*
 * Adapts events to Amplitude: each builder collects attributes into its own JSON object and logs
 * it under the event name on register, while flush does nothing.
 */
package com.rennenor.hi25.stats.consumers;

import com.amplitude.api.Amplitude;
import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeConsumer implements EventBuilderFactory {

    @Override
    public EventBuilder createBuilder(final String eventName) {
        return new EventBuilder() {

            private final JSONObject eventProperties = new JSONObject();

            @Override
            public EventBuilder setAttr(String attrKey, Object attrValue) {
                try {
                    eventProperties.put(attrKey, attrValue);
                    return this;
                } catch (JSONException ex) {
                    // JSONObject.put fails on a NaN or infinite number, and that failure surfaces
                    // here as an unchecked RuntimeException.
                    throw new RuntimeException(ex);
                }
            }

            @Override
            public void register() {
                Amplitude.getInstance().logEvent(eventName, eventProperties);
            }

        };
    }

    @Override
    public void flush() {}

}

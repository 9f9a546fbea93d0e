/*
 * Adapts events to the Facebook App Events logger, which all builders share. Each builder fills
 * its own Bundle and logs it on register, and flush passes through to the logger.
 */
package com.rennenor.hi25.stats.consumers;

import android.os.Bundle;

import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;

import com.facebook.appevents.AppEventsLogger;

public class FacebookConsumer implements EventBuilderFactory {

    private final AppEventsLogger logger;

    public FacebookConsumer(AppEventsLogger logger) {
        this.logger = logger;
    }

    @Override
    public EventBuilder createBuilder(final String eventName) {
        return new EventBuilder() {

            private final Bundle parameters = new Bundle();

            @Override
            public EventBuilder setAttr(String attrKey, Object attrValue) {
                // Every value is stored as a string, so a duration of 1500L is sent as the string
                // 1500 and null as the string null.
                parameters.putString(attrKey, String.valueOf(attrValue));
                return this;
            }

            @Override
            public void register() {
                logger.logEvent(eventName, parameters);
            }

        };
    }

    @Override
    public void flush() {
        logger.flush();
    }

}

/*
 * Adapts events to Crashlytics Answers: each builder fills a CustomEvent named after the event and
 * logs it on register, while flush does nothing.
 */
package com.rennenor.hi25.stats.consumers;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;

public class CrashlyticsConsumer implements EventBuilderFactory {

    @Override
    public EventBuilder createBuilder(final String eventName) {
        return new EventBuilder() {

            private final CustomEvent customEvent = new CustomEvent(eventName);

            @Override
            public EventBuilder setAttr(String attrKey, Object attrValue) {
                // Numbers keep their numeric type, for example a duration of 1500L, while anything
                // else is stringified, so a null value becomes the text null.
                if (attrValue instanceof Number) {
                    customEvent.putCustomAttribute(attrKey, ((Number) attrValue));
                } else {
                    customEvent.putCustomAttribute(attrKey, String.valueOf(attrValue));
                }
                return this;
            }

            @Override
            public void register() {
                Answers.getInstance()
                        .logCustom(customEvent);
            }

        };
    }

    @Override
    public void flush() {}

}

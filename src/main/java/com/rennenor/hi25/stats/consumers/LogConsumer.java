/*
 * Writes each registered event to Logcat at info level, tagged with the consumer name given at
 * construction; nothing is sent anywhere and flush does nothing.
 */
package com.rennenor.hi25.stats.consumers;

import android.util.Log;

import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.android.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class LogConsumer implements EventBuilderFactory {

    private static final String TAG = LogUtils.makeLogTag(LogConsumer.class);

    private final String consumerName;

    public LogConsumer(String consumerName) {
        this.consumerName = consumerName;
    }

    @Override
    public EventBuilder createBuilder(final String eventName) {
        return new EventBuilder() {
            // A HashMap keeps one value per key, so a repeated key keeps its last value, and the
            // logged order need not follow insertion order.
            private final Map<String, Object> attrs = new HashMap<>();

            @Override
            public EventBuilder setAttr(String attrKey, Object attrValue) {
                attrs.put(attrKey, attrValue);
                return this;
            }

            @Override
            public void register() {
                Log.i(TAG, "'" + consumerName + "' registered event '" + eventName + "' with attributes: " + attrs);
            }
        };
    }

    @Override
    public void flush() {}

}

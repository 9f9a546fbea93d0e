/*
 * Map step read from JSON: an input stream name, a map from names to event definitions, and an
 * output stream name. All three go unchanged to addMapOperator.
 */
package com.ralvilin.android.analytics.processor.json;

import com.ralvilin.android.analytics.processor.EventDef;

import java.util.Map;

public class MapOperator {

    private String input;
    private Map<String, EventDef> events;
    private String output;

    public String getInput() {
        return input;
    }

    public Map<String, EventDef> getEvents() {
        return events;
    }

    public String getOutput() {
        return output;
    }
}

/*
 * Window step read from JSON: input and output stream names, a start and an end event definition,
 * and a map from names to lists of reducing definitions. JsonUtil passes them as input, start,
 * reductions, end, output, which is not the field order.
 */
package com.ralvilin.android.analytics.processor.json;

import com.ralvilin.android.analytics.processor.EventDef;
import com.ralvilin.android.analytics.processor.ReducingDef;

import java.util.List;
import java.util.Map;

public class WindowOperator {

    private String input;
    private String output;
    private EventDef startEvent;
    private Map<String, List<ReducingDef>> reduceEvents;
    private EventDef endEvent;

    public String getInput() {
        return input;
    }

    public String getOutput() {
        return output;
    }

    public EventDef getStartEvent() {
        return startEvent;
    }

    public Map<String, List<ReducingDef>> getReduceEvents() {
        return reduceEvents;
    }

    public EventDef getEndEvent() {
        return endEvent;
    }
}

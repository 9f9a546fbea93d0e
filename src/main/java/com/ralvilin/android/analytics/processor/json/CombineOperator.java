/*
 * Holds one combine step that Gson reads from JSON. Gson fills each field by its declared name:
 * two input stream names, a flag for whether the first input is optional, an output stream name
 * and the event definition to emit.
 */
package com.ralvilin.android.analytics.processor.json;

import com.ralvilin.android.analytics.processor.EventDef;

public class CombineOperator {

    private String inputFirst;
    private boolean firstOptional;
    private String inputSecond;
    private String output;
    private EventDef event;

    public String getInputFirst() {
        return inputFirst;
    }

    public boolean isFirstOptional() {
        return firstOptional;
    }

    public String getInputSecond() {
        return inputSecond;
    }

    public String getOutput() {
        return output;
    }

    public EventDef getEvent() {
        return event;
    }
}

/*
 * Names a set of input streams and an ordered list of consumer names, which JsonUtil passes to
 * addOutputStreams.
 */
package com.ralvilin.android.analytics.processor.json;

import java.util.List;
import java.util.Set;

public class OutputStreams {
    private Set<String> inputs;
    private List<String> consumers;

    public Set<String> getInputs() {
        return inputs;
    }

    public List<String> getConsumers() {
        return consumers;
    }
}

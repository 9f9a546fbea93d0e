/*
 * Merge step read from JSON: a set of input stream names, so duplicates in the JSON array
 * collapse, and one output stream name.
 */
package com.ralvilin.android.analytics.processor.json;

import java.util.Set;

public class MergeOperator {

    private Set<String> inputs;
    private String output;

    public Set<String> getInputs() {
        return inputs;
    }

    public String getOutput() {
        return output;
    }
}

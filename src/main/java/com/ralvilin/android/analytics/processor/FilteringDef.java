/*
 * Names a filtering strategy, the attribute it tests and the value it compares against; unknown
 * strategy names are rejected during configuration.
 */
package com.ralvilin.android.analytics.processor;

public class FilteringDef {

    private String strategy;

    private String attributeName;

    private Object param1;

    public String getAttributeName() {
        return attributeName;
    }

    public String getStrategy() {
        return strategy;
    }

    public Object getParam1() {
        return param1;
    }
}

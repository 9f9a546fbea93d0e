/*
 * Describes one event step for EventProcessor. A null name keeps the input event's name, a null
 * attribute map copies every attribute, and null reducing or filtering lists add nothing.
 */
package com.ralvilin.android.analytics.processor;

import java.util.List;
import java.util.Map;

public class EventDef {

    private String name;

    private Map<String, AttrDef> attributes;

    private List<ReducingDef> reducing;

    private List<FilteringDef> filtering;

    public String getName() {
        return name;
    }

    public Map<String, AttrDef> getAttributes() {
        return attributes;
    }

    public List<ReducingDef> getReducing() {
        return reducing;
    }

    public List<FilteringDef> getFiltering() {
        return filtering;
    }
}

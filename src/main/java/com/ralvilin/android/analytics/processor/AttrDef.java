/*
 * Holds one attribute's output name; EventProcessor uses the map key instead when it is null.
 */
package com.ralvilin.android.analytics.processor;

public class AttrDef {
    private String name;

    public String getName() {
        return name;
    }
}

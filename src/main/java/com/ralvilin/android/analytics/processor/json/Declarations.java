/*
 * Top-level JSON document: a version number, checked against the configurator's supported version,
 * and the list of declarations that are applied in order.
 */
package com.ralvilin.android.analytics.processor.json;

import java.util.List;

public class Declarations {
    private int version;
    private List<Declaration> declarations;

    public int getVersion() {
        return version;
    }

    public List<Declaration> getDeclarations() {
        return declarations;
    }
}

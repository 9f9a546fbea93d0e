/*
 * Externalizable wrapper around a single string, whose equality and hash depend only on that
 * string, with serial version 1.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizable;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizator;

public class StringExt implements CloudObjExternalizable {

    private final CloudObjExternalizator externalizator;
    private String value;

    public StringExt(CloudObjExternalizator externalizator, String value) {
        this.externalizator = externalizator;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public CloudObjExternalizator getExternalizator() {
        return externalizator;
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, matching equals, where two null values are equal.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof lets subclasses compare equal by value; the externalizator is ignored.
        if (!( obj instanceof  StringExt)) return false;
        StringExt other = (StringExt) obj;
        return value == null ? other.value == null : value.equals(other.value);
    }

    public String toString() {
        // Returns the wrapped string itself, which may be null.
        return value;
    }

    @Override
    public long serialVersion() {
        return 1;
    }
}

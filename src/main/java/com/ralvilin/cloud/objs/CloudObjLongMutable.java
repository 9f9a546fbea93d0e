package com.ralvilin.cloud.objs;

/**
 * Long whose value may be set after it was placed in a structure (reference numbers).
 */
public class CloudObjLongMutable extends CloudObjLong {
    public CloudObjLongMutable(Long value) {
        super(value);
    }

    public void setValue(long value) {
        setValue(Long.valueOf(value));
    }
}

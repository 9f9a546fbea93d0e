/*
 * Cloud value holding a Long; the int constructor widens its argument before boxing.
 */
package com.ralvilin.cloud.objs;

public class CloudObjLong extends ACloudObj<Long> {
    public CloudObjLong(Long value) {
        super(TypeCloudObj.Long, value);
    }

    public CloudObjLong(int value) {
        super(TypeCloudObj.Long, (long)value);
    }
}

/*
 * Boolean cloud value tagged with the Boolean type; a null value is stored as given.
 */
package com.ralvilin.cloud.objs;

public class CloudObjBoolean extends ACloudObj<Boolean> {
    public CloudObjBoolean(Boolean value) {
        super(TypeCloudObj.Boolean, value);
    }
}

/*
 * Common view of any cloud value: its type tag and raw value.
 */
package com.ralvilin.cloud.objs;

public interface CloudObj extends CloudObjSerializable {

    TypeCloudObj getType();

    Object getValue();
}

package com.ralvilin.cloud.objs;

/**
 * Marker of values that can be stored or sent: plain cloud objects and externalizables.
 */
public interface CloudObjSerializable {
}

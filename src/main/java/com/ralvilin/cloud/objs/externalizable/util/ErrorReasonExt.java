/*
 * Externalizable error reason made of an array of key strings and an error code, encoded by
 * ErrorReasonExternalizator at serial version 1.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizable;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizator;

import java.util.Arrays;

public class ErrorReasonExt implements CloudObjExternalizable {
    private final CloudObjExternalizator externalizator;
    private String keys[];
    private String errorCode;

    public ErrorReasonExt(CloudObjExternalizator externalizator, String[] keys, String errorCode) {
        this.externalizator = externalizator;
        // The array is stored as passed, and getKeys returns that same array, so changes made by
        // either side are shared.
        this.keys = keys;
        this.errorCode = errorCode;
    }

    public String[] getKeys() {
        return keys;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String toString() {
        // Arrays.toString prints null for a null keys array.
        return "ErrorReasonExt{keys=" + Arrays.toString(keys) + ", errorCode='" + errorCode + '\'' + '}';
    }

    @Override
    public CloudObjExternalizator getExternalizator() {
        return externalizator;
    }

    @Override
    public long serialVersion() {
        return 1;
    }


}

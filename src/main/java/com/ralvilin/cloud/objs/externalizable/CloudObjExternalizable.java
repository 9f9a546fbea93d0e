package com.ralvilin.cloud.objs.externalizable;

import com.ralvilin.cloud.objs.CloudObjSerializable;

/**
 * Java object written as a record by its externalizator.
 */
public interface CloudObjExternalizable extends CloudObjSerializable {

    CloudObjExternalizator getExternalizator();

    /**
     * Goes into the record, and comes back to the externalizator on reading.
     */
    long serialVersion();
}

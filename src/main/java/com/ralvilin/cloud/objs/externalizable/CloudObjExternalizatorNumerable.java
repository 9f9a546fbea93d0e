package com.ralvilin.cloud.objs.externalizable;

import com.ralvilin.cloud.objs.CloudObj;

/**
 * Externalizator known by a number, the key of its records.
 */
public interface CloudObjExternalizatorNumerable<C extends CloudObj, T> extends CloudObjExternalizator<C, T> {

    int getExtNum();
}

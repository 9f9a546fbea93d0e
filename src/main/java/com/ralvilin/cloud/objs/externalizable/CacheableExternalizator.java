package com.ralvilin.cloud.objs.externalizable;

/**
 * Its objects may occur several times in one conversion: they are written once and referred to
 * after that, so on reading the object is made before its body is read.
 */
public interface CacheableExternalizator {

    CloudObjExternalizable createExtObject(long serialVersion);
}

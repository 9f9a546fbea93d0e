package com.ralvilin.cloud.objs.externalizable;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;

/**
 * Writes an object as the body of its record and reads it back. Nested values go through the
 * converter given, with the context given.
 */
public interface CloudObjExternalizator<C extends CloudObj, T> {

    C toCloudObj(ToCloudObjConverter cloudObjConverter, Object context, T obj) throws CloudDecodeException;

    /**
     * @param object the instance to fill, made beforehand by a {@link CacheableExternalizator};
     *               null for the others
     */
    T fromCloudObj(FromCloudObjConverter cloudObjConverter, Object context, long serialVersion, T object, C value)
            throws CloudDecodeException;
}

package com.ralvilin.cloud.objs.externalizable;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjSerializable;

/**
 * Maps externalizables to the key written in their records, and keys back to externalizators.
 */
public interface CloudObjExternalizatorFactory {

    CloudObj getExternalizableKey(CloudObjSerializable serializable);

    CloudObjExternalizator getExternalizator(CloudObj cloudKey) throws CloudDecodeException;
}

package com.ralvilin.cloud.objs.converter;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;

public interface ToCloudObjConverter {

    /**
     * @param context conversion state handed on to nested conversions; null on the outermost call
     */
    CloudObj toCloudObj(Object context, Object value) throws CloudDecodeException;
}

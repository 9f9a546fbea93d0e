package com.ralvilin.cloud.objs.converter;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;

public interface FromCloudObjConverter {

    /**
     * @param context conversion state handed on to nested conversions; null on the outermost call
     */
    Object fromCloudObj(Object context, CloudObj cloudValue) throws CloudDecodeException;
}

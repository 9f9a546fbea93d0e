/*
 * Supplies what a TupleExternalizator needs per type: the tuple object to fill, and conversion of
 * each field, chosen by serial version and field index, with nested values going through the
 * converter and context passed in.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;

/**
 * Makes the tuple objects of a {@link TupleExternalizator} and converts their field values.
 */
public interface TupleExtFactory {

    TupleExt createTupleExt(TupleExternalizator externalizator, long serialVersion);

    Object cloudObjToValue(long serialVersion, int index, FromCloudObjConverter converter, Object context,
                           CloudObj cloudObj) throws CloudDecodeException;

    CloudObj valueToCloudObj(long serialVersion, int index, ToCloudObjConverter converter, Object context,
                             Object value) throws CloudDecodeException;
}

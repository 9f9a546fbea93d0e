/*
 * Decodes by the atom in element 1 of a non-empty tuple: records go to the externalizator their
 * key names, references are looked up in the current table, and a cache wrapper decodes its root
 * with a fresh table sized by its count. fromRecord passes this converter to the externalizator,
 * so nested values come back here and tags are recognised at any depth.
 */
package com.ralvilin.cloud.objs.externalizable.converter;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.externalizable.CacheableExternalizator;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizable;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizator;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizatorFactory;

/**
 * Reads what ExtToConverter writes: records {e_, key, version, body, refNum} become objects again,
 * references {er_, refNum} give the object of that number, and {ec_, count, root} opens the
 * reference table of one conversion. Every other value goes to the wrapped converter.
 */
public class ExtFromConverter implements FromCloudObjConverter {

    private final FromCloudObjConverter wrapConverter;
    private final CloudObjExternalizatorFactory extFactory;

    public ExtFromConverter(FromCloudObjConverter wrapConverter, CloudObjExternalizatorFactory extFactory) {
        this.wrapConverter = wrapConverter;
        this.extFactory = extFactory;
    }

    @Override
    public Object fromCloudObj(Object context, CloudObj cloudValue) throws CloudDecodeException {
        // Empty tuples, and tuples whose first element matches none of the three atoms, go to the
        // wrapped converter.
        if (cloudValue instanceof CloudObjTuple && ((CloudObjTuple) cloudValue).getValue().length > 0) {
            CloudObjTuple tuple = (CloudObjTuple) cloudValue;
            CloudObj tag = tuple.element(1);
            // RuntimeExceptions from reading a tagged tuple or its table, e.g. a reference number
            // past the count in put, become a CloudDecodeException naming the tag.
            try {
                if (ExternalizableUtil.EXT_RECORD_ATOM.equals(tag)) {
                    return fromRecord(context, tuple);
                } else if (ExternalizableUtil.EXT_REFERENCE_ATOM.equals(tag)) {
                    return refs(context).get(tuple.getLong(2));
                } else if (ExternalizableUtil.EXT_CACHE_ATOM.equals(tag)) {
                    // The wrapper's table replaces the caller's context for the whole root; a
                    // wrapper nested inside starts a table of its own.
                    return fromCloudObj(new FromCtx(tuple.getLong(2)), tuple.element(3));
                }
            } catch (RuntimeException e) {
                throw new CloudDecodeException("Malformed " + tag + " tuple: " + cloudValue, e);
            }
        }
        return wrapConverter.fromCloudObj(context, cloudValue);
    }

    @SuppressWarnings("unchecked")
    private Object fromRecord(Object context, CloudObjTuple record) throws CloudDecodeException {
        CloudObj key = record.element(2);
        CloudObjExternalizator externalizator = extFactory.getExternalizator(key);
        if (externalizator == null) {
            throw new CloudDecodeException("No externalizator for key: " + key);
        }
        long serialVersion = record.getLong(3);
        CloudObj body = record.element(4);
        if (externalizator instanceof CacheableExternalizator) {
            // The object is made and numbered before its body is read, so references inside the
            // body can already point to it.
            CloudObjExternalizable object = ((CacheableExternalizator) externalizator).createExtObject(serialVersion);
            long refNum = record.getLong(5);
            // Numbers of 0 or less leave the object out of the table; only cacheable records are
            // ever put there.
            if (refNum > 0) {
                refs(context).put(refNum, object);
            }
            return externalizator.fromCloudObj(this, context, serialVersion, object, body);
        }
        // A non-cacheable object exists only once its body is read, so nothing inside the body can
        // refer to it.
        return externalizator.fromCloudObj(this, context, serialVersion, null, body);
    }

    private static FromCtx refs(Object context) throws CloudDecodeException {
        if (!(context instanceof FromCtx)) {
            throw new CloudDecodeException("Reference outside of an " + ExternalizableUtil.EXT_CACHE_ATOM + " wrapper");
        }
        return (FromCtx) context;
    }

    /**
     * Reference table of one conversion; numbers run from 1 to the count of the wrapper.
     */
    static class FromCtx {
        /**
         * Slot 0 stays empty so numbers index directly: count 3 gives length 4.
         */
        private final Object[] objects;

        FromCtx(long count) {
            objects = new Object[(int) count + 1];
        }

        void put(long refNum, Object object) {
            objects[(int) refNum] = object;
        }

        Object get(long refNum) throws CloudDecodeException {
            // Numbers outside 1..count and slots not yet filled are both unknown, e.g. a reference
            // to an object whose record is still unread.
            Object object = refNum > 0 && refNum < objects.length ? objects[(int) refNum] : null;
            if (object == null) {
                throw new CloudDecodeException("Unknown reference: " + refNum);
            }
            return object;
        }
    }
}

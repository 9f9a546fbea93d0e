/*
 * Converts objects into cloud object trees, handling externalizable objects itself and passing
 * everything else to a wrapped converter. A top-level call, with a null context, creates a ToCtx
 * that travels as the context through each externalizator's nested conversions. As a result,
 * repeated instances of a cacheable type are emitted once as a full record and afterwards as
 * numbered references. If any reference number was handed out, the top-level result is wrapped
 * together with the total count.
 */
package com.ralvilin.cloud.objs.externalizable.converter;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjLongMutable;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;
import com.ralvilin.cloud.objs.externalizable.CacheableExternalizator;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizable;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizator;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizatorFactory;

import java.util.IdentityHashMap;

public class ExtToConverter implements ToCloudObjConverter {

    /**
     * Receives every non-externalizable object, with the same context passed through unchanged.
     */
    private final ToCloudObjConverter wrapConverter;
    private final CloudObjExternalizatorFactory extFactory;

    public ExtToConverter(ToCloudObjConverter wrapConverter, CloudObjExternalizatorFactory extFactory) {
        this.wrapConverter = wrapConverter;
        this.extFactory = extFactory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CloudObj toCloudObj(Object contextData, Object obj) throws CloudDecodeException {
        if (obj instanceof CloudObjExternalizable) {
            CloudObjExternalizable externalizable = (CloudObjExternalizable) obj;
            // A non-null context marks a nested call and must be the ToCtx created by the outer
            // call; anything else fails the cast.
            if (contextData != null) {
                return toCloudObjPriv((ToCtx) contextData, externalizable);
            } else {
                ToCtx ctx = new ToCtx();
                CloudObj cloudObj = toCloudObjPriv(ctx, externalizable);
                int countRefs = ctx.getCountRefs();
                // Zero means no cacheable object was met twice, so no wrapper is needed; one
                // instance reached twice gives count 1 and an ec_ wrapper.
                if (countRefs == 0) {
                    return cloudObj;
                } else {
                    return ExternalizableUtil.createExtCacheWrapper(countRefs, cloudObj);
                }
            }
        } else {
            return wrapConverter.toCloudObj(contextData, obj);
        }
    }

    private CloudObj toCloudObjPriv(ToCtx ctx, CloudObjExternalizable object) throws CloudDecodeException {
        CloudObjExternalizator externalizator = object.getExternalizator();
        if (externalizator == null) {
            throw new NullPointerException("No externalizator for " + object.getClass());
        } else {
            // getRefNum registers the object before its body is built, so a nested encounter of
            // the same instance, including a cycle back to itself, finds the entry and gets a
            // reference instead of recursing again.
            if (externalizator instanceof CacheableExternalizator) {
                CloudObjLongMutable refNum = ctx.getRefNum(object);
                // A positive number means this is at least the second encounter; the first
                // encounter sees 0 and builds the full record.
                if (refNum.getValue() > 0) {
                    return ExternalizableUtil.createExtReference(refNum);
                } else {
                    // The record is given the same mutable counter that a later encounter numbers,
                    // so the record and its references can share one number.
                    return buildRecord(ctx, object, externalizator, refNum);
                }
            }
        }
        // Non-cacheable objects always carry refNum 0 and are encoded in full each time they
        // appear.
        return buildRecord(ctx, object, externalizator, new CloudObjLong(0));
    }

    @SuppressWarnings("unchecked")
    private CloudObj buildRecord(ToCtx ctx, CloudObjExternalizable object, CloudObjExternalizator extToCloudRecord, CloudObjLong refNumObj) throws CloudDecodeException {
        // Passing this converter and ctx lets the externalizator convert child values back through
        // toCloudObj with the shared context.
        CloudObj bodyObj = extToCloudRecord.toCloudObj(this, ctx, object);
        CloudObjLong version = new CloudObjLong(object.serialVersion());
        return ExternalizableUtil.createExtRecord(extFactory.getExternalizableKey(object), version, bodyObj, refNumObj);
    }

    static class ToCtx {
        /**
         * Keyed by identity, so equal but distinct objects get separate entries; created lazily on
         * the first cacheable object.
         */
        private IdentityHashMap<CloudObjExternalizable, CloudObjLongMutable> cache;
        private long countRefs = 0;

        public CloudObjLongMutable getRefNum(CloudObjExternalizable object) {
            if (cache == null) {
                cache = new IdentityHashMap<CloudObjExternalizable, CloudObjLongMutable>();
            }
            CloudObjLongMutable mutable = cache.get(object);
            if (mutable == null) {
                mutable = new CloudObjLongMutable(0L);
                cache.put(object, mutable);
            } else if (mutable.getValue() == 0) {
                mutable.setValue(++countRefs);
            }
            return mutable;
        }

        public int getCountRefs() {
            // Narrowed from long to int for the cache wrapper.
            return (int) countRefs;
        }
    }



}

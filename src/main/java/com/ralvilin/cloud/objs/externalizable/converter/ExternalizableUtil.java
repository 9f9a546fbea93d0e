/*
 * Builds the three tuple shapes that ExtToConverter emits, each tagged by a leading atom: a full
 * record, a reference to a numbered record, and a wrapper carrying the count of reference numbers.
 */
package com.ralvilin.cloud.objs.externalizable.converter;

import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjTuple;

public class ExternalizableUtil {

    public static final CloudObjAtom EXT_RECORD_ATOM    =  new CloudObjAtom("e_");
    public static final CloudObjAtom EXT_REFERENCE_ATOM    =  new CloudObjAtom("er_");
    public static final CloudObjAtom EXT_CACHE_ATOM    =  new CloudObjAtom("ec_");

    /**
     * Element order is tag, key, version, body, refNum; refNum stays 0 for records never
     * referenced.
     */
    public static CloudObj createExtRecord(CloudObj key, CloudObjLong version, CloudObj body, CloudObj refNum) {
        return new CloudObjTuple(EXT_RECORD_ATOM, key, version, body, refNum);
    }

    public static CloudObj createExtReference(CloudObj refNum) {
        return new CloudObjTuple(EXT_REFERENCE_ATOM, refNum);
    }

    public static CloudObj createExtCacheWrapper(int refsNum, CloudObj obj) {
        return new CloudObjTuple(EXT_CACHE_ATOM, new CloudObjLong(refsNum), obj);
    }
}

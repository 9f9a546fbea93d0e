package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizable;

/**
 * Tuple written by a {@link TupleExternalizator}; subclasses name the externalizator.
 */
public abstract class TupleExt extends Tuple implements CloudObjExternalizable {

    public TupleExt(int maxFields) {
        super(maxFields);
    }

    public TupleExt() {
        super();
    }
}

package com.ralvilin.app.util;

import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizator;
import com.ralvilin.cloud.objs.externalizable.util.TupleExt;
import com.ralvilin.cloud.objs.externalizable.util.TupleExternalizator;

/**
 * Tuple of the app's records (beans included). The externalizator starts with an empty
 * BeanFactory; the application sets its own with setTupleExtFactory.
 */
public class VTuple extends TupleExt {

    public static final TupleExternalizator EXTERNALIZATOR = new TupleExternalizator(1, new BeanFactory(0));

    public VTuple() {
        super();
    }

    public VTuple(int size) {
        super(size);
    }

    @Override
    public CloudObjExternalizator getExternalizator() {
        return EXTERNALIZATOR;
    }

    @Override
    public long serialVersion() {
        return 0;
    }
}

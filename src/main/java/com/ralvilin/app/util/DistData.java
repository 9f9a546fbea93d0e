/*
 * Pairs a payload with an incomplete flag for transfer. Its nested externalizator, id 8, writes it
 * as a two-element tuple of converted data and boolean, and reads it back through a factory that
 * builds a new instance.
 */
package com.ralvilin.app.util;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObjBoolean;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;
import com.ralvilin.cloud.objs.externalizable.ACloudTupleExternalizatorNumerable;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizable;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizator;

public class DistData<D> implements CloudObjExternalizable {

    public static final DistDataExternalizator EXTERNALIZATOR = new DistDataExternalizator();

    private D data;
    /**
     * True when the payload is only partial; callers read it through isDataIncomplete.
     */
    private boolean incomplete;

    public DistData(D data, boolean incomplete) {
        this.data = data;
        this.incomplete = incomplete;
    }

    public D getData() {
        return data;
    }

    public boolean isDataIncomplete() {
        return incomplete;
    }

    public CloudObjExternalizator getExternalizator() {
        return EXTERNALIZATOR;
    }

    public String toString() {
        return "DistData{" +
                "data=" + data +
                ", incomplete=" + incomplete +
                '}';
    }

    public long serialVersion() {
        // Fixed at 1; fromCloudObj ignores the serial version it is given.
        return 1;
    }

    public static class DistDataExternalizator extends
            ACloudTupleExternalizatorNumerable<DistData> {

        /**
         * All decoded instances are created through this factory.
         */
        private DistDataFactory factory = new DistDataFactory() {

            public DistData create(Object data, boolean incomplete) {
                return new DistData(data, incomplete);
            }
        };

        public DistDataExternalizator() {
            // Passes 8 to the base externalizator.
            super(8);
        }

        public CloudObjTuple toCloudObj(ToCloudObjConverter cloudConverter, Object converterContext, DistData dobj)
                throws CloudDecodeException {
            // Element order matters: the converted data comes first and the flag second, matching
            // element(1) and element(2) in fromCloudObj.
            CloudObjTuple tupleResult = new CloudObjTuple(
                    cloudConverter.toCloudObj(converterContext, ((DistData) dobj).data),
                    new CloudObjBoolean(Boolean.valueOf(((DistData) dobj).incomplete)));
            return tupleResult;
        }

        public DistData fromCloudObj(FromCloudObjConverter cloudConverter, Object converterContext, long serialVersion,
                                     DistData destination, CloudObjTuple cloud)
                throws CloudDecodeException {

            // The destination argument is ignored and a new DistData is always built; a second
            // element that is not a CloudObjBoolean throws ClassCastException.
            return factory.create(
                    cloudConverter.fromCloudObj(converterContext, cloud.element(1)),
                    ((CloudObjBoolean) cloud.element(2)).getValue());
        }

        /**
         * Decouples instance creation from decoding.
         */
        public static interface DistDataFactory {
            public DistData create(Object data, boolean incomplete);
        }
    }
}

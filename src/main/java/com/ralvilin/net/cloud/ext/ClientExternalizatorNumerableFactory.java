package com.ralvilin.net.cloud.ext;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjSerializable;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizator;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizatorFactory;
import com.ralvilin.cloud.objs.externalizable.ExternalizatorNumerableFactory;

/**
 * Externalizators of the client, known by number only; subclasses register them. Keys other than
 * numbers, and externalizables without a numbered externalizator, are refused.
 */
public class ClientExternalizatorNumerableFactory extends ExternalizatorNumerableFactory {

    private static final CloudObjExternalizatorFactory NUMBERS_ONLY = new CloudObjExternalizatorFactory() {

        @Override
        public CloudObj getExternalizableKey(CloudObjSerializable serializable) {
            throw new IllegalArgumentException("No numbered externalizator for " + serializable.getClass());
        }

        @Override
        public CloudObjExternalizator getExternalizator(CloudObj cloudKey) throws CloudDecodeException {
            throw new CloudDecodeException("Externalizator key is not a number: " + cloudKey);
        }
    };

    public ClientExternalizatorNumerableFactory() {
        // Numbers are small, so all of them sit in module 0 of the numbered array.
        super(0, NUMBERS_ONLY);
    }
}

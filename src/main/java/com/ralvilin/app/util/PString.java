package com.ralvilin.app.util;

import com.ralvilin.cloud.objs.externalizable.util.StringExt;
import com.ralvilin.cloud.objs.externalizable.util.StringExternalizator;

/**
 * String field of a bean, sent as a record holding its UTF-8 bytes.
 */
public class PString extends StringExt {

    public static final StringExternalizator EXTERNALIZATOR = new StringExternalizator(2) {

        protected StringExt createStringExt(long serialVersion, String value) {
            return new PString(value);
        }
    };

    public PString(String value) {
        super(EXTERNALIZATOR, value);
    }
}

package com.ralvilin.app.util;

import com.ralvilin.cloud.objs.externalizable.util.ErrorReasonExt;
import com.ralvilin.cloud.objs.externalizable.util.ErrorReasonExternalizator;

/**
 * Reason of a validation error: the keys that failed and an error code.
 */
public class ReasonValidation extends ErrorReasonExt {

    public static final ErrorReasonExternalizator EXTERNALIZATOR = new ErrorReasonExternalizator(7) {

        protected ErrorReasonExt createErrorReasonExt(long serialVersion, String[] keys, String errorCode) {
            return new ReasonValidation(keys, errorCode);
        }
    };

    public ReasonValidation(String[] keys, String errorCode) {
        super(EXTERNALIZATOR, keys, errorCode);
    }
}

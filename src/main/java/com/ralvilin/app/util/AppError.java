/*
 * Application error type layered on ErrorExt. A shared externalizator with id 6 rebuilds an
 * AppError, with any nested inner error, when one is decoded.
 */
package com.ralvilin.app.util;

import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExternalizator;

public class AppError extends ErrorExt {

    public static final ErrorExternalizator EXTERNALIZATOR = new ErrorExternalizator(6) {

        // The serial version sv is ignored; every decoded error comes back as an AppError.
        protected ErrorExt createErrorExt(long sv, ErrorExt.Type type, Object value, ErrorExt inside) {
            return new AppError(type, value, inside);
        }
    };

    public AppError(Type type, Object value) {
        // Both constructors bind the same EXTERNALIZATOR, so every AppError encodes through id 6.
        super(EXTERNALIZATOR, type, value);
    }

    public AppError(Type type, Object value, ErrorExt inside) {
        super(EXTERNALIZATOR, type, value, inside);
    }
}

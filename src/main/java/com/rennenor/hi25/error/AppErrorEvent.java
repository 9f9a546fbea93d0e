/*
 * Carries a failed operation's prefix together with its AppError, from which ErrorController
 * builds dialog resource keys.
 */
package com.rennenor.hi25.error;

import com.ralvilin.app.util.AppError;

public class AppErrorEvent {

    public final String operationPrefix;
    public final AppError appError;

    public AppErrorEvent(String operationPrefix, AppError appError) {
        this.operationPrefix = operationPrefix;
        this.appError = appError;
    }

}

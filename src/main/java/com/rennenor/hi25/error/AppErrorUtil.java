/*
 * Static helpers that read an AppError's type and reason, either to test for one specific error or
 * to turn the reason into text for resource keys.
 */
package com.rennenor.hi25.error;

import android.text.TextUtils;

import com.ralvilin.app.util.AppError;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;

public class AppErrorUtil {

    public static boolean is(AppError appError, ErrorExt.Type type, String reason) {
        Object reasonObj = appError.getReason();
        return appError.getType() == type && reasonObj != null && TextUtils.equals(reason, reasonObj.toString());
    }

    public static String getReasonAsString(AppError appError) {
        // Validation errors always yield null, so their key ends at the type and carries no reason
        // segment.
        if(appError.getType() == ErrorExt.Type.validation)
            return null;
        Object r = appError.getReason();
        return (r != null) ? String.valueOf(r) : null;
    }

}

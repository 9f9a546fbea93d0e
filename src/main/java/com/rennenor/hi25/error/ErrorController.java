/*
 * Shows error feedback on the activity that most recently resumed, driven by bus events. Resume
 * and pause events set and clear the tracked activity, and error events arriving while none is
 * tracked are dropped. An AppErrorEvent becomes a dotted key; string resources named key.msg,
 * key.ok and key.title then fill an alert dialog, with a generic dialog when no message resource
 * exists. Snackbar errors appear only on activities that support them.
 */
package com.rennenor.hi25.error;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;

import com.ralvilin.android.activity.ActivityPauseEvent;
import com.ralvilin.android.activity.ActivityResumeEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.util.AppError;
import com.rennenor.hi25.R;
import com.rennenor.hi25.profile.AvatarStub;
import com.rennenor.hi25.ui.snackbar.CustomSnackbar;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGI;

@Singleton
public class ErrorController {

    private static final String TAG = LogUtils.makeLogTag(ErrorController.class);

    /**
     * Null between a pause and the next resume, which is exactly when error events are ignored.
     */
    private Activity currentActivity;
    private final AppBus appBus;

    @Inject
    public ErrorController(AppBus appBus) {
        this.appBus = appBus;
        this.appBus.register(this);
    }

    @BusSubscribe(handlerUI = true)
    public void handle(ActivityResumeEvent event) {
        LOGI(TAG, "Set current activity: " + event.activity);
        this.currentActivity = event.activity;
    }

    @BusSubscribe(handlerUI = true)
    public void handle(ActivityPauseEvent event) {
        LOGI(TAG, "Unset current activity: " + event.activity);
        // Clears the field whichever activity paused, so the arrival order of pause and resume
        // events decides which activity stays tracked.
        this.currentActivity = null;
    }

    @BusSubscribe(handlerUI = true)
    public void handle(SnackBarErrorEvent event) {
        // A null activity fails instanceof too, so no separate null check is needed.
        if (currentActivity instanceof CustomSnackbar.SnackbarSupportedActivity) {
            CustomSnackbar.make(((CustomSnackbar.SnackbarSupportedActivity) currentActivity).getSnackContainerView(), 0)
                    .setMessage(event.textResourceId)
                    .setCloseActionOnRightImageView()
                    .setLeftStub(AvatarStub.PANDA.smallResourceId)
                    .setContainerBackgroundResource(R.color.window_background_moderate_dark_96)
                    .show();
        }
    }

    @BusSubscribe(handlerUI = true)
    public void handle(OperationErrorEvent event) {
        if (currentActivity != null) {
            showDefaultErrorMessage();
        }
    }

    @BusSubscribe(handlerUI = true)
    public void handle(AppErrorEvent event) {
        if (currentActivity != null) {
            // For example, prefix 'login' with type auth and reason 'expired' gives
            // 'login.auth.expired', while a validation error gives 'login.validation'.
            String errorCode = getAppErrorPrefix(event.operationPrefix, event.appError);
            showError(errorCode);
        }
    }

    /**
     * Appends the reason segment only when AppErrorUtil returns one; a null prefix is appended as
     * the text 'null'.
     */
    private String getAppErrorPrefix(String operationPrefix, AppError appError) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(operationPrefix).append('.').append(appError.getType().name());
        String reason = AppErrorUtil.getReasonAsString(appError);
        if (reason != null) {
            stringBuilder.append('.').append(reason);
        }
        return stringBuilder.toString();
    }

    private void showError(String errorCode) {
        // Without a message resource there is nothing specific to say, so the generic dialog is
        // shown instead.
        String msg = getResourceText(errorCode + ".msg", null);
        if (msg == null) {
            showDefaultErrorMessage();
            return;
        }
        // Button text falls back to the common OK string when key.ok is absent.
        String ok = getResourceText(errorCode + ".ok", R.string.common_ok_button);
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(ok, (dialog, which) -> {
                    dialog.dismiss();
                });
        // With no key.title resource the dialog is shown without a title.
        String title = getResourceText(errorCode + ".title", null);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    private void showDefaultErrorMessage() {
        new AlertDialog.Builder(currentActivity)
                .setTitle(R.string.common_error_dialog_title)
                .setMessage(R.string.common_error_dialog_msg)
                .setCancelable(true)
                .setPositiveButton(R.string.common_ok_button, (s1, s2) -> {
                    s1.dismiss();
                }).show();
    }

    private String getResourceText(String resourceCode, Integer defResourceId) {
        Resources res = currentActivity.getResources();
        try {
            // getIdentifier returns 0 for an unknown name, and getText(0) throws
            // NotFoundException, which is how a missing key reaches the catch.
            int resourceId = res.getIdentifier(resourceCode, "string", "com.rennenor.hi25");
            String s = res.getText(resourceId).toString();
            return s;
        } catch (Resources.NotFoundException ex) {
            LOGE(TAG, "Resource with key '" + resourceCode + "' not found");
            // Every missing key is logged, including the optional title and button lookups.
            return defResourceId != null ? res.getString(defResourceId) : null;
        }
    }

}

// Stand-in for EasyPermissions' AppSettingsDialog (pub.devrel:easypermissions; see
// EasyPermissions.java): a dialog whose positive button opens the app's system settings screen.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class AppSettingsDialog {

    private final Activity activity;
    private final String title;
    private final String rationale;
    private final String positiveButton;
    private final String negativeButton;
    private final DialogInterface.OnClickListener negativeListener;
    private final int requestCode;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        // A title or rationale left unset stays null in this stub, so the dialog shows none,
        // whereas EasyPermissions fills in its own default strings.
        title = builder.title;
        rationale = builder.rationale;
        positiveButton = builder.positiveButton != null ? builder.positiveButton : activity.getString(android.R.string.ok);
        negativeButton = builder.negativeButton != null ? builder.negativeButton : activity.getString(android.R.string.cancel);
        negativeListener = builder.negativeListener;
        requestCode = builder.requestCode;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, (dialog, which) -> {
                    Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(settings, requestCode);
                })
                .setNegativeButton(negativeButton, negativeListener)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String rationale;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * With the default of -1, startActivityForResult delivers no result to onActivityResult,
         * since Android reports only codes of zero or more; EasyPermissions defaults to its
         * DEFAULT_SETTINGS_REQ_CODE of 16061.
         */
        private int requestCode = -1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Activity activity, String rationale) {
            this.activity = activity;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            return setTitle(activity.getString(title));
        }

        public Builder setRationale(int rationale) {
            this.rationale = activity.getString(rationale);
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveButton = text;
            return this;
        }

        public Builder setPositiveButton(int text) {
            return setPositiveButton(activity.getString(text));
        }

        public Builder setNegativeButton(int text) {
            negativeButton = activity.getString(text);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeButton = text;
            negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}

/*
 * Groups the interfaces for the permission screen. The fragment implements View, its presenter
 * implements Presenter, and the hosting activity implements ActivityView. ActivityView supplies a
 * PermissionSupportPresenter that receives the final grant or denial for a Permission.
 */
package com.rennenor.hi25.ui.permission;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rennenor.hi25.ui.LifecycleListener;

public class PermissionContract {

    public interface ActivityView {
        PermissionContract.PermissionSupportPresenter getPermissionSupportPresenter();
    }

    public interface PermissionSupportPresenter {
        void deniedPermission(Permission permission);
        void grantedPermission(Permission permission);
    }

    public interface View {

        void setHeaderText(int text);

        void setMessageText(int text);

        /**
         * Here button is an index into the fragment's two option text views, so only 0 and 1 are
         * valid.
         */
        void setButtonText(int button, int text, boolean gray);

        void setVisibleButtonText(int button, boolean visible);

        void requestPermissions(String... permissions);

        PermissionSupportPresenter getPermissionSupportPresenter();

        FragmentActivity getActivity();
    }

    public interface Presenter extends LifecycleListener<Fragment> {

        void init(Permission permission);

        void cancelPermission();

        /**
         * The index matches the position in PermissionFragment's buttonTexts, 0 or 1.
         */
        void onPermissionClick(final int index);

        /**
         * Receives the arrays exactly as the system delivers them for the fragment's own request.
         */
        void requestPermissionResult(String[] permissions, int[] grantResults);

    }

}

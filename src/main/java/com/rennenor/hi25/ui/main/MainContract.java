package com.rennenor.hi25.ui.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.LifecycleListener;

import java.util.List;

/**
 * The main screen: MainActivity (View) hosts the rooms, room and profile screens, which it reaches
 * through PresentersBridge, and MainPresenter (Presenter) picks the one the app state asks for.
 */
public class MainContract {

    public interface View {
        void showNoConnectionOverlay();

        void hideNoConnectionOverlay();

        void showLockRoomDialogChange(boolean lock, List<Long> roomsId, BusinessAnalyticsTracker.RoomActionType roomActionType,
                                      Runnable onOkClick, Runnable onCancelClick);

        Context getContext();

        Application getApplication();

        void showConference();

        void showRooms();

        void showProfile();
    }

    /**
     * Lets the presenter reach the hosted screens and those screens reach the main presenter.
     */
    public interface PresentersBridge {
        boolean processOnBackPressedInConference();

        boolean processOnBackPressedInRooms();

        boolean processOnBackPressedInProfile();

        void showLockRoomDialog(boolean lock, List<Long> roomsId, BusinessAnalyticsTracker.RoomActionType roomActionType,
                                Runnable onOkClick, Runnable onCancelClick);
    }

    public interface Presenter extends LifecycleListener<Activity> {
        VideoChatConfig getConfig();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /** True when a hosted screen consumed the back press. */
        boolean processOnBackPressed();

        void handleClickOpenToolbarMenu();

        void handleClickCancelToolbarMenu();

        void handleClickRateAs();

        void handleClickGoToPrivacyPolicy();

        void handleClickGoToTermsOfService();

        void handleClickGoToAbout();

        void handleLockRoom(boolean lock, List<Long> roomsId, BusinessAnalyticsTracker.RoomActionType roomActionType,
                            Runnable onOkClick, Runnable onCancelClick);

        void handleLockRoomCancelled(boolean lock, List<Long> roomsId, BusinessAnalyticsTracker.RoomActionType roomActionType);

        void changeLockRoomChange(boolean lock, List<Long> roomsId, BusinessAnalyticsTracker.RoomActionType roomActionType);

        void handleAppFirstLaunch();

        StatsRegistrar getStatsRegistrar();
    }
}

/*
 * Application-wide dependency graph. The getters hand out the app's shared controllers and
 * managers, and ApplicationComponentFactory calls most of them once at startup to create them
 * early. The inject methods fill @Inject fields of objects the graph does not construct itself,
 * such as services and presenters. Through LocalizableComponent it also exposes what that
 * interface declares.
 */
package com.rennenor.hi25;

import com.ralvilin.android.NotificationsPermissionTracker;
import com.ralvilin.android.app.device.FcmDeviceController;
import com.ralvilin.android.app.l10n.LocalizableComponent;
import com.ralvilin.android.app.l10n.LocalizationController;
import com.ralvilin.android.app.l10n.LocalizationModel;
import com.ralvilin.android.app.net.ClientServerMediator;
import com.ralvilin.android.app.net.NetworkController;
import com.ralvilin.android.app.net.ServerController;
import com.ralvilin.android.app.user.UsersController;
import com.ralvilin.android.app.user.avatar.AvatarUploadController;
import com.ralvilin.android.app.user.sign.SignController;
import com.ralvilin.android.authkey.AuthKeyController;
import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.branch.BranchController;
import com.rennenor.hi25.collaboration.CollaborationController;
import com.rennenor.hi25.config.ConfigSyncManager;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.deeplink.DeepLinkController;
import com.rennenor.hi25.error.ErrorController;
import com.rennenor.hi25.fcm.AppFcmListenerService;
import com.rennenor.hi25.invite.InviteManager;
import com.rennenor.hi25.notification.NotificationsController;
import com.rennenor.hi25.profile.AvatarDownloadController;
import com.rennenor.hi25.rateus.RateUsManager;
import com.rennenor.hi25.resources.URLResourceLoader;
import com.rennenor.hi25.rooms.UserRoomsController;
import com.rennenor.hi25.scores.ScoresController;
import com.rennenor.hi25.snackbar.SnackBarController;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.StoriesController;
import com.rennenor.hi25.ui.ActivitiesDispatcher;
import com.rennenor.hi25.ui.camera.CameraPresenter;
import com.rennenor.hi25.ui.editor.StoryEditorPresenter;
import com.rennenor.hi25.ui.gallery.GalleryPresenter;
import com.rennenor.hi25.ui.launcher.LauncherPresenter;
import com.rennenor.hi25.ui.main.MainPresenter;
import com.rennenor.hi25.ui.main.orientation.DeviceOrientationManager;
import com.rennenor.hi25.ui.permission.PermissionPresenter;
import com.rennenor.hi25.ui.profile.ProfilePresenter;
import com.rennenor.hi25.ui.room.RoomPresenter;
import com.rennenor.hi25.ui.rooms.RoomsPresenter;
import com.rennenor.hi25.ui.story.add.AddStoryPresenter;

import javax.inject.Singleton;

@SuppressWarnings("WeakerAccess")
@Singleton
public interface ApplicationComponent extends LocalizableComponent {
    /**
     * Provision methods: each returns the instance the graph binds for that type, building it and
     * its dependencies on first request.
     */
    AppBus getAppBus();
    URLResourceLoader getResourceLoader();
    VideoChatController getVideoChatController();
    DeepLinkController getDeepLinkController();
    BranchController getBranchController();
    ErrorController getErrorController();
    SnackBarController getSnackBarController();
    NetworkController getNetworkController();
    ClientServerMediator getClientServerMediator();
    NotificationsController getNotificationsController();
    UsersController getUsersController();
    ServerController getServerController();
    AuthKeyController getAuthKeyController();
    SignController getSignController();
    FcmDeviceController getFcmDeviceController();
    ActivitiesDispatcher getActivitiesDispatcher();
    UserRoomsController getUserRoomsController();
    AvatarUploadController getAvatarUploadController();
    AvatarDownloadController getAvatarDownloadController();
    /**
     * getLocalizationModel is paired with getStatsRegistrar in ApplicationComponentFactory so that
     * missing localization keys are reported to statistics.
     */
    LocalizationController getLocalizationController();
    LocalizationModel getLocalizationModel();
    /**
     * The same StatsRegistrar is reached by BackgroundKillService through the injected
     * AppStatisticsController.
     */
    StatsRegistrar getStatsRegistrar();
    InviteManager getInviteManager();
    DeviceOrientationManager getDeviceOrientationManager();
    RateUsManager getRateUsManager();
    NotificationsPermissionTracker getNotificationPermissionTracker();
    StoriesController getStoriesController();
    CollaborationController getCollaborationController();
    ConfigSyncManager getConfigSyncManager();
    ScoresController getScoresController();
    VideoChatConfig getVideoChatConfig();

    // Injects
    void inject(BackgroundKillService backgroundKillService);
    void inject(ShareChooserTargetService shareChooserTargetService);
    void inject(AppFcmListenerService appFcmListenerService);

    // Presenter Injects
    void inject(CameraPresenter cameraPresenter);
    /**
     * Presenter injects follow the same rule: the presenter must call inject before it uses any
     * injected field.
     */
    void inject(StoryEditorPresenter storyEditorPresenter);
    void inject(GalleryPresenter galleryPresenter);
    void inject(LauncherPresenter launcherPresenter);
    void inject(MainPresenter mainPresenter);
    void inject(PermissionPresenter permissionPresenter);
    void inject(ProfilePresenter profilePresenter);
    void inject(RoomPresenter roomPresenter);
    void inject(RoomsPresenter roomsPresenter);
    void inject(AddStoryPresenter addStoryPresenter);
}

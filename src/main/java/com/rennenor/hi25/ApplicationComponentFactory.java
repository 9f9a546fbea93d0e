/*
 * Builds the dependency graph from the Android and video-chat modules, each given the Hi25App. It
 * then requests the listed objects one by one so they are created at startup rather than on first
 * use. Finally it routes missing localization keys to statistics and returns the ready component.
 */
package com.rennenor.hi25;

@SuppressWarnings("WeakerAccess")
class ApplicationComponentFactory {
    static ApplicationComponent init(Hi25App application) {
        ApplicationComponent component = DaggerApplicationComponent.builder()
                .androidDaggerModule(new AndroidDaggerModule(application))
                .videoChatDaggerModule(new VideoChatDaggerModule(application))
                .build();

        // Return values are discarded; each call exists only so the object is built now, in this
        // order.
        component.getResourceLoader();
        component.getConfigSyncManager();

        component.getVideoChatController();

        component.getDeepLinkController();
        component.getBranchController();
        component.getErrorController();
        component.getSnackBarController();
        component.getNetworkController();
        component.getServerController();
        component.getClientServerMediator();
        component.getUsersController();
        component.getNotificationsController();
        component.getAuthKeyController();
        component.getSignController();
        component.getFcmDeviceController();
        component.getActivitiesDispatcher();
        component.getUserRoomsController();
        component.getAvatarUploadController();
        component.getAvatarDownloadController();
        component.getLocalizationController();
        component.getStatsRegistrar();
        component.getInviteManager();
        component.getDeviceOrientationManager();
        component.getRateUsManager();
        component.getNotificationPermissionTracker();
        component.getStoriesController();
        component.getCollaborationController();
        component.getScoresController();

        // Report localization keys for which no text is found
        component
                .getLocalizationModel()
                .getSupplier()
                .setListener( component
                                .getStatsRegistrar()::localizationKeyMissing
                );

        // The component is returned with every requested object already created and the
        // localization listener already attached.
        return component;
    }
}

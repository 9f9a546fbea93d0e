/*
 * Builds and holds the app's object graph with Dagger. A Builder collects the two module
 * instances, and build() checks that both are present before it constructs the component. The
 * constructor then runs initialize() once, which wires every Provider and MembersInjector field.
 * All but two providers are wrapped in DoubleCheck, so getters and injectors share one instance of
 * each for the component's lifetime. Getter methods hand out those instances, and inject(...)
 * methods fill in fields of presenters and services created elsewhere. Assignment order inside
 * initialize() matters, because each factory captures the provider fields that are already set.
 */
package com.rennenor.hi25;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ralvilin.android.NotificationsPermissionTracker;
import com.ralvilin.android.NotificationsPermissionTracker_Factory;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.android.app.device.DeviceControllerListener;
import com.ralvilin.android.app.device.DeviceModel;
import com.ralvilin.android.app.device.DeviceModel_Factory;
import com.ralvilin.android.app.device.FcmDeviceController;
import com.ralvilin.android.app.device.FcmDeviceController_Factory;
import com.ralvilin.android.app.gcm.GCMIntentService;
import com.ralvilin.android.app.gcm.GCMIntentService_MembersInjector;
import com.ralvilin.android.app.l10n.LocalizationController;
import com.ralvilin.android.app.l10n.LocalizationController_Factory;
import com.ralvilin.android.app.l10n.LocalizationModel;
import com.ralvilin.android.app.l10n.LocalizationModel_Factory;
import com.ralvilin.android.app.net.ClientServerMediator;
import com.ralvilin.android.app.net.ClientServerMediator_Factory;
import com.ralvilin.android.app.net.NetworkController;
import com.ralvilin.android.app.net.NetworkController_Factory;
import com.ralvilin.android.app.net.NetworkModuleConfig;
import com.ralvilin.android.app.net.ResourcesController;
import com.ralvilin.android.app.net.ResourcesController_Factory;
import com.ralvilin.android.app.net.ServerController;
import com.ralvilin.android.app.net.ServerController_Factory;
import com.ralvilin.android.app.resource.ResourceModuleConfig;
import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.resource.ResourcesLoader_Factory;
import com.ralvilin.android.app.resource.ResourcesUploader;
import com.ralvilin.android.app.resource.ResourcesUploader_Factory;
import com.ralvilin.android.app.user.UserModuleConfig;
import com.ralvilin.android.app.user.UsersController;
import com.ralvilin.android.app.user.UsersController_Factory;
import com.ralvilin.android.app.user.UsersModel;
import com.ralvilin.android.app.user.UsersModel_Factory;
import com.ralvilin.android.app.user.avatar.AvatarUploadController;
import com.ralvilin.android.app.user.avatar.AvatarUploadController_Factory;
import com.ralvilin.android.app.user.avatar.AvatarUploadModel;
import com.ralvilin.android.app.user.avatar.AvatarUploadModel_Factory;
import com.ralvilin.android.app.user.sign.SignController;
import com.ralvilin.android.app.user.sign.SignController_Factory;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.app.user.sign.SignModel_Factory;
import com.ralvilin.android.authkey.AuthKeyConfig;
import com.ralvilin.android.authkey.AuthKeyController;
import com.ralvilin.android.authkey.AuthKeyControllerListener;
import com.ralvilin.android.authkey.AuthKeyController_Factory;
import com.ralvilin.android.authkey.AuthKeyModel;
import com.ralvilin.android.authkey.AuthKeyModel_Factory;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.net.client.IConnectorListener;
import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;
import com.ralvilin.net.transport.serialization.ISerializationStrategy;
import com.rennenor.hi25.branch.BranchController;
import com.rennenor.hi25.branch.BranchController_Factory;
import com.rennenor.hi25.collaboration.CollaborationController;
import com.rennenor.hi25.collaboration.CollaborationController_Factory;
import com.rennenor.hi25.config.ConfigSyncManager;
import com.rennenor.hi25.config.ConfigSyncManager_Factory;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.config.VideoChatConfig_Factory;
import com.rennenor.hi25.config.VideoChatInformation;
import com.rennenor.hi25.config.VideoChatInformation_Factory;
import com.rennenor.hi25.deeplink.DeepLinkController;
import com.rennenor.hi25.deeplink.DeepLinkController_Factory;
import com.rennenor.hi25.error.ErrorController;
import com.rennenor.hi25.error.ErrorController_Factory;
import com.rennenor.hi25.fcm.AppFcmListenerService;
import com.rennenor.hi25.fcm.AppFcmListenerService_MembersInjector;
import com.rennenor.hi25.invite.InviteManager;
import com.rennenor.hi25.invite.InviteManager_Factory;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.model.VideoChatModel_Factory;
import com.rennenor.hi25.notification.NotificationsController;
import com.rennenor.hi25.notification.NotificationsController_Factory;
import com.rennenor.hi25.notification.NotificationsModel;
import com.rennenor.hi25.notification.NotificationsModel_Factory;
import com.rennenor.hi25.profile.AvatarDownloadController;
import com.rennenor.hi25.profile.AvatarDownloadController_Factory;
import com.rennenor.hi25.rateus.RateUsManager;
import com.rennenor.hi25.rateus.RateUsManager_Factory;
import com.rennenor.hi25.resources.StoryResourcesCache;
import com.rennenor.hi25.resources.StoryResourcesCache_Factory;
import com.rennenor.hi25.resources.StoryResourcesLoader;
import com.rennenor.hi25.resources.StoryResourcesLoader_Factory;
import com.rennenor.hi25.resources.URLResourceLoader;
import com.rennenor.hi25.rooms.UserRoomsController;
import com.rennenor.hi25.rooms.UserRoomsController_Factory;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.rooms.UserRoomsModel_Factory;
import com.rennenor.hi25.scores.ScoresController;
import com.rennenor.hi25.scores.ScoresController_Factory;
import com.rennenor.hi25.scores.ScoresModel;
import com.rennenor.hi25.scores.ScoresModel_Factory;
import com.rennenor.hi25.snackbar.SnackBarController;
import com.rennenor.hi25.snackbar.SnackBarController_Factory;
import com.rennenor.hi25.stats.AppStatisticsController;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.StoriesController;
import com.rennenor.hi25.story.StoriesController_Factory;
import com.rennenor.hi25.story.StoriesModel;
import com.rennenor.hi25.story.StoriesModel_Factory;
import com.rennenor.hi25.ui.ActivitiesDispatcher;
import com.rennenor.hi25.ui.ActivitiesDispatcher_Factory;
import com.rennenor.hi25.ui.camera.CameraPresenter;
import com.rennenor.hi25.ui.camera.CameraPresenter_MembersInjector;
import com.rennenor.hi25.ui.editor.StoryEditorPresenter;
import com.rennenor.hi25.ui.editor.StoryEditorPresenter_MembersInjector;
import com.rennenor.hi25.ui.gallery.GalleryPresenter;
import com.rennenor.hi25.ui.gallery.GalleryPresenter_MembersInjector;
import com.rennenor.hi25.ui.launcher.LauncherPresenter;
import com.rennenor.hi25.ui.launcher.LauncherPresenter_MembersInjector;
import com.rennenor.hi25.ui.main.MainPresenter;
import com.rennenor.hi25.ui.main.MainPresenter_MembersInjector;
import com.rennenor.hi25.ui.main.orientation.DeviceOrientationManager;
import com.rennenor.hi25.ui.main.orientation.DeviceOrientationManager_Factory;
import com.rennenor.hi25.ui.permission.PermissionPresenter;
import com.rennenor.hi25.ui.permission.PermissionPresenter_MembersInjector;
import com.rennenor.hi25.ui.profile.ProfilePresenter;
import com.rennenor.hi25.ui.profile.ProfilePresenter_MembersInjector;
import com.rennenor.hi25.ui.room.RoomPresenter;
import com.rennenor.hi25.ui.room.RoomPresenter_MembersInjector;
import com.rennenor.hi25.ui.rooms.RoomsPresenter;
import com.rennenor.hi25.ui.rooms.RoomsPresenter_MembersInjector;
import com.rennenor.hi25.ui.story.add.AddStoryPresenter;
import com.rennenor.hi25.ui.story.add.AddStoryPresenter_MembersInjector;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

/**
 * All provider state lives in instance fields. Two components built from two Builder runs
 * therefore each get their own AppBus, storage, controllers and so on, and nothing is shared
 * between them.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Field declaration order has no effect on wiring. This injector is declared first but
     * assigned near the end of initialize(); only the assignment order there decides which
     * providers exist when a factory captures them.
     */
    private MembersInjector<LauncherPresenter> launcherPresenterMembersInjector;
    private MembersInjector<GCMIntentService> gCMIntentServiceMembersInjector;
    /**
     * Declared before its dependencies but assigned after all seven providers it needs, so its
     * factory never captures a null field.
     */
    private Provider<VideoChatController> videoChatControllerProvider;
    /**
     * One statistics controller instance backs the stats registrar, the technical event processor,
     * the connector listener, the auth key and device controller listeners, and the
     * BackgroundKillService injector.
     */
    private Provider<AppStatisticsController> provideAppStatisticsControllerProvider;
    /**
     * The most widely captured provider. Every consumer gets the same AppBus instance through it,
     * and getAppBus() returns that instance too.
     */
    private Provider<AppBus> provideBusProvider;
    private Provider<KeyValueStorage> provideKeyValueStorageProvider;
    private Provider<Context> provideContextProvider;
    private Provider<ISerializationStrategy<Object>> provideSerializationStrategyProvider;
    private Provider<ClientExternalizatorNumerableFactory> provideExternalizatorFactoryProvider;
    private Provider<SignModel> signModelProvider;
    private Provider<VideoChatInformation> videoChatInformationProvider;
    private Provider<ConnectivityManager> provideConnectivityManagerProvider;
    private Provider<VideoChatConfig> videoChatConfigProvider;
    private Provider<VideoChatModel> videoChatModelProvider;
    private Provider<URLResourceLoader> provideResourceLoaderProvider;
    private Provider<LocalizationModel> localizationModelProvider;
    /**
     * Not wrapped in DoubleCheck, so this component keeps no single instance of it. Each get()
     * goes straight to the factory, and its only consumer here is the ConfigSyncManager factory.
     */
    private Provider<EventBuilderFactory> provideTechnicalEventProcessorProvider;
    private Provider<ConfigSyncManager> configSyncManagerProvider;
    private Provider<StatsRegistrar> provideStatsRegistrarProvider;
    private Provider<UserRoomsModel> userRoomsModelProvider;
    private Provider<DeepLinkController> deepLinkControllerProvider;
    private Provider<BranchController> branchControllerProvider;
    private Provider<ErrorController> errorControllerProvider;
    private Provider<SnackBarController> snackBarControllerProvider;
    private Provider<LocalizationController> localizationControllerProvider;
    private Provider<NetworkModuleConfig> provideNetworkModuleConfigProvider;
    private Provider<IConnectorListener> provideConnectorListenerProvider;
    private Provider<AuthKeyModel> authKeyModelProvider;
    private Provider<ServerController> serverControllerProvider;
    private Provider<ClientServerMediator> clientServerMediatorProvider;
    private Provider<NetworkController> networkControllerProvider;
    private Provider<UsersModel> usersModelProvider;
    private Provider<UserModuleConfig> provideUserModuleConfigProvider;
    private Provider<UsersController> usersControllerProvider;
    private Provider<AuthKeyConfig> provideAuthKeyConfigProvider;
    private Provider<AuthKeyControllerListener> provideAuthKeyControllerListenerProvider;
    private Provider<AuthKeyController> authKeyControllerProvider;
    private Provider<SignController.Callback> provideSignControllerCallbackProvider;
    private Provider<SignController> signControllerProvider;
    private Provider<DeviceModel> deviceModelProvider;
    private Provider<DeviceControllerListener> provideDeviceControllerListenerProvider;
    private Provider<FcmDeviceController> fcmDeviceControllerProvider;
    private Provider<NotificationsModel> notificationsModelProvider;
    private Provider<NotificationManager> provideNotificationManagerProvider;
    private Provider<NotificationsController> notificationsControllerProvider;
    private Provider<UserRoomsController> userRoomsControllerProvider;
    /**
     * Like the technical event processor, this provider is not cached by the component. The
     * AvatarUploadController factory is its only consumer.
     */
    private Provider<AvatarUploadModel> avatarUploadModelProvider;
    private Provider<ResourcesController> resourcesControllerProvider;
    private Provider<ResourcesUploader> resourcesUploaderProvider;
    private Provider<AvatarUploadController> avatarUploadControllerProvider;
    private Provider<ResourceModuleConfig> provideResourceModuleConfigProvider;
    private Provider<ResourcesLoader> resourcesLoaderProvider;
    private Provider<AvatarDownloadController> avatarDownloadControllerProvider;
    private Provider<NotificationsPermissionTracker> notificationsPermissionTrackerProvider;
    private Provider<ActivitiesDispatcher> activitiesDispatcherProvider;
    private Provider<InviteManager> inviteManagerProvider;
    private Provider<DeviceOrientationManager> deviceOrientationManagerProvider;
    private Provider<RateUsManager> rateUsManagerProvider;
    private Provider<StoriesModel> storiesModelProvider;
    private Provider<StoryResourcesCache> storyResourcesCacheProvider;
    private Provider<StoriesController> storiesControllerProvider;
    /**
     * Each injector captures its providers when it is created. Calling injectMembers on many
     * presenters of one type gives them all the same cached instances.
     */
    private MembersInjector<RoomsPresenter> roomsPresenterMembersInjector;
    private MembersInjector<RoomPresenter> roomPresenterMembersInjector;
    private MembersInjector<MainPresenter> mainPresenterMembersInjector;
    private MembersInjector<AddStoryPresenter> addStoryPresenterMembersInjector;
    private MembersInjector<StoryEditorPresenter> storyEditorPresenterMembersInjector;
    private MembersInjector<GalleryPresenter> galleryPresenterMembersInjector;
    private MembersInjector<CameraPresenter> cameraPresenterMembersInjector;
    private MembersInjector<PermissionPresenter> permissionPresenterMembersInjector;
    private Provider<CollaborationController> collaborationControllerProvider;
    private Provider<ScoresModel> scoresModelProvider;
    private Provider<ScoresController> scoresControllerProvider;
    private Provider<StoryResourcesLoader> storyResourcesLoaderProvider;
    private MembersInjector<ProfilePresenter> profilePresenterMembersInjector;
    /**
     * BackgroundKillService and ShareChooserTargetService are referenced without imports, so they
     * resolve from this class's own package.
     */
    private MembersInjector<BackgroundKillService> backgroundKillServiceMembersInjector;
    private MembersInjector<AppFcmListenerService> appFcmListenerServiceMembersInjector;
    private MembersInjector<ShareChooserTargetService> shareChooserTargetServiceMembersInjector;

    /**
     * Private, and reached only through Builder.build(), which has already rejected missing
     * modules. initialize() therefore always sees both module fields set.
     */
    private DaggerApplicationComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * The only way to obtain a Builder, since the Builder constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }


    /**
     * Runs once per component. A field passed to a later create() call must already be assigned,
     * or that factory is handed a field that is still null. DoubleCheck defers construction, so
     * nothing is built here; each object is built on the first get() of its provider or of a
     * provider that depends on it.
     */
    private void initialize(final Builder builder) {

        // The bus factory needs only the module. That lets it come first, and almost every later
        // step captures it.
        this.provideBusProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideBusFactory.create(builder.videoChatDaggerModule));

        // Context also comes from the module alone. It is a leaf that storage, information, config
        // and many controllers depend on.
        this.provideContextProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideContextFactory.create(builder.videoChatDaggerModule));

        // Assigned before the serialization strategy, which takes it as input. The same
        // externalizator factory instance later goes directly into the server controller as well.
        this.provideExternalizatorFactoryProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideExternalizatorFactoryFactory.create(builder.videoChatDaggerModule));

        // The strategy is built from the externalizator factory provider captured on the line
        // above. Users model and key value storage both receive this one instance.
        this.provideSerializationStrategyProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideSerializationStrategyFactory.create(builder.videoChatDaggerModule, provideExternalizatorFactoryProvider));

        // The first get() here builds up to four other singletons in turn: context, bus, the
        // externalizator factory, then the strategy that depends on it. Only after these is the
        // storage created.
        this.provideKeyValueStorageProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideKeyValueStorageFactory.create(builder.videoChatDaggerModule, provideContextProvider, provideBusProvider, provideSerializationStrategyProvider));

        // One sign model is shared by the GCM service injector, VideoChatController,
        // SignController, notifications, user rooms, resources controller, stories model and the
        // rooms, main and profile presenter injectors.
        this.signModelProvider = DoubleCheck.provider(SignModel_Factory.create(provideKeyValueStorageProvider));

        // Placed as soon as its two providers exist. The injector holds the providers and reads
        // them only when inject(GCMIntentService) runs.
        this.gCMIntentServiceMembersInjector = GCMIntentService_MembersInjector.create(provideBusProvider  , signModelProvider);

        // One of only two providers taken from androidDaggerModule; the NotificationManager
        // provider is the other. Both depend on nothing else in this component.
        this.provideConnectivityManagerProvider = DoubleCheck.provider(AndroidDaggerModule_ProvideConnectivityManagerFactory.create(builder.androidDaggerModule));

        // Needs context and the connectivity manager, so it follows both. Its single instance
        // feeds config sync, network and resource module configs, auth key config, and three
        // listener providers.
        this.videoChatInformationProvider = DoubleCheck.provider(VideoChatInformation_Factory.create(provideContextProvider, provideConnectivityManagerProvider));

        // Depends only on context, yet it is captured by more consumers than almost any other
        // provider, so it must be assigned before all of them.
        this.videoChatConfigProvider = DoubleCheck.provider(VideoChatConfig_Factory.create(provideContextProvider));

        // Needs the bus and key value storage, which is why it follows the storage step.
        this.videoChatModelProvider = DoubleCheck.provider(VideoChatModel_Factory.create(provideBusProvider, provideKeyValueStorageProvider));

        // The resource loader takes the module and context. It is kept both for
        // getResourceLoader() and as an input to the statistics controller.
        this.provideResourceLoaderProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideResourceLoaderFactory.create(builder.videoChatDaggerModule, provideContextProvider));

        // Must precede the statistics controller and the localization controller, both of which
        // capture it.
        this.localizationModelProvider = DoubleCheck.provider(LocalizationModel_Factory.create(provideKeyValueStorageProvider));

        // Takes five providers: bus, config, video chat model, resource loader and localization
        // model. Those five assignments must all come before this line.
        this.provideAppStatisticsControllerProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideAppStatisticsControllerFactory.create(builder.videoChatDaggerModule, provideBusProvider, videoChatConfigProvider, videoChatModelProvider, provideResourceLoaderProvider, localizationModelProvider));

        // Not wrapped in DoubleCheck. It derives from the cached statistics controller, but this
        // component keeps no instance of its own.
        this.provideTechnicalEventProcessorProvider = VideoChatDaggerModule_ProvideTechnicalEventProcessorFactory.create(builder.videoChatDaggerModule, provideAppStatisticsControllerProvider);

        // The first get() here can trigger the full statistics chain through the technical event
        // processor. Bus, config and information are built if they do not yet exist.
        this.configSyncManagerProvider = DoubleCheck.provider(ConfigSyncManager_Factory.create(provideBusProvider, videoChatConfigProvider, videoChatInformationProvider, provideTechnicalEventProcessorProvider));

        // The registrar is derived from the statistics controller provider. Its first get() builds
        // that controller along with its five inputs.
        this.provideStatsRegistrarProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideStatsRegistrarFactory.create(builder.videoChatDaggerModule, provideAppStatisticsControllerProvider));

        // Captures the stats registrar, so it has to follow that step.
        this.userRoomsModelProvider = DoubleCheck.provider(UserRoomsModel_Factory.create(provideKeyValueStorageProvider, provideStatsRegistrarProvider));

        // Worked example: a first getVideoChatController() call on a fresh component builds
        // context, bus, externalizator factory, strategy, storage, video chat model and sign
        // model. It then builds the stats registrar's chain (config, resource loader, localization
        // model, statistics controller, registrar), then user rooms model, and finally the
        // controller.
        this.videoChatControllerProvider = DoubleCheck.provider(VideoChatController_Factory.create(provideContextProvider, provideBusProvider, videoChatModelProvider, signModelProvider, userRoomsModelProvider, videoChatConfigProvider, provideStatsRegistrarProvider));

        this.deepLinkControllerProvider = DoubleCheck.provider(DeepLinkController_Factory.create(provideBusProvider, provideStatsRegistrarProvider));

        // Shares the same stats registrar and config instances as the deep link controller and
        // VideoChatController.
        this.branchControllerProvider = DoubleCheck.provider(BranchController_Factory.create(provideBusProvider, provideStatsRegistrarProvider, provideContextProvider, videoChatConfigProvider));

        this.errorControllerProvider = DoubleCheck.provider(ErrorController_Factory.create(provideBusProvider));

        this.snackBarControllerProvider = DoubleCheck.provider(SnackBarController_Factory.create(provideBusProvider, videoChatConfigProvider, videoChatModelProvider));

        this.localizationControllerProvider = DoubleCheck.provider(LocalizationController_Factory.create(provideContextProvider, provideBusProvider, localizationModelProvider));

        // One network module config is shared by the server controller, client-server mediator,
        // network controller and resources controller.
        this.provideNetworkModuleConfigProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideNetworkModuleConfigFactory.create(builder.videoChatDaggerModule, videoChatConfigProvider, videoChatInformationProvider));

        // Built from the shared statistics controller and information, like the auth key and
        // device controller listeners.
        this.provideConnectorListenerProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideConnectorListenerFactory.create(builder.videoChatDaggerModule, provideAppStatisticsControllerProvider, videoChatInformationProvider));

        this.authKeyModelProvider = DoubleCheck.provider(AuthKeyModel_Factory.create(provideKeyValueStorageProvider));

        // Needs the network config, connector listener, externalizator factory and auth key model,
        // so it comes after all four. Its single instance is later reused by the mediator,
        // resources controller and main presenter injector.
        this.serverControllerProvider = DoubleCheck.provider(ServerController_Factory.create(provideBusProvider, provideNetworkModuleConfigProvider, provideConnectorListenerProvider, provideExternalizatorFactoryProvider, authKeyModelProvider));

        // Captures the same server controller that getServerController() returns, so the mediator
        // and external callers act on one instance.
        this.clientServerMediatorProvider = DoubleCheck.provider(ClientServerMediator_Factory.create(provideBusProvider, provideNetworkModuleConfigProvider, serverControllerProvider));

        this.networkControllerProvider = DoubleCheck.provider(NetworkController_Factory.create(provideBusProvider, provideNetworkModuleConfigProvider));

        this.usersModelProvider = DoubleCheck.provider(UsersModel_Factory.create(provideContextProvider, provideBusProvider, provideKeyValueStorageProvider, provideSerializationStrategyProvider));

        // User module config depends only on config. It is shared by the users controller and the
        // avatar upload controller.
        this.provideUserModuleConfigProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideUserModuleConfigFactory.create(builder.videoChatDaggerModule, videoChatConfigProvider));

        this.usersControllerProvider = DoubleCheck.provider(UsersController_Factory.create(provideBusProvider, provideUserModuleConfigProvider, usersModelProvider));

        this.provideAuthKeyConfigProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideAuthKeyConfigFactory.create(builder.videoChatDaggerModule, videoChatInformationProvider));

        this.provideAuthKeyControllerListenerProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideAuthKeyControllerListenerFactory.create(builder.videoChatDaggerModule, provideAppStatisticsControllerProvider, videoChatInformationProvider));

        this.authKeyControllerProvider = DoubleCheck.provider(AuthKeyController_Factory.create(provideBusProvider, authKeyModelProvider, provideAuthKeyConfigProvider, provideAuthKeyControllerListenerProvider));

        // The callback comes from the module with no other inputs, and only SignController
        // consumes it.
        this.provideSignControllerCallbackProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideSignControllerCallbackFactory.create(builder.videoChatDaggerModule));

        // Combines bus, sign model and the callback above. It must follow all three.
        this.signControllerProvider = DoubleCheck.provider(SignController_Factory.create(provideBusProvider, signModelProvider, provideSignControllerCallbackProvider));

        this.deviceModelProvider = DoubleCheck.provider(DeviceModel_Factory.create(provideBusProvider, provideKeyValueStorageProvider));

        this.provideDeviceControllerListenerProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideDeviceControllerListenerFactory.create(builder.videoChatDaggerModule, provideAppStatisticsControllerProvider, videoChatInformationProvider));

        // Needs the device model and its listener, which are assigned just before, plus context
        // and bus.
        this.fcmDeviceControllerProvider = DoubleCheck.provider(FcmDeviceController_Factory.create(provideContextProvider, provideBusProvider, deviceModelProvider, provideDeviceControllerListenerProvider));

        this.notificationsModelProvider = DoubleCheck.provider(NotificationsModel_Factory.create(provideBusProvider));

        this.provideNotificationManagerProvider = DoubleCheck.provider(AndroidDaggerModule_ProvideNotificationManagerFactory.create(builder.androidDaggerModule));

        // Takes eight providers, including the NotificationManager from the Android module. A
        // first get() may build most of the early graph, such as storage, sign model, config and
        // the statistics chain.
        this.notificationsControllerProvider = DoubleCheck.provider(NotificationsController_Factory.create(provideNotificationManagerProvider, provideContextProvider, provideBusProvider, notificationsModelProvider, signModelProvider, videoChatConfigProvider, videoChatModelProvider, provideStatsRegistrarProvider));

        this.userRoomsControllerProvider = DoubleCheck.provider(UserRoomsController_Factory.create(provideBusProvider, videoChatConfigProvider, signModelProvider, userRoomsModelProvider));

        // The avatar upload model is left uncached by this component. Each get() from the avatar
        // upload controller's provider reaches the factory directly.
        this.avatarUploadModelProvider = AvatarUploadModel_Factory.create(provideBusProvider, provideKeyValueStorageProvider);

        // Needs the server controller, so it comes after it. The uploader, resources loader and
        // story resources loader all share this one resources controller.
        this.resourcesControllerProvider = DoubleCheck.provider(ResourcesController_Factory.create(provideBusProvider, provideContextProvider, provideNetworkModuleConfigProvider, signModelProvider, serverControllerProvider));

        // One uploader wraps the shared resources controller and is reused by both the avatar
        // upload controller and the stories controller.
        this.resourcesUploaderProvider = DoubleCheck.provider(ResourcesUploader_Factory.create(resourcesControllerProvider));

        this.avatarUploadControllerProvider = DoubleCheck.provider(AvatarUploadController_Factory.create(provideBusProvider, provideUserModuleConfigProvider, avatarUploadModelProvider, resourcesUploaderProvider));

        // Resource module config is built from config and information. The resources loader is its
        // only consumer here.
        this.provideResourceModuleConfigProvider = DoubleCheck.provider(VideoChatDaggerModule_ProvideResourceModuleConfigFactory.create(builder.videoChatDaggerModule, videoChatConfigProvider, videoChatInformationProvider));

        // Assigned before avatar download, stories model and several presenter injectors, which
        // all capture it.
        this.resourcesLoaderProvider = DoubleCheck.provider(ResourcesLoader_Factory.create(provideBusProvider, provideResourceModuleConfigProvider, resourcesControllerProvider));

        this.avatarDownloadControllerProvider = DoubleCheck.provider(AvatarDownloadController_Factory.create(provideBusProvider, usersModelProvider, resourcesLoaderProvider));

        this.notificationsPermissionTrackerProvider = DoubleCheck.provider(NotificationsPermissionTracker_Factory.create(provideContextProvider, provideBusProvider, provideStatsRegistrarProvider));

        this.activitiesDispatcherProvider = DoubleCheck.provider(ActivitiesDispatcher_Factory.create(provideContextProvider, provideBusProvider, videoChatModelProvider));

        this.inviteManagerProvider = DoubleCheck.provider(InviteManager_Factory.create(videoChatConfigProvider, provideStatsRegistrarProvider));

        this.deviceOrientationManagerProvider = DoubleCheck.provider(DeviceOrientationManager_Factory.create(provideContextProvider, provideBusProvider));

        this.rateUsManagerProvider = DoubleCheck.provider(RateUsManager_Factory.create(provideBusProvider, videoChatConfigProvider, provideContextProvider, provideStatsRegistrarProvider));

        // Needs the resources loader and sign model, so it follows both. Stories controller and
        // four presenter injectors share this instance.
        this.storiesModelProvider = DoubleCheck.provider(StoriesModel_Factory.create(provideBusProvider, provideKeyValueStorageProvider, videoChatConfigProvider, resourcesLoaderProvider, signModelProvider));

        // One cache is shared by the stories controller, story resources loader, add story
        // presenter and camera presenter, so all of them see the same cached data.
        this.storyResourcesCacheProvider = DoubleCheck.provider(StoryResourcesCache_Factory.create(provideContextProvider, videoChatConfigProvider, provideBusProvider));

        // Must come after the uploader, stories model and cache, all three of which it captures.
        this.storiesControllerProvider = DoubleCheck.provider(StoriesController_Factory.create(provideBusProvider, resourcesUploaderProvider, storiesModelProvider, storyResourcesCacheProvider));

        this.collaborationControllerProvider = DoubleCheck.provider(CollaborationController_Factory.create(provideContextProvider, provideBusProvider, provideStatsRegistrarProvider));

        // Takes no inputs, yet it is still cached. The scores controller and the room presenter
        // injector therefore share one model.
        this.scoresModelProvider = DoubleCheck.provider(ScoresModel_Factory.create());

        this.scoresControllerProvider = DoubleCheck.provider(ScoresController_Factory.create(provideBusProvider, scoresModelProvider));

        // Captures the cache and the shared resources controller. It is assigned before the room
        // presenter injector, which needs it.
        this.storyResourcesLoaderProvider = DoubleCheck.provider(StoryResourcesLoader_Factory.create(provideContextProvider, provideBusProvider, storyResourcesCacheProvider, resourcesControllerProvider));

        // Injectors come after every provider, because some of them capture late ones such as
        // scores model, story resources loader and collaboration controller.
        this.launcherPresenterMembersInjector = LauncherPresenter_MembersInjector.create(provideStatsRegistrarProvider);

        // Takes nine providers. Each injected rooms presenter gets this component's shared
        // instances of all of them.
        this.roomsPresenterMembersInjector = RoomsPresenter_MembersInjector.create(provideBusProvider, signModelProvider, userRoomsModelProvider, storiesModelProvider, videoChatConfigProvider, provideStatsRegistrarProvider, inviteManagerProvider, rateUsManagerProvider, resourcesLoaderProvider);

        // The widest injector, with twelve providers. It relies on the story resources loader and
        // scores model being assigned above.
        this.roomPresenterMembersInjector = RoomPresenter_MembersInjector.create(provideBusProvider, usersModelProvider, userRoomsModelProvider, videoChatModelProvider, videoChatConfigProvider, storiesModelProvider, inviteManagerProvider, resourcesLoaderProvider, storyResourcesLoaderProvider, deviceOrientationManagerProvider, provideStatsRegistrarProvider, scoresModelProvider);

        // Also receives the server controller directly, the same instance the mediator and
        // resources controller use.
        this.mainPresenterMembersInjector = MainPresenter_MembersInjector.create(provideBusProvider, signModelProvider, videoChatModelProvider, userRoomsModelProvider, serverControllerProvider, videoChatConfigProvider, provideStatsRegistrarProvider, rateUsManagerProvider, usersModelProvider, resourcesLoaderProvider);

        this.addStoryPresenterMembersInjector = AddStoryPresenter_MembersInjector.create(provideBusProvider, videoChatConfigProvider, storiesModelProvider, provideStatsRegistrarProvider, storyResourcesCacheProvider);

        this.storyEditorPresenterMembersInjector = StoryEditorPresenter_MembersInjector.create(provideBusProvider, userRoomsModelProvider, videoChatConfigProvider, provideStatsRegistrarProvider, storiesModelProvider);

        this.galleryPresenterMembersInjector = GalleryPresenter_MembersInjector.create(provideBusProvider, videoChatConfigProvider, provideStatsRegistrarProvider);

        this.cameraPresenterMembersInjector = CameraPresenter_MembersInjector.create(provideBusProvider, videoChatConfigProvider, deviceOrientationManagerProvider, provideStatsRegistrarProvider, storyResourcesCacheProvider);

        this.permissionPresenterMembersInjector = PermissionPresenter_MembersInjector.create(provideStatsRegistrarProvider);

        // Depends on the collaboration controller, so it must follow that provider's assignment.
        this.profilePresenterMembersInjector = ProfilePresenter_MembersInjector.create(provideBusProvider, videoChatConfigProvider, signModelProvider, resourcesLoaderProvider, provideStatsRegistrarProvider, collaborationControllerProvider);

        // Receives the statistics controller itself rather than the registrar derived from it.
        this.backgroundKillServiceMembersInjector = BackgroundKillService_MembersInjector.create(provideAppStatisticsControllerProvider);

        this.appFcmListenerServiceMembersInjector = AppFcmListenerService_MembersInjector.create(provideBusProvider);

        // Needs only the user rooms model, which is shared with the room-related presenters.
        this.shareChooserTargetServiceMembersInjector = ShareChooserTargetService_MembersInjector.create(userRoomsModelProvider);
    }

    /**
     * Delegates to the injector built in initialize(). Injection reads each provider then, so the
     * first call may construct the bus and sign model.
     */
    @Override
    public void inject(final GCMIntentService service) {
        this.gCMIntentServiceMembersInjector.injectMembers(service);
    }

    /**
     * With DoubleCheck, every call on this component returns the same bus that was injected into
     * the services and presenters.
     */
    @Override
    public AppBus getAppBus() {
        return provideBusProvider.get();
    }

    @Override
    public VideoChatConfig getVideoChatConfig() {
        return videoChatConfigProvider.get();
    }

    /**
     * A first call may construct much of the graph through the technical event processor and the
     * statistics controller. Later calls return the cached manager.
     */
    @Override
    public ConfigSyncManager getConfigSyncManager() {
        return configSyncManagerProvider.get();
    }

    @Override
    public URLResourceLoader getResourceLoader() {
        return provideResourceLoaderProvider.get();
    }

    @Override
    public VideoChatController getVideoChatController() {
        // Returns the cached controller. The worked example on its provider shows what a first
        // call builds.
        return videoChatControllerProvider.get();
    }

    @Override
    public DeepLinkController getDeepLinkController() {
        return deepLinkControllerProvider.get();
    }

    @Override
    public BranchController getBranchController() {
        return branchControllerProvider.get();
    }

    @Override
    public ErrorController getErrorController() {
        return errorControllerProvider.get();
    }

    @Override
    public SnackBarController getSnackBarController() {
        return snackBarControllerProvider.get();
    }

    @Override
    public LocalizationModel getLocalizationModel() {
        return localizationModelProvider.get();
    }

    @Override
    public LocalizationController getLocalizationController() {
        return localizationControllerProvider.get();
    }

    @Override
    public ServerController getServerController() {
        // Returns the same server controller instance held by the mediator and the resources
        // controller.
        return serverControllerProvider.get();
    }

    @Override
    public ClientServerMediator getClientServerMediator() {
        return clientServerMediatorProvider.get();
    }

    @Override
    public NetworkController getNetworkController() {
        return networkControllerProvider.get();
    }

    @Override
    public UsersController getUsersController() {
        return usersControllerProvider.get();
    }

    @Override
    public AuthKeyController getAuthKeyController() {
        return authKeyControllerProvider.get();
    }

    @Override
    public SignController getSignController() {
        return signControllerProvider.get();
    }

    @Override
    public FcmDeviceController getFcmDeviceController() {
        return fcmDeviceControllerProvider.get();
    }

    @Override
    public NotificationsController getNotificationsController() {
        return notificationsControllerProvider.get();
    }

    @Override
    public UserRoomsController getUserRoomsController() {
        return userRoomsControllerProvider.get();
    }

    @Override
    public AvatarUploadController getAvatarUploadController() {
        return avatarUploadControllerProvider.get();
    }

    @Override
    public AvatarDownloadController getAvatarDownloadController() {
        return avatarDownloadControllerProvider.get();
    }

    @Override
    public StatsRegistrar getStatsRegistrar() {
        // Returns the registrar derived from the shared statistics controller. A first call builds
        // that controller and its five inputs if they are not built yet.
        return provideStatsRegistrarProvider.get();
    }

    @Override
    public NotificationsPermissionTracker getNotificationPermissionTracker() {
        return notificationsPermissionTrackerProvider.get();
    }

    @Override
    public ActivitiesDispatcher getActivitiesDispatcher() {
        return activitiesDispatcherProvider.get();
    }

    @Override
    public InviteManager getInviteManager() {
        return inviteManagerProvider.get();
    }

    @Override
    public DeviceOrientationManager getDeviceOrientationManager() {
        return deviceOrientationManagerProvider.get();
    }

    @Override
    public RateUsManager getRateUsManager() {
        return rateUsManagerProvider.get();
    }

    @Override
    public StoriesController getStoriesController() {
        return storiesControllerProvider.get();
    }

    @Override
    public CollaborationController getCollaborationController() {
        return collaborationControllerProvider.get();
    }

    @Override
    public ScoresController getScoresController() {
        // The returned controller holds the same scores model that the room presenter injector
        // supplies.
        return scoresControllerProvider.get();
    }

    /**
     * Each call fills the given presenter from the captured providers. Presenters injected at
     * different times still receive identical shared instances.
     */
    @Override
    public void inject(final RoomsPresenter presenter) {
        this.roomsPresenterMembersInjector.injectMembers(presenter);
    }

    @Override
    public void inject(final RoomPresenter presenter) {
        this.roomPresenterMembersInjector.injectMembers(presenter);
    }

    @Override
    public void inject(final LauncherPresenter presenter) {
        this.launcherPresenterMembersInjector.injectMembers(presenter);
    }

    @Override
    public void inject(final MainPresenter presenter) {
        // Main presenters receive ten dependencies, including the server controller, in one
        // injectMembers pass.
        this.mainPresenterMembersInjector.injectMembers(presenter);
    }

    @Override
    public void inject(final AddStoryPresenter presenter) {
        this.addStoryPresenterMembersInjector.injectMembers(presenter);
    }

    @Override
    public void inject(final StoryEditorPresenter presenter) {
        this.storyEditorPresenterMembersInjector.injectMembers(presenter);
    }

    @Override
    public void inject(final GalleryPresenter presenter) {
        this.galleryPresenterMembersInjector.injectMembers(presenter);
    }

    @Override
    public void inject(final CameraPresenter presenter) {
        this.cameraPresenterMembersInjector.injectMembers(presenter);
    }

    @Override
    public void inject(final PermissionPresenter presenter) {
        this.permissionPresenterMembersInjector.injectMembers(presenter);
    }

    @Override
    public void inject(final ProfilePresenter presenter) {
        this.profilePresenterMembersInjector.injectMembers(presenter);
    }

    @Override
    public void inject(final BackgroundKillService service) {
        // Supplies the statistics controller, the only dependency this service receives here.
        this.backgroundKillServiceMembersInjector.injectMembers(service);
    }

    @Override
    public void inject(final AppFcmListenerService service) {
        this.appFcmListenerServiceMembersInjector.injectMembers(service);
    }

    @Override
    public void inject(final ShareChooserTargetService service) {
        // Supplies the shared user rooms model.
        this.shareChooserTargetServiceMembersInjector.injectMembers(service);
    }

    /**
     * Collects the two required modules before a component can be created. Setters may be called
     * in any order.
     */
    public static final class Builder {
        /**
         * Has no default. build() fails while this or the Android module is unset.
         */
        private VideoChatDaggerModule videoChatDaggerModule;
        private AndroidDaggerModule androidDaggerModule;

        private Builder() {
        }


        /**
         * Checks the video chat module first, so when both are missing the exception names
         * VideoChatDaggerModule. Each successful call creates a new component with its own set of
         * instances.
         */
        public ApplicationComponent build() {
            if (videoChatDaggerModule == null) {
                // The message is the module's canonical class name followed by " must be set".
                throw new IllegalStateException(VideoChatDaggerModule.class.getCanonicalName() + " must be set");
            }
            if (androidDaggerModule == null) {
                throw new IllegalStateException(AndroidDaggerModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerApplicationComponent(this);
        }

        /**
         * Rejects null at once through Preconditions.checkNotNull, which throws
         * NullPointerException. A second call replaces the earlier module, and returning this
         * allows chaining.
         */
        public Builder androidDaggerModule(final AndroidDaggerModule androidDaggerModule) {
            this.androidDaggerModule = Preconditions.checkNotNull(androidDaggerModule);
            return this;
        }

        /**
         * Same rules as the Android module setter: a null value is rejected, the last value set
         * wins, and the builder is returned for chaining.
         */
        public Builder videoChatDaggerModule(final VideoChatDaggerModule videoChatDaggerModule) {
            this.videoChatDaggerModule = Preconditions.checkNotNull(videoChatDaggerModule);
            return this;
        }
    }
}

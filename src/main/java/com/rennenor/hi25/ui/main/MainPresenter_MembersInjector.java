/*
 * Implements Dagger's MembersInjector for MainPresenter: it holds one Provider per injected
 * presenter field, and injectMembers assigns each field from its provider. create is a static
 * factory that passes its ten providers to the constructor in the same order. MainPresenter's
 * @Inject fields and this class must stay in step: a new field needs a matching provider field,
 * constructor parameter, create parameter and assignment, or it stays null.
 */
package com.rennenor.hi25.ui.main;

import com.ralvilin.android.app.net.ServerController;
import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.UsersModel;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.rateus.RateUsManager;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {

    /**
     * The providers are only stored here; get() is not called until injectMembers runs.
     */
    private final Provider<AppBus>            appBusProvider;
    private final Provider<SignModel>         signModelProvider;
    private final Provider<VideoChatModel>    videoChatModelProvider;
    private final Provider<UserRoomsModel>    userRoomsModelProvider;
    private final Provider<ServerController>  serverControllerProvider;
    private final Provider<VideoChatConfig>   configProvider;
    private final Provider<StatsRegistrar>    statsRegistrarProvider;
    private final Provider<RateUsManager>     rateUsManagerProvider;
    private final Provider<UsersModel>        usersModelProvider;
    private final Provider<ResourcesLoader>   resourcesLoaderProvider;

    public MainPresenter_MembersInjector(
            final Provider<AppBus>           appBusProvider,
            final Provider<SignModel>        signModelProvider,
            final Provider<VideoChatModel>   videoChatModelProvider,
            final Provider<UserRoomsModel>   userRoomsModelProvider,
            final Provider<ServerController> serverControllerProvider,
            final Provider<VideoChatConfig>  configProvider,
            final Provider<StatsRegistrar>   statsRegistrarProvider,
            final Provider<RateUsManager>    rateUsManagerProvider,
            final Provider<UsersModel>       usersModelProvider,
            final Provider<ResourcesLoader>  resourcesLoaderProvider)
    {
        this.appBusProvider = appBusProvider;
        this.signModelProvider = signModelProvider;
        this.videoChatModelProvider = videoChatModelProvider;
        this.userRoomsModelProvider = userRoomsModelProvider;
        this.serverControllerProvider = serverControllerProvider;
        this.configProvider = configProvider;
        this.statsRegistrarProvider = statsRegistrarProvider;
        this.rateUsManagerProvider = rateUsManagerProvider;
        this.usersModelProvider = usersModelProvider;
        this.resourcesLoaderProvider = resourcesLoaderProvider;
    }

    /**
     * Arguments are passed by position. The ten Provider types are all distinct, so swapping two
     * arguments fails to compile instead of injecting the wrong object.
     */
    public static MembersInjector<MainPresenter> create(
            final Provider<AppBus>           appBus,
            final Provider<SignModel>        signModel,
            final Provider<VideoChatModel>   videoChatModel,
            final Provider<UserRoomsModel>   userRoomsModel,
            final Provider<ServerController> serverController,
            final Provider<VideoChatConfig>  config,
            final Provider<StatsRegistrar>   statsRegistrar,
            final Provider<RateUsManager>    rateUsManager,
            final Provider<UsersModel>       usersModelProvider,
            final Provider<ResourcesLoader>  resourcesLoaderProvider)
    {
        return new MainPresenter_MembersInjector(appBus, signModel, videoChatModel, userRoomsModel, serverController, config, statsRegistrar, rateUsManager, usersModelProvider, resourcesLoaderProvider);
    }

    @Override
    public void injectMembers(final MainPresenter instance) {
        // A null instance is rejected before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injectMembers call calls get() on every provider again, so whether presenters share
        // an object depends on how each provider is scoped. Fields are assigned in declaration
        // order.
        instance.appBus = appBusProvider.get();
        instance.signModel = signModelProvider.get();
        instance.videoChatModel = videoChatModelProvider.get();
        instance.userRoomsModel = userRoomsModelProvider.get();
        instance.serverController = serverControllerProvider.get();
        instance.config = configProvider.get();
        instance.statsRegistrar = statsRegistrarProvider.get();
        instance.rateUsManager = rateUsManagerProvider.get();
        instance.usersModel = usersModelProvider.get();
        instance.resourcesLoader = resourcesLoaderProvider.get();
    }
}

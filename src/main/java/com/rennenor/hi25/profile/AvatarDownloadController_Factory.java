/*
 * Dagger factory for AvatarDownloadController that holds one provider per constructor argument. On
 * each get it asks every provider for a value and calls the constructor with them. Because the
 * constructor registers on the bus, each get yields another registered controller, so any
 * single-instance reuse has to come from whatever wraps this factory.
 */
package com.rennenor.hi25.profile;

import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.UsersModel;
import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AvatarDownloadController_Factory implements Factory<AvatarDownloadController> {
    private final Provider<AppBus> appBusProvider;
    private final Provider<UsersModel> usersModelProvider;
    private final Provider<ResourcesLoader> resourcesLoaderProvider;

    public AvatarDownloadController_Factory(Provider<AppBus> appBusProvider, Provider<UsersModel> usersModelProvider, Provider<ResourcesLoader> resourcesLoaderProvider) {
        this.appBusProvider = appBusProvider;
        this.usersModelProvider = usersModelProvider;
        this.resourcesLoaderProvider = resourcesLoaderProvider;
    }

    @Override
    public AvatarDownloadController get() {
        return new AvatarDownloadController(appBusProvider.get(), usersModelProvider.get(), resourcesLoaderProvider.get());
    }

    /**
     * Static entry point that only wraps the three providers; nothing is resolved until get is
     * called.
     */
    public static Factory<AvatarDownloadController> create(Provider<AppBus> appBusProvider, Provider<UsersModel> usersModelProvider, Provider<ResourcesLoader> resourcesLoaderProvider) {
        return new AvatarDownloadController_Factory(appBusProvider, usersModelProvider, resourcesLoaderProvider);
    }
}

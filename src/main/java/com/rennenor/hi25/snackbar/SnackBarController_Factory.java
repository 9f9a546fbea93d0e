/*
 * Dagger factory that builds SnackBarController from providers of the bus, the video chat config
 * and the video chat model.
 */
package com.rennenor.hi25.snackbar;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.model.VideoChatModel;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SnackBarController_Factory implements Factory<SnackBarController> {
    private final Provider<AppBus> appBusProvider;
    private final Provider<VideoChatConfig> configProvider;
    private final Provider<VideoChatModel> videoChatModelProvider;

    public SnackBarController_Factory(Provider<AppBus> appBusProvider, Provider<VideoChatConfig> configProvider, Provider<VideoChatModel> videoChatModelProvider) {
        this.appBusProvider = appBusProvider;
        this.configProvider = configProvider;
        this.videoChatModelProvider = videoChatModelProvider;
    }

    @Override
    public SnackBarController get() {
        // Each call constructs a new controller with fresh provider lookups, and that controller
        // registers itself on the bus in its constructor.
        return new SnackBarController(appBusProvider.get(), configProvider.get(), videoChatModelProvider.get());
    }

    public static Factory<SnackBarController> create(Provider<AppBus> appBusProvider, Provider<VideoChatConfig> configProvider, Provider<VideoChatModel> videoChatModelProvider) {
        // Only wraps the three providers; nothing is resolved until get is called.
        return new SnackBarController_Factory(appBusProvider, configProvider, videoChatModelProvider);
    }
}

/*
 * Dagger factory for UserRoomsController that holds providers for the bus, config, sign model and
 * room model. Callers obtain it through create and call get to receive a controller.
 */
package com.rennenor.hi25.rooms;

import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UserRoomsController_Factory implements Factory<UserRoomsController> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<SignModel> signModelProvider;

  private final Provider<UserRoomsModel> userRoomsModelProvider;

  public UserRoomsController_Factory(Provider<AppBus> appBusProvider, Provider<VideoChatConfig> configProvider, Provider<SignModel> signModelProvider, Provider<UserRoomsModel> userRoomsModelProvider) {
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
    this.signModelProvider = signModelProvider;
    this.userRoomsModelProvider = userRoomsModelProvider;
  }

  @Override
  public UserRoomsController get() {
    // Reads all four providers in constructor order. Each call builds a new controller, and that
    // controller registers itself on the bus in its constructor.
    return new UserRoomsController(appBusProvider.get(), configProvider.get(), signModelProvider.get(), userRoomsModelProvider.get());
  }

  public static Factory<UserRoomsController> create(Provider<AppBus> appBusProvider, Provider<VideoChatConfig> configProvider, Provider<SignModel> signModelProvider, Provider<UserRoomsModel> userRoomsModelProvider) {
    // Only stores the providers; no dependency is resolved until get runs.
    return new UserRoomsController_Factory(appBusProvider, configProvider, signModelProvider, userRoomsModelProvider);
  }
}

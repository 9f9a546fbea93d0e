/*
 * Builds VideoChatController instances from seven providers. The constructor only stores the
 * providers. Each get() call pulls one value from every provider, in constructor-argument order,
 * and passes them to a new VideoChatController. The factory keeps no instance of its own, so
 * whether the controller is shared depends on how the caller wraps this factory; create() is the
 * static way to wire the providers in.
 */
package com.rennenor.hi25;

import android.content.Context;

import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class VideoChatController_Factory implements Factory<VideoChatController> {
  private final Provider<Context> contextProvider;

  private final Provider<AppBus> appBusProvider;

  private final Provider<VideoChatModel> modelProvider;

  private final Provider<SignModel> signModelProvider;

  private final Provider<UserRoomsModel> userRoomsModelProvider;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  public VideoChatController_Factory(Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider, Provider<VideoChatModel> modelProvider,
      Provider<SignModel> signModelProvider, Provider<UserRoomsModel> userRoomsModelProvider,
      Provider<VideoChatConfig> configProvider, Provider<StatsRegistrar> statsRegistrarProvider) {
    this.contextProvider = contextProvider;
    this.appBusProvider = appBusProvider;
    this.modelProvider = modelProvider;
    this.signModelProvider = signModelProvider;
    this.userRoomsModelProvider = userRoomsModelProvider;
    this.configProvider = configProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
  }

  /**
   * Calls every provider's get() again on each call, so each provider decides whether the
   * controller gets shared or fresh dependencies. An exception from any provider propagates before
   * the controller is constructed.
   */
  @Override
  public VideoChatController get() {
    return new VideoChatController(contextProvider.get(), appBusProvider.get(), modelProvider.get(), signModelProvider.get(), userRoomsModelProvider.get(), configProvider.get(), statsRegistrarProvider.get());
  }

  /**
   * Returns the factory typed as Factory<VideoChatController>, so callers depend only on the
   * interface.
   */
  public static Factory<VideoChatController> create(Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider, Provider<VideoChatModel> modelProvider,
      Provider<SignModel> signModelProvider, Provider<UserRoomsModel> userRoomsModelProvider,
      Provider<VideoChatConfig> configProvider, Provider<StatsRegistrar> statsRegistrarProvider) {
    return new VideoChatController_Factory(contextProvider, appBusProvider, modelProvider, signModelProvider, userRoomsModelProvider, configProvider, statsRegistrarProvider);
  }
}

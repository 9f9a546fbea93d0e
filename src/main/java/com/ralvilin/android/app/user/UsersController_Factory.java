/*
 * Dagger factory that builds a UsersController from three providers, resolving a fresh AppBus,
 * UserModuleConfig and UsersModel on every get call.
 */
package com.ralvilin.android.app.user;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UsersController_Factory implements Factory<UsersController> {
  private final Provider<AppBus> appBusProvider;
  private final Provider<UserModuleConfig> configProvider;
  private final Provider<UsersModel> usersModelProvider;

  public UsersController_Factory(
      Provider<AppBus> appBusProvider,
      Provider<UserModuleConfig> configProvider,
      Provider<UsersModel> usersModelProvider) {
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
    this.usersModelProvider = usersModelProvider;
  }

  @Override
  public UsersController get() {
    // Each call constructs a new controller, and that constructor registers the new instance on
    // the bus.
    return new UsersController(
        appBusProvider.get(), configProvider.get(), usersModelProvider.get());
  }

  /**
   * Static creator that returns a new factory over the same providers, typed as Factory.
   */
  public static Factory<UsersController> create(
      Provider<AppBus> appBusProvider,
      Provider<UserModuleConfig> configProvider,
      Provider<UsersModel> usersModelProvider) {
    return new UsersController_Factory(appBusProvider, configProvider, usersModelProvider);
  }
}

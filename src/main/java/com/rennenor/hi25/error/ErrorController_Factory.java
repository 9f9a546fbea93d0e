/*
 * Dagger factory that resolves an AppBus from its provider and constructs a new ErrorController on
 * each get() call, and that constructor registers the instance on the bus.
 */
package com.rennenor.hi25.error;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ErrorController_Factory implements Factory<ErrorController> {
  private final Provider<AppBus> appBusProvider;

  public ErrorController_Factory(Provider<AppBus> appBusProvider) {
    this.appBusProvider = appBusProvider;
  }

  @Override
  public ErrorController get() {
    return new ErrorController(appBusProvider.get());
  }

  public static Factory<ErrorController> create(Provider<AppBus> appBusProvider) {
    return new ErrorController_Factory(appBusProvider);
  }
}

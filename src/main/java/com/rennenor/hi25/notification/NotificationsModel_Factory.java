/*
 * Dagger factory that builds a new NotificationsModel from the bus provider on every get(). The
 * model registers itself on that bus as it is constructed.
 */
package com.rennenor.hi25.notification;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NotificationsModel_Factory implements Factory<NotificationsModel> {
  private final Provider<AppBus> appBusProvider;

  public NotificationsModel_Factory(Provider<AppBus> appBusProvider) {
    this.appBusProvider = appBusProvider;
  }

  @Override
  public NotificationsModel get() {
    return new NotificationsModel(appBusProvider.get());
  }

  public static Factory<NotificationsModel> create(Provider<AppBus> appBusProvider) {
    return new NotificationsModel_Factory(appBusProvider);
  }
}

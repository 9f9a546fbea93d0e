/*
 * Dagger members injector that assigns AppFcmListenerService's appBus field from a provider; the
 * assignment compiles only while that field stays at least package-visible.
 */
package com.rennenor.hi25.fcm;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class AppFcmListenerService_MembersInjector implements MembersInjector<AppFcmListenerService> {
  private final Provider<AppBus> appBusProvider;

  public AppFcmListenerService_MembersInjector(Provider<AppBus> appBusProvider) {
    this.appBusProvider = appBusProvider;
  }

  public static MembersInjector<AppFcmListenerService> create(Provider<AppBus> appBusProvider) {
    return new AppFcmListenerService_MembersInjector(appBusProvider);
  }

  @Override
  public void injectMembers(AppFcmListenerService instance) {
    // A null instance fails fast with an explicit message instead of at the field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appBus = appBusProvider.get();
  }
}

/*
 * Fills GCMIntentService's appBus and signModel fields from two providers and fetches a fresh
 * value from each on every injectMembers call.
 */
package com.ralvilin.android.app.gcm;

import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class GCMIntentService_MembersInjector implements MembersInjector<GCMIntentService> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<SignModel> signModelProvider;

  public GCMIntentService_MembersInjector(Provider<AppBus> appBusProvider, Provider<SignModel> signModelProvider) {
    this.appBusProvider = appBusProvider;
    this.signModelProvider = signModelProvider;
  }

  /**
   * Static entry point that wraps the two providers in a new injector.
   */
  public static MembersInjector<GCMIntentService> create(Provider<AppBus> appBusProvider, Provider<SignModel> signModelProvider) {
    return new GCMIntentService_MembersInjector(appBusProvider, signModelProvider);
  }

  @Override
  public void injectMembers(GCMIntentService instance) {
    // A null service fails fast with NullPointerException before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The service's fields are package-private, so this same-package class assigns them directly.
    instance.appBus = appBusProvider.get();
    instance.signModel = signModelProvider.get();
  }
  
}

/*
 * Dagger Factory that builds SignController from providers of the bus, the sign model and the
 * callback.
 */
package com.ralvilin.android.app.user.sign;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SignController_Factory implements Factory<SignController> {
  private final Provider<AppBus> appBusProvider;
  private final Provider<SignModel> signModelProvider;
  private final Provider<SignController.Callback> callbackProvider;

  /**
   * Only the providers are kept; nothing is resolved until get() is called.
   */
  public SignController_Factory(Provider<AppBus> appBusProvider, Provider<SignModel> signModelProvider, Provider<SignController.Callback> callbackProvider) {
    this.appBusProvider = appBusProvider;
    this.signModelProvider = signModelProvider;
    this.callbackProvider = callbackProvider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public SignController get() {
    // Each call constructs a new controller, which registers itself on the bus. The callback
    // provider's result is passed through unchanged, and the controller checks it for null before
    // each use.
    return new SignController(appBusProvider.get(), signModelProvider.get(), callbackProvider.get());
  }

  public static Factory<SignController> create(Provider<AppBus> appBusProvider, Provider<SignModel> signModelProvider, Provider<SignController.Callback> callbackProvider) {
    return new SignController_Factory(appBusProvider, signModelProvider, callbackProvider);
  }
}

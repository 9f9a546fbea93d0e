/*
 * Builds a LocalizationController from three providers, fetching context, bus and model anew on
 * each get call and passing them to the injecting constructor.
 */
package com.ralvilin.android.app.l10n;

import android.content.Context;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LocalizationController_Factory implements Factory<LocalizationController> {
  private final Provider<Context> contextProvider;

  private final Provider<AppBus> appBusProvider;

  private final Provider<LocalizationModel> localizationModelProvider;

  public LocalizationController_Factory(Provider<Context> contextProvider, Provider<AppBus> appBusProvider, Provider<LocalizationModel> localizationModelProvider) {
    this.contextProvider = contextProvider;
    this.appBusProvider = appBusProvider;
    this.localizationModelProvider = localizationModelProvider;
  }

  @Override
  public LocalizationController get() {
    // Each call constructs, and so bus-registers, a new controller; the factory itself keeps no
    // instance.
    LocalizationController newInstance = new LocalizationController(contextProvider.get(), appBusProvider.get(), localizationModelProvider.get());
    return newInstance;
  }

  /**
   * Static entry point that wraps the three providers in a new factory.
   */
  public static Factory<LocalizationController> create(Provider<Context> contextProvider, Provider<AppBus> appBusProvider, Provider<LocalizationModel> localizationModelProvider) {
    return new LocalizationController_Factory(contextProvider, appBusProvider, localizationModelProvider);
  }

}

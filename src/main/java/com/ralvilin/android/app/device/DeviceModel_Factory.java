/*
 * Factory implementing Dagger's Factory that builds a DeviceModel from an app bus and a key-value
 * storage obtained from providers.
 */
package com.ralvilin.android.app.device;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DeviceModel_Factory implements Factory<DeviceModel> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<KeyValueStorage> storageProvider;

  public DeviceModel_Factory(
      Provider<AppBus> appBusProvider,
      Provider<KeyValueStorage> storageProvider) {
    this.appBusProvider = appBusProvider;
    this.storageProvider = storageProvider;
  }
  @Override
  public DeviceModel get() {
    return new DeviceModel(
        appBusProvider.get(),
        storageProvider.get());
  }

  /**
   * Static creation method that only wraps the two providers. Nothing is resolved until get.
   */
  public static Factory<DeviceModel> create(
      Provider<AppBus> appBusProvider,
      Provider<KeyValueStorage> storageProvider) {
    return new DeviceModel_Factory(appBusProvider, storageProvider);
  }
}

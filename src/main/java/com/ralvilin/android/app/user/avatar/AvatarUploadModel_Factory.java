/*
 * Dagger Factory that builds AvatarUploadModel from a bus provider and a key-value storage
 * provider.
 */
package com.ralvilin.android.app.user.avatar;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AvatarUploadModel_Factory implements Factory<AvatarUploadModel> {
  private final Provider<AppBus> appBusProvider;
  private final Provider<KeyValueStorage> storageProvider;

  /**
   * Only the providers are held; nothing is resolved until get() is called.
   */
  public AvatarUploadModel_Factory(Provider<AppBus> appBusProvider, Provider<KeyValueStorage> storageProvider) {
    this.appBusProvider = appBusProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public AvatarUploadModel get() {
    // Each call constructs a new model and resolves both providers at that moment. Each new model
    // registers itself on the bus in its constructor.
    return new AvatarUploadModel(appBusProvider.get(), storageProvider.get());
  }

  /**
   * Static shortcut that wraps the two providers in a new factory.
   */
  public static Factory<AvatarUploadModel> create(Provider<AppBus> appBusProvider, Provider<KeyValueStorage> storageProvider) {
    return new AvatarUploadModel_Factory(appBusProvider, storageProvider);
  }
}

/*
 * Creates a LocalizationModel from the storage provider on each get call; because the constructor
 * loads from storage, every new instance rereads the persisted strings.
 */
package com.ralvilin.android.app.l10n;

import com.ralvilin.android.storage.KeyValueStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LocalizationModel_Factory implements Factory<LocalizationModel> {
  private final Provider<KeyValueStorage> storageProvider;

  public LocalizationModel_Factory(Provider<KeyValueStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public LocalizationModel get() {
    LocalizationModel newInstance = new LocalizationModel(storageProvider.get());
    return newInstance;
  }

  /**
   * Static entry point that wraps the provider in a new factory.
   */
  public static Factory<LocalizationModel> create(Provider<KeyValueStorage> storageProvider) {
    return new LocalizationModel_Factory(storageProvider);
  }

}

/*
 * Dagger Factory that builds SignModel from a key-value storage provider.
 */
package com.ralvilin.android.app.user.sign;

import com.ralvilin.android.storage.KeyValueStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SignModel_Factory implements Factory<SignModel> {
  private final Provider<KeyValueStorage> storageProvider;

  public SignModel_Factory(Provider<KeyValueStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public SignModel get() {
    // Each call resolves the storage provider again and constructs a new SignModel.
    return new SignModel(storageProvider.get());
  }

  public static Factory<SignModel> create(Provider<KeyValueStorage> storageProvider) {
    return new SignModel_Factory(storageProvider);
  }
}

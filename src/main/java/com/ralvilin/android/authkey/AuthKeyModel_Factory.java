/*
 * Dagger factory that builds a new AuthKeyModel from the storage provider on each get() call;
 * create() only wraps the provider.
 */
package com.ralvilin.android.authkey;

import com.ralvilin.android.storage.KeyValueStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AuthKeyModel_Factory implements Factory<AuthKeyModel> {
    private final Provider<KeyValueStorage> storageProvider;

    public AuthKeyModel_Factory(Provider<KeyValueStorage> storageProvider) {
        this.storageProvider = storageProvider;
    }

    @Override
    public AuthKeyModel get() {
        return new AuthKeyModel(storageProvider.get());
    }

    public static Factory<AuthKeyModel> create(Provider<KeyValueStorage> storageProvider) {
        return new AuthKeyModel_Factory(storageProvider);
    }
}

package com.ralvilin.android.authkey;

import com.ralvilin.android.storage.KeyValueStorage;

import javax.inject.Provider;

import x.scope.b;

/**
 * Each get() creates a new AuthKeyModel with storage taken from the provider.
 */
public final class AuthKeyModel_Factory implements b<AuthKeyModel> {
    private final Provider<KeyValueStorage> storageProvider;

    public AuthKeyModel_Factory(Provider<KeyValueStorage> storageProvider) {
        this.storageProvider = storageProvider;
    }

    @Override
    public AuthKeyModel get() {
        return new AuthKeyModel(storageProvider.get());
    }

    public static b<AuthKeyModel> create(Provider<KeyValueStorage> storageProvider) {
        return new AuthKeyModel_Factory(storageProvider);
    }
}

/*
 * Builds UserRoomsModel instances for dagger from a key-value storage provider and a stats
 * registrar provider. create wraps the two providers, and get asks each provider for a value and
 * passes both to the model's constructor.
 */
package com.rennenor.hi25.rooms;

import com.ralvilin.android.storage.KeyValueStorage;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UserRoomsModel_Factory implements Factory<UserRoomsModel> {
	private final Provider<KeyValueStorage> storageProvider;
	private final Provider<StatsRegistrar> statsRegistrarProvider;

	public UserRoomsModel_Factory(Provider<KeyValueStorage> storageProvider, Provider<StatsRegistrar> statsRegistrarProvider) {
		this.storageProvider = storageProvider;
		this.statsRegistrarProvider = statsRegistrarProvider;
	}

	@Override
	public UserRoomsModel get() {
		// Each call builds a new model.
		return new UserRoomsModel(storageProvider.get(), statsRegistrarProvider.get());
	}
	
	/**
	 * Static entry point that only wraps the given providers; no model is built until get runs.
	 */
	public static Factory<UserRoomsModel> create(Provider<KeyValueStorage> storageProvider, Provider<StatsRegistrar> statsRegistrarProvider) {
		return new UserRoomsModel_Factory(storageProvider, statsRegistrarProvider);
	}
}

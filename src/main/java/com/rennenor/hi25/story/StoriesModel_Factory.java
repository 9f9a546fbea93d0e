/*
 * Builds StoriesModel for dependency injection. The static create method wraps five providers, and
 * each get() pulls one instance from every provider and passes them to the StoriesModel
 * constructor in the order app bus, storage, config, resources loader, sign model.
 */
package com.rennenor.hi25.story;

import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;
import com.rennenor.hi25.config.VideoChatConfig;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StoriesModel_Factory implements Factory<StoriesModel> {
	private final Provider<AppBus> appBusProvider;

	private final Provider<KeyValueStorage> storageProvider;

	private final Provider<VideoChatConfig> configProvider;

	private final Provider<ResourcesLoader> resourcesLoaderProvider;

	private final Provider<SignModel> signModelProvider;

	public StoriesModel_Factory(Provider<AppBus> appBusProvider,
			Provider<KeyValueStorage> storageProvider,
			Provider<VideoChatConfig> configProvider,
			Provider<ResourcesLoader> resourcesLoaderProvider,
			Provider<SignModel> signModelProvider) {
		this.appBusProvider = appBusProvider;
		this.storageProvider = storageProvider;
		this.configProvider = configProvider;
		this.resourcesLoaderProvider = resourcesLoaderProvider;
		this.signModelProvider = signModelProvider;
	}

	/**
	 * Constructs a new model on every call; this method itself keeps no reference to the result.
	 */
	@Override
	public StoriesModel get() {
		return new StoriesModel(
				appBusProvider.get(),
				storageProvider.get(),
				configProvider.get(),
				resourcesLoaderProvider.get(),
				signModelProvider.get());
	}

	public static Factory<StoriesModel> create(
			Provider<AppBus> appBusProvider,
			Provider<KeyValueStorage> storageProvider,
			Provider<VideoChatConfig> configProvider,
			Provider<ResourcesLoader> resourcesLoaderProvider,
			Provider<SignModel> signModelProvider) {
		return new StoriesModel_Factory(
				appBusProvider,
				storageProvider,
				configProvider,
				resourcesLoaderProvider,
				signModelProvider);
	}
}

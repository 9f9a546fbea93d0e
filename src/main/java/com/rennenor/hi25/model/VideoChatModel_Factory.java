/*
 * Dagger factory for VideoChatModel. Each get() pulls a fresh AppBus and KeyValueStorage from the
 * providers and constructs a new model. The factory does no caching itself, so single-instance
 * behaviour depends on how the component uses it.
 */
package com.rennenor.hi25.model;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class VideoChatModel_Factory implements Factory<VideoChatModel> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<KeyValueStorage> storageProvider;

  public VideoChatModel_Factory(Provider<AppBus> appBusProvider, Provider<KeyValueStorage> storageProvider) {  
    this.appBusProvider = appBusProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public VideoChatModel get() {  
    // Provider order matches the constructor: bus first, then storage.
    return new VideoChatModel(appBusProvider.get(), storageProvider.get());
  }

  public static Factory<VideoChatModel> create(Provider<AppBus> appBusProvider, Provider<KeyValueStorage> storageProvider) {  
    return new VideoChatModel_Factory(appBusProvider, storageProvider);
  }
}

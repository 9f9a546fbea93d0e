/*
 * Dagger factory that builds a UsersModel from four providers, resolving the Android context, bus,
 * key-value storage and serialization strategy each time get is called.
 */
package com.ralvilin.android.app.user;

import android.content.Context;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.net.transport.serialization.ISerializationStrategy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UsersModel_Factory implements Factory<UsersModel> {
  /**
   * The providers are held as given and resolved only when get runs.
   */
  private final Provider<Context> contextProvider;
  private final Provider<AppBus> appBusProvider;
  private final Provider<KeyValueStorage> storageProvider;
  private final Provider<ISerializationStrategy<Object>> strategyProvider;

  public UsersModel_Factory(
      Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider,
      Provider<KeyValueStorage> storageProvider,
      Provider<ISerializationStrategy<Object>> strategyProvider) {
    this.contextProvider = contextProvider;
    this.appBusProvider = appBusProvider;
    this.storageProvider = storageProvider;
    this.strategyProvider = strategyProvider;
  }

  @Override
  public UsersModel get() {
    // Every call makes a new model, which registers itself on the bus and opens its own file store
    // named users.
    return new UsersModel(
        contextProvider.get(),
        appBusProvider.get(),
        storageProvider.get(),
        strategyProvider.get());
  }

  /**
   * Static creator that returns a new factory over the same four providers, typed as Factory.
   */
  public static Factory<UsersModel> create(
      Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider,
      Provider<KeyValueStorage> storageProvider,
      Provider<ISerializationStrategy<Object>> strategyProvider) {
    return new UsersModel_Factory(
        contextProvider, appBusProvider, storageProvider, strategyProvider);
  }
}

/*
 * Supplies the KeyValueStorage. On each get() it reads the context, bus and serialization strategy
 * from their providers and passes them to the module's provideKeyValueStorage, which builds a
 * VideoChatStorage from them. The reads follow the module's parameter order: context, bus,
 * strategy. In the module, the strategy is built from the externalizator factory, whose creation
 * registers the bean classes. The result is null-checked and not cached here.
 */
package com.rennenor.hi25;

import android.content.Context;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.net.transport.serialization.ISerializationStrategy;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideKeyValueStorageFactory implements Factory<KeyValueStorage> {
  private final VideoChatDaggerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppBus> appBusProvider;

  private final Provider<ISerializationStrategy<Object>> strategyProvider;

  public VideoChatDaggerModule_ProvideKeyValueStorageFactory(VideoChatDaggerModule module,
      Provider<Context> contextProvider, Provider<AppBus> appBusProvider,
      Provider<ISerializationStrategy<Object>> strategyProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appBusProvider = appBusProvider;
    this.strategyProvider = strategyProvider;
  }

  /**
   * A null storage from the module raises a NullPointerException with the message below.
   */
  @Override
  public KeyValueStorage get() {
    return Preconditions.checkNotNull(
        module.provideKeyValueStorage(contextProvider.get(), appBusProvider.get(), strategyProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<KeyValueStorage> create(VideoChatDaggerModule module,
      Provider<Context> contextProvider, Provider<AppBus> appBusProvider,
      Provider<ISerializationStrategy<Object>> strategyProvider) {
    return new VideoChatDaggerModule_ProvideKeyValueStorageFactory(module, contextProvider, appBusProvider, strategyProvider);
  }
}

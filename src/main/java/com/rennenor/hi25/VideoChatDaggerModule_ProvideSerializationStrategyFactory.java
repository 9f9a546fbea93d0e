/*
 * Supplies an ISerializationStrategy over Object by asking the provider for a
 * ClientExternalizatorNumerableFactory and handing it to the module's provideSerializationStrategy
 * method. The static create method builds the factory. Each get call asks the provider again and
 * calls the module again.
 */
package com.rennenor.hi25;

import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;
import com.ralvilin.net.transport.serialization.ISerializationStrategy;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideSerializationStrategyFactory implements Factory<ISerializationStrategy<Object>> {
  private final VideoChatDaggerModule module;

  private final Provider<ClientExternalizatorNumerableFactory> extFactoryProvider;

  public VideoChatDaggerModule_ProvideSerializationStrategyFactory(VideoChatDaggerModule module, Provider<ClientExternalizatorNumerableFactory> extFactoryProvider) {
    this.module = module;
    this.extFactoryProvider = extFactoryProvider;
  }

  @Override
  public ISerializationStrategy<Object> get() {
    // The provider is asked before the module method runs, so any failure while building that
    // dependency surfaces first; a null strategy from the module then throws a
    // NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.provideSerializationStrategy(extFactoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ISerializationStrategy<Object>> create(VideoChatDaggerModule module, Provider<ClientExternalizatorNumerableFactory> extFactoryProvider) {
    return new VideoChatDaggerModule_ProvideSerializationStrategyFactory(module, extFactoryProvider);
  }
}

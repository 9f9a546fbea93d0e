/*
 * Supplies the externalizator factory by calling the module's provideExternalizatorFactory on each
 * get(); that method registers the user module's bean classes before returning a new
 * AppVideoChatExternalizatorFactory.
 */
package com.rennenor.hi25;

import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideExternalizatorFactoryFactory implements Factory<ClientExternalizatorNumerableFactory> {
  private final VideoChatDaggerModule module;

  public VideoChatDaggerModule_ProvideExternalizatorFactoryFactory(VideoChatDaggerModule module) {
    this.module = module;
  }

  /**
   * Every call here repeats the bean registration. A failing bean surfaces as a RuntimeException
   * from the module before the null check is reached.
   */
  @Override
  public ClientExternalizatorNumerableFactory get() {
    return Preconditions.checkNotNull(
        module.provideExternalizatorFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ClientExternalizatorNumerableFactory> create(VideoChatDaggerModule module) {
    return new VideoChatDaggerModule_ProvideExternalizatorFactoryFactory(module);
  }
}

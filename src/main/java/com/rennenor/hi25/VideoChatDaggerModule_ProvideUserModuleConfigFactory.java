/*
 * Supplies a UserModuleConfig by passing the VideoChatConfig from its provider to the module's
 * provideUserModuleConfig method. The static create method builds the factory, and each get
 * fetches the config again and rebuilds the result.
 */
package com.rennenor.hi25;

import com.ralvilin.android.app.user.UserModuleConfig;
import com.rennenor.hi25.config.VideoChatConfig;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideUserModuleConfigFactory implements Factory<UserModuleConfig> {
  private final VideoChatDaggerModule module;

  private final Provider<VideoChatConfig> configProvider;

  public VideoChatDaggerModule_ProvideUserModuleConfigFactory(VideoChatDaggerModule module, Provider<VideoChatConfig> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public UserModuleConfig get() {
    // A null result from the module throws a NullPointerException with the given message here, so
    // consumers never receive null.
    return Preconditions.checkNotNull(
        module.provideUserModuleConfig(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserModuleConfig> create(VideoChatDaggerModule module, Provider<VideoChatConfig> configProvider) {
    return new VideoChatDaggerModule_ProvideUserModuleConfigFactory(module, configProvider);
  }
}

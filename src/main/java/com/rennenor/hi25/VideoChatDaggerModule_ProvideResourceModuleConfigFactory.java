/*
 * Supplies a ResourceModuleConfig to the injection graph by fetching a VideoChatConfig and a
 * VideoChatInformation from their providers and passing both to the module's
 * provideResourceModuleConfig method. Callers build the factory through the static create method
 * and then call get for each instance they need. Each get asks both providers again and rebuilds
 * the config through the module.
 */
package com.rennenor.hi25;

import com.ralvilin.android.app.resource.ResourceModuleConfig;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.config.VideoChatInformation;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideResourceModuleConfigFactory implements Factory<ResourceModuleConfig> {
  private final VideoChatDaggerModule module;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<VideoChatInformation> informationProvider;

  public VideoChatDaggerModule_ProvideResourceModuleConfigFactory(VideoChatDaggerModule module, Provider<VideoChatConfig> configProvider, Provider<VideoChatInformation> informationProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.informationProvider = informationProvider;
  }

  @Override
  public ResourceModuleConfig get() {
    // A null result from the module throws a NullPointerException with this message here instead
    // of reaching the consumer.
    return Preconditions.checkNotNull(
        module.provideResourceModuleConfig(configProvider.get(), informationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResourceModuleConfig> create(VideoChatDaggerModule module, Provider<VideoChatConfig> configProvider, Provider<VideoChatInformation> informationProvider) {
    return new VideoChatDaggerModule_ProvideResourceModuleConfigFactory(module, configProvider, informationProvider);
  }
}

/*
 * Supplies the NetworkModuleConfig. On each get() it reads VideoChatConfig and
 * VideoChatInformation and passes both to the module's provideNetworkModuleConfig, which wraps
 * them in a VideoChatNetworkModuleConfig. The reads follow the module method's parameter order,
 * config first. A null result is rejected with a NullPointerException, and the factory caches no
 * instance.
 */
package com.rennenor.hi25;

import com.ralvilin.android.app.net.NetworkModuleConfig;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.config.VideoChatInformation;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideNetworkModuleConfigFactory implements Factory<NetworkModuleConfig> {
  private final VideoChatDaggerModule module;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<VideoChatInformation> informationProvider;

  public VideoChatDaggerModule_ProvideNetworkModuleConfigFactory(VideoChatDaggerModule module,
      Provider<VideoChatConfig> configProvider, Provider<VideoChatInformation> informationProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.informationProvider = informationProvider;
  }

  @Override
  public NetworkModuleConfig get() {
    return Preconditions.checkNotNull(
        module.provideNetworkModuleConfig(configProvider.get(), informationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry returning the factory behind the Factory interface.
   */
  public static Factory<NetworkModuleConfig> create(VideoChatDaggerModule module,
      Provider<VideoChatConfig> configProvider,
      Provider<VideoChatInformation> informationProvider) {
    return new VideoChatDaggerModule_ProvideNetworkModuleConfigFactory(module, configProvider, informationProvider);
  }
}

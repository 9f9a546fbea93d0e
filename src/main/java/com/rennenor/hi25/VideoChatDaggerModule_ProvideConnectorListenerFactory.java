/*
 * Supplies the IConnectorListener. On each get() it reads the statistics controller and the app
 * information from their providers and passes them to the module's provideConnectorListener. That
 * method builds a ServerConnectorListener around the controller's technical event processor, so
 * the statistics controller must be obtainable before any connector listener is. This factory
 * keeps no instance.
 */
package com.rennenor.hi25;

import com.ralvilin.net.client.IConnectorListener;
import com.rennenor.hi25.config.VideoChatInformation;
import com.rennenor.hi25.stats.AppStatisticsController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideConnectorListenerFactory implements Factory<IConnectorListener> {
  private final VideoChatDaggerModule module;

  private final Provider<AppStatisticsController> controllerProvider;

  private final Provider<VideoChatInformation> informationProvider;

  public VideoChatDaggerModule_ProvideConnectorListenerFactory(VideoChatDaggerModule module,
      Provider<AppStatisticsController> controllerProvider,
      Provider<VideoChatInformation> informationProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
    this.informationProvider = informationProvider;
  }

  /**
   * A null from the module is rejected with a NullPointerException.
   */
  @Override
  public IConnectorListener get() {
    return Preconditions.checkNotNull(
        module.provideConnectorListener(controllerProvider.get(), informationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IConnectorListener> create(VideoChatDaggerModule module,
      Provider<AppStatisticsController> controllerProvider,
      Provider<VideoChatInformation> informationProvider) {
    return new VideoChatDaggerModule_ProvideConnectorListenerFactory(module, controllerProvider, informationProvider);
  }
}

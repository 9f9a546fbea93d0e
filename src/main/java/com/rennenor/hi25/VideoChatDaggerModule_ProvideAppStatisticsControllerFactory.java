/*
 * Produces AppStatisticsController instances by delegating to
 * VideoChatDaggerModule.provideAppStatisticsController. The five providers are stored at
 * construction. Each get() reads all of them, in the order bus, config, video chat model, resource
 * loader, localization model, before calling the module method. The result is checked for null,
 * and no instance is cached here.
 */
package com.rennenor.hi25;

import com.ralvilin.android.app.l10n.LocalizationModel;
import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.resources.URLResourceLoader;
import com.rennenor.hi25.stats.AppStatisticsController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideAppStatisticsControllerFactory implements Factory<AppStatisticsController> {
  /**
   * Module instance whose provide method does the construction; it also supplies the application
   * object the controller receives.
   */
  private final VideoChatDaggerModule module;

  private final Provider<AppBus> appBusProvider;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<VideoChatModel> videoChatModelProvider;

  private final Provider<URLResourceLoader> resourceLoaderProvider;

  private final Provider<LocalizationModel> localizationModelProvider;

  public VideoChatDaggerModule_ProvideAppStatisticsControllerFactory(
      VideoChatDaggerModule module, Provider<AppBus> appBusProvider,
      Provider<VideoChatConfig> configProvider, Provider<VideoChatModel> videoChatModelProvider,
      Provider<URLResourceLoader> resourceLoaderProvider,
      Provider<LocalizationModel> localizationModelProvider) {
    this.module = module;
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
    this.videoChatModelProvider = videoChatModelProvider;
    this.resourceLoaderProvider = resourceLoaderProvider;
    this.localizationModelProvider = localizationModelProvider;
  }

  /**
   * Preconditions.checkNotNull throws a NullPointerException with the given message if the module
   * method returns null, so callers never receive a null controller.
   */
  @Override
  public AppStatisticsController get() {
    return Preconditions.checkNotNull(
        module.provideAppStatisticsController(appBusProvider.get(), configProvider.get(), videoChatModelProvider.get(), resourceLoaderProvider.get(), localizationModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry that returns the factory behind the Factory interface; the arguments go straight
   * to the constructor.
   */
  public static Factory<AppStatisticsController> create(VideoChatDaggerModule module,
      Provider<AppBus> appBusProvider, Provider<VideoChatConfig> configProvider,
      Provider<VideoChatModel> videoChatModelProvider,
      Provider<URLResourceLoader> resourceLoaderProvider,
      Provider<LocalizationModel> localizationModelProvider) {
    return new VideoChatDaggerModule_ProvideAppStatisticsControllerFactory(module, appBusProvider, configProvider, videoChatModelProvider, resourceLoaderProvider, localizationModelProvider);
  }
}

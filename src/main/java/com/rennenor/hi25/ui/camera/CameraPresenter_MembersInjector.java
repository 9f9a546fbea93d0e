/*
 * Fills the five @Inject fields of a CameraPresenter from one Provider per dependency. The
 * providers are stored by the constructor or by the static create. injectMembers calls get on each
 * provider and writes the result into the matching field. Whether presenters share instances
 * depends on how those providers are scoped, since every injection asks each provider again.
 */
package com.rennenor.hi25.ui.camera;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.resources.StoryResourcesCache;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.main.orientation.DeviceOrientationManager;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CameraPresenter_MembersInjector implements MembersInjector<CameraPresenter> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<DeviceOrientationManager> orientationManagerProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  private final Provider<StoryResourcesCache> storyResourcesCacheProvider;

  public CameraPresenter_MembersInjector(Provider<AppBus> appBusProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<DeviceOrientationManager> orientationManagerProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<StoryResourcesCache> storyResourcesCacheProvider) {
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
    this.orientationManagerProvider = orientationManagerProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
    this.storyResourcesCacheProvider = storyResourcesCacheProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<CameraPresenter> create(Provider<AppBus> appBusProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<DeviceOrientationManager> orientationManagerProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<StoryResourcesCache> storyResourcesCacheProvider) {
    return new CameraPresenter_MembersInjector(appBusProvider, configProvider, orientationManagerProvider, statsRegistrarProvider, storyResourcesCacheProvider);
  }

  @Override
  public void injectMembers(CameraPresenter instance) {
    // A null instance is rejected before any provider is asked, so no field is half-assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field writes need CameraPresenter's injected fields to be visible within this
    // package.
    instance.appBus = appBusProvider.get();
    instance.config = configProvider.get();
    instance.orientationManager = orientationManagerProvider.get();
    instance.statsRegistrar = statsRegistrarProvider.get();
    instance.storyResourcesCache = storyResourcesCacheProvider.get();
  }
}

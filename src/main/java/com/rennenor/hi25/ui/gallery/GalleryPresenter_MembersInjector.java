package com.rennenor.hi25.ui.gallery;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Assigns GalleryPresenter's injected fields from providers, in the order the component passes them.
 */
public final class GalleryPresenter_MembersInjector implements MembersInjector<GalleryPresenter> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  public GalleryPresenter_MembersInjector(Provider<AppBus> appBusProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<StatsRegistrar> statsRegistrarProvider) {
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
  }

  public static MembersInjector<GalleryPresenter> create(Provider<AppBus> appBusProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<StatsRegistrar> statsRegistrarProvider) {
    return new GalleryPresenter_MembersInjector(appBusProvider, configProvider, statsRegistrarProvider);
  }

  @Override
  public void injectMembers(GalleryPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appBus = appBusProvider.get();
    instance.config = configProvider.get();
    instance.statsRegistrar = statsRegistrarProvider.get();
  }
}

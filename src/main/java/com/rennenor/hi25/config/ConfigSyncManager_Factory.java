/*
 * Dagger factory that builds ConfigSyncManager from four providers; get caches nothing, so each
 * call constructs a new manager.
 */
package com.rennenor.hi25.config;

import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ConfigSyncManager_Factory implements Factory<ConfigSyncManager> {
  private final Provider<AppBus> appBusProvider;
  private final Provider<VideoChatConfig> configProvider;
  private final Provider<VideoChatInformation> appInformationProvider;
  private final Provider<EventBuilderFactory> eventBuilderFactoryProvider;

  public ConfigSyncManager_Factory(Provider<AppBus> appBusProvider, Provider<VideoChatConfig> configProvider, Provider<VideoChatInformation> appInformationProvider, Provider<EventBuilderFactory> eventBuilderFactoryProvider) {
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
    this.appInformationProvider = appInformationProvider;
    this.eventBuilderFactoryProvider = eventBuilderFactoryProvider;
  }

  /**
   * Each call pulls every dependency fresh from its provider, and the new manager registers itself
   * on the bus in its constructor.
   */
  @Override public ConfigSyncManager get() {
    return new ConfigSyncManager(appBusProvider.get(), configProvider.get(), appInformationProvider.get(), eventBuilderFactoryProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get is called.
   */
  public static Factory<ConfigSyncManager> create(Provider<AppBus> appBusProvider, Provider<VideoChatConfig> configProvider, Provider<VideoChatInformation> appInformationProvider, Provider<EventBuilderFactory> eventBuilderFactoryProvider) {
    return new ConfigSyncManager_Factory(appBusProvider, configProvider, appInformationProvider, eventBuilderFactoryProvider);
  }
}

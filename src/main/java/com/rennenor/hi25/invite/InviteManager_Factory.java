/*
 * Dagger factory for InviteManager that stores the providers in create() without resolving them.
 * Each get() call then pulls a VideoChatConfig and a StatsRegistrar and constructs a new
 * InviteManager.
 */
package com.rennenor.hi25.invite;

import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class InviteManager_Factory implements Factory<InviteManager> {
  private final Provider<VideoChatConfig> configProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  public InviteManager_Factory(
      Provider<VideoChatConfig> configProvider, Provider<StatsRegistrar> statsRegistrarProvider) {
    this.configProvider = configProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
  }

  @Override
  public InviteManager get() {
    return new InviteManager(configProvider.get(), statsRegistrarProvider.get());
  }

  public static Factory<InviteManager> create(
      Provider<VideoChatConfig> configProvider, Provider<StatsRegistrar> statsRegistrarProvider) {
    return new InviteManager_Factory(configProvider, statsRegistrarProvider);
  }
}

/*
 * Supplies a StatsRegistrar by taking an AppStatisticsController from its provider and passing it
 * to the module's provideStatsRegistrar method. The static create method builds the factory, and
 * each get fetches the controller again and calls the module again.
 */
package com.rennenor.hi25;

import com.rennenor.hi25.stats.AppStatisticsController;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideStatsRegistrarFactory implements Factory<StatsRegistrar> {
  private final VideoChatDaggerModule module;

  private final Provider<AppStatisticsController> controllerProvider;

  public VideoChatDaggerModule_ProvideStatsRegistrarFactory(VideoChatDaggerModule module, Provider<AppStatisticsController> controllerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public StatsRegistrar get() {
    // Whatever the module returns goes out as is, with no wrapping; only a null return is stopped,
    // and it throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideStatsRegistrar(controllerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StatsRegistrar> create(VideoChatDaggerModule module, Provider<AppStatisticsController> controllerProvider) {
    return new VideoChatDaggerModule_ProvideStatsRegistrarFactory(module, controllerProvider);
  }
}

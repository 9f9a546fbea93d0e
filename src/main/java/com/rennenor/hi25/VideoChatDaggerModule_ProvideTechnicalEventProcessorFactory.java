/*
 * Supplies an EventBuilderFactory built by the module's provideTechnicalEventProcessor method from
 * an AppStatisticsController fetched from its provider. The same controller provider type feeds
 * the StatsRegistrar factory. The static create method builds this factory.
 */
package com.rennenor.hi25;

import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.rennenor.hi25.stats.AppStatisticsController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideTechnicalEventProcessorFactory implements Factory<EventBuilderFactory> {
  private final VideoChatDaggerModule module;

  private final Provider<AppStatisticsController> controllerProvider;

  public VideoChatDaggerModule_ProvideTechnicalEventProcessorFactory(VideoChatDaggerModule module, Provider<AppStatisticsController> controllerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public EventBuilderFactory get() {
    // The method name and the declared EventBuilderFactory type differ, but the result is passed
    // through unchanged once it passes the null check, which throws a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        module.provideTechnicalEventProcessor(controllerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBuilderFactory> create(VideoChatDaggerModule module, Provider<AppStatisticsController> controllerProvider) {
    return new VideoChatDaggerModule_ProvideTechnicalEventProcessorFactory(module, controllerProvider);
  }
}

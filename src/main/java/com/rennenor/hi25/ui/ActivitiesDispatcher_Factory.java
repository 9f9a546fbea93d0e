/*
 * Builds ActivitiesDispatcher instances for Dagger. Each get() pulls one value from each of the
 * three providers and passes them to the constructor, and the constructor also registers the new
 * dispatcher on the bus it receives.
 */
package com.rennenor.hi25.ui;

import android.content.Context;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.model.VideoChatModel;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ActivitiesDispatcher_Factory implements Factory<ActivitiesDispatcher> {
  private final Provider<Context> contextProvider;

  private final Provider<AppBus> appBusProvider;

  private final Provider<VideoChatModel> modelProvider;

  public ActivitiesDispatcher_Factory(
      Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider,
      Provider<VideoChatModel> modelProvider) {
    this.contextProvider = contextProvider;
    this.appBusProvider = appBusProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public ActivitiesDispatcher get() {
    return new ActivitiesDispatcher(contextProvider.get(), appBusProvider.get(), modelProvider.get());
  }

  /**
   * Static entry point that wraps the three providers in a new factory; nothing is resolved until
   * get() is called.
   */
  public static Factory<ActivitiesDispatcher> create(
      Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider,
      Provider<VideoChatModel> modelProvider) {
    return new ActivitiesDispatcher_Factory(contextProvider, appBusProvider, modelProvider);
  }
}

/*
 * Builds a BranchController from four providers, fetching an AppBus, a StatsRegistrar, a Context
 * and a VideoChatConfig and passing them to its constructor in that order. The static create
 * method builds the factory; get does the construction.
 */
package com.rennenor.hi25.branch;

import android.content.Context;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class BranchController_Factory
  implements Factory<BranchController>
{
  private final Provider<AppBus> appBusProvider;
  private final Provider<StatsRegistrar> statsRegistrarProvider;
  private final Provider<Context> contextProvider;
  private final Provider<VideoChatConfig> videoChatConfigProvider;
  
  public BranchController_Factory(Provider<AppBus> appBusProvider, Provider<StatsRegistrar> statsRegistrarProvider, Provider<Context> contextProvider, Provider<VideoChatConfig> videoChatConfigProvider)
  {
    this.appBusProvider = appBusProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
    this.contextProvider = contextProvider;
    this.videoChatConfigProvider = videoChatConfigProvider;
  }
  
  @Override
  public BranchController get()
  {
    // Each get constructs a new BranchController, so its constructor effects happen again on every
    // call: registering on the AppBus and, on a first run, enabling Branch logging and calling
    // getAutoInstance.
    return new BranchController(this.appBusProvider.get(), this.statsRegistrarProvider.get(), this.contextProvider.get(), this.videoChatConfigProvider.get());
  }
  
  /**
   * The providers are stored, not called, so nothing is fetched until get runs.
   */
  public static Factory<BranchController> create(Provider<AppBus> appBusProvider, Provider<StatsRegistrar> statsRegistrarProvider, Provider<Context> contextProvider, Provider<VideoChatConfig> videoChatConfigProvider)
  {
    return new BranchController_Factory(appBusProvider, statsRegistrarProvider, contextProvider, videoChatConfigProvider);
  }
}

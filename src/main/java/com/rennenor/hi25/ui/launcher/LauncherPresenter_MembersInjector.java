package com.rennenor.hi25.ui.launcher;

import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class LauncherPresenter_MembersInjector implements MembersInjector<LauncherPresenter> {
  private final Provider<StatsRegistrar> statsRegistrarProvider;

  public LauncherPresenter_MembersInjector(Provider<StatsRegistrar> statsRegistrarProvider) {
    this.statsRegistrarProvider = statsRegistrarProvider;
  }

  public static MembersInjector<LauncherPresenter> create(
      Provider<StatsRegistrar> statsRegistrarProvider) {
    return new LauncherPresenter_MembersInjector(statsRegistrarProvider);
  }

  @Override
  public void injectMembers(LauncherPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.statsRegistrar = statsRegistrarProvider.get();
  }
}

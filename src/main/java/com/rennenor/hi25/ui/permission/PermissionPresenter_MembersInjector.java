/*
 * Dagger members injector for PermissionPresenter that sets its statsRegistrar field from the
 * given provider. A null instance throws NullPointerException instead of being skipped.
 */
package com.rennenor.hi25.ui.permission;

import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class PermissionPresenter_MembersInjector
    implements MembersInjector<PermissionPresenter> {
  private final Provider<StatsRegistrar> statsRegistrarProvider;

  public PermissionPresenter_MembersInjector(Provider<StatsRegistrar> statsRegistrarProvider) {
    this.statsRegistrarProvider = statsRegistrarProvider;
  }

  public static MembersInjector<PermissionPresenter> create(
      Provider<StatsRegistrar> statsRegistrarProvider) {
    return new PermissionPresenter_MembersInjector(statsRegistrarProvider);
  }

  @Override
  public void injectMembers(PermissionPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a new get() from the provider, so whether instances are shared depends on
    // the provider's scope.
    instance.statsRegistrar = statsRegistrarProvider.get();
  }
}

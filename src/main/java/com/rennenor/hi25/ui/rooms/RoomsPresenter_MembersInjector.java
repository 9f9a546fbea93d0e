/*
 * Fills the injectable fields of a RoomsPresenter from nine providers held since construction. A
 * caller builds the injector through create or the constructor, then calls injectMembers on each
 * presenter. Every call asks each provider again, so what a field receives depends on that
 * provider's own scoping. The VideoChatConfig provider feeds two fields, config and
 * videoChatConfig.
 */
package com.rennenor.hi25.ui.rooms;

import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.invite.InviteManager;
import com.rennenor.hi25.rateus.RateUsManager;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.StoriesModel;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class RoomsPresenter_MembersInjector
    implements MembersInjector<RoomsPresenter> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<SignModel> signModelProvider;

  private final Provider<UserRoomsModel> userRoomsModelProvider;

  private final Provider<StoriesModel> storiesModelProvider;

  /**
   * Serves both the config and the videoChatConfig fields of the presenter, with one get call for
   * each field.
   */
  private final Provider<VideoChatConfig> configAndVideoChatConfigProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  private final Provider<InviteManager> inviteManagerProvider;

  private final Provider<RateUsManager> rateUsManagerProvider;

  private final Provider<ResourcesLoader> resourcesLoaderProvider;

  public RoomsPresenter_MembersInjector(
      Provider<AppBus> appBusProvider,
      Provider<SignModel> signModelProvider,
      Provider<UserRoomsModel> userRoomsModelProvider,
      Provider<StoriesModel> storiesModelProvider,
      Provider<VideoChatConfig> configAndVideoChatConfigProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<InviteManager> inviteManagerProvider,
      Provider<RateUsManager> rateUsManagerProvider,
      Provider<ResourcesLoader> resourcesLoaderProvider) {
    this.appBusProvider = appBusProvider;
    this.signModelProvider = signModelProvider;
    this.userRoomsModelProvider = userRoomsModelProvider;
    this.storiesModelProvider = storiesModelProvider;
    this.configAndVideoChatConfigProvider = configAndVideoChatConfigProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
    this.inviteManagerProvider = inviteManagerProvider;
    this.rateUsManagerProvider = rateUsManagerProvider;
    this.resourcesLoaderProvider = resourcesLoaderProvider;
  }

  /**
   * Static factory that takes the same arguments, in the same order, as the constructor and adds
   * no checks. A null provider only fails when injectMembers calls get on it.
   */
  public static MembersInjector<RoomsPresenter> create(
      Provider<AppBus> appBusProvider,
      Provider<SignModel> signModelProvider,
      Provider<UserRoomsModel> userRoomsModelProvider,
      Provider<StoriesModel> storiesModelProvider,
      Provider<VideoChatConfig> configAndVideoChatConfigProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<InviteManager> inviteManagerProvider,
      Provider<RateUsManager> rateUsManagerProvider,
      Provider<ResourcesLoader> resourcesLoaderProvider) {
    return new RoomsPresenter_MembersInjector(
        appBusProvider,
        signModelProvider,
        userRoomsModelProvider,
        storiesModelProvider,
        configAndVideoChatConfigProvider,
        statsRegistrarProvider,
        inviteManagerProvider,
        rateUsManagerProvider,
        resourcesLoaderProvider);
  }

  @Override
  public void injectMembers(RoomsPresenter instance) {
    // A null instance is refused before any provider is touched, so no get call runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in this fixed order, so a provider that throws leaves every later field
    // unset.
    instance.appBus = appBusProvider.get();
    instance.signModel = signModelProvider.get();
    instance.userRoomsModel = userRoomsModelProvider.get();
    instance.storiesModel = storiesModelProvider.get();
    // config and videoChatConfig come from two separate get calls on the same provider, so whether
    // they hold one object depends on that provider.
    instance.config = configAndVideoChatConfigProvider.get();
    instance.statsRegistrar = statsRegistrarProvider.get();
    instance.inviteManager = inviteManagerProvider.get();
    instance.rateUsManager = rateUsManagerProvider.get();
    instance.videoChatConfig = configAndVideoChatConfigProvider.get();
    instance.resourcesLoader = resourcesLoaderProvider.get();
  }
}

/*
 * Fills a RoomPresenter's dependency fields for Dagger, using one Provider per dependency. The
 * create factory and the constructor only store the twelve providers. Later, each injectMembers
 * call reads every provider again with get() and writes the result straight into the matching
 * RoomPresenter field. The fields are assigned directly, so they must stay non-private and in this
 * package for this class to compile.
 */
package com.rennenor.hi25.ui.room;

import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.UsersModel;
import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.invite.InviteManager;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.resources.StoryResourcesLoader;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.scores.ScoresModel;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.StoriesModel;
import com.rennenor.hi25.ui.main.orientation.DeviceOrientationManager;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Holds no state except the providers passed at construction, so one injector can be reused for
 * many presenters.
 */
public final class RoomPresenter_MembersInjector implements MembersInjector<RoomPresenter> {
  /**
   * Every field below keeps its provider for the injector's whole life; none is read until
   * injectMembers runs.
   */
  private final Provider<AppBus> appBusProvider;

  private final Provider<UsersModel> usersModelProvider;

  private final Provider<UserRoomsModel> userRoomsModelProvider;

  private final Provider<VideoChatModel> videoChatModelProvider;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<StoriesModel> storiesModelProvider;

  private final Provider<InviteManager> inviteManagerProvider;

  private final Provider<ResourcesLoader> resourcesLoaderProvider;

  private final Provider<StoryResourcesLoader> storyResourcesLoaderProvider;

  private final Provider<DeviceOrientationManager> orientationManagerProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  private final Provider<ScoresModel> scoresModelProvider;

  /**
   * Parameter order must match both create and the assignments below, because each provider is
   * matched to a field by position and not by type lookup.
   */
  public RoomPresenter_MembersInjector(
      Provider<AppBus> appBusProvider,
      Provider<UsersModel> usersModelProvider,
      Provider<UserRoomsModel> userRoomsModelProvider,
      Provider<VideoChatModel> videoChatModelProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<StoriesModel> storiesModelProvider,
      Provider<InviteManager> inviteManagerProvider,
      Provider<ResourcesLoader> resourcesLoaderProvider,
      Provider<StoryResourcesLoader> storyResourcesLoaderProvider,
      Provider<DeviceOrientationManager> orientationManagerProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<ScoresModel> scoresModelProvider) {
    this.appBusProvider = appBusProvider;
    this.usersModelProvider = usersModelProvider;
    this.userRoomsModelProvider = userRoomsModelProvider;
    this.videoChatModelProvider = videoChatModelProvider;
    this.configProvider = configProvider;
    this.storiesModelProvider = storiesModelProvider;
    this.inviteManagerProvider = inviteManagerProvider;
    this.resourcesLoaderProvider = resourcesLoaderProvider;
    this.storyResourcesLoaderProvider = storyResourcesLoaderProvider;
    this.orientationManagerProvider = orientationManagerProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
    this.scoresModelProvider = scoresModelProvider;
  }

  /**
   * Static factory with the same parameter list as the constructor; it exists so callers get the
   * MembersInjector interface type rather than the concrete class.
   */
  public static MembersInjector<RoomPresenter> create(
      Provider<AppBus> appBusProvider,
      Provider<UsersModel> usersModelProvider,
      Provider<UserRoomsModel> userRoomsModelProvider,
      Provider<VideoChatModel> videoChatModelProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<StoriesModel> storiesModelProvider,
      Provider<InviteManager> inviteManagerProvider,
      Provider<ResourcesLoader> resourcesLoaderProvider,
      Provider<StoryResourcesLoader> storyResourcesLoaderProvider,
      Provider<DeviceOrientationManager> orientationManagerProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<ScoresModel> scoresModelProvider) {
    return new RoomPresenter_MembersInjector(
        appBusProvider,
        usersModelProvider,
        userRoomsModelProvider,
        videoChatModelProvider,
        configProvider,
        storiesModelProvider,
        inviteManagerProvider,
        resourcesLoaderProvider,
        storyResourcesLoaderProvider,
        orientationManagerProvider,
        statsRegistrarProvider,
        scoresModelProvider);
  }

  /**
   * Each call asks every provider for a value again, so whether two presenters share an instance
   * depends on how each provider is bound, not on this class.
   */
  @Override
  public void injectMembers(RoomPresenter instance) {
    // Fails fast with a clear message; without the check, the first field write below would throw
    // a less descriptive NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in declaration order; if a provider throws, the fields after it stay
    // unset and the presenter is left partly injected.
    instance.appBus = appBusProvider.get();
    instance.usersModel = usersModelProvider.get();
    instance.userRoomsModel = userRoomsModelProvider.get();
    instance.videoChatModel = videoChatModelProvider.get();
    instance.config = configProvider.get();
    instance.storiesModel = storiesModelProvider.get();
    instance.inviteManager = inviteManagerProvider.get();
    instance.resourcesLoader = resourcesLoaderProvider.get();
    instance.storyResourcesLoader = storyResourcesLoaderProvider.get();
    instance.orientationManager = orientationManagerProvider.get();
    instance.statsRegistrar = statsRegistrarProvider.get();
    instance.scoresModel = scoresModelProvider.get();
  }
}

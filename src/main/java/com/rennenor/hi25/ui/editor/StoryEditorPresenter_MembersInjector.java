/*
 * Fills the five injected fields of a StoryEditorPresenter from five providers fixed at
 * construction. The component builds it through create, then calls injectMembers on each presenter
 * it is given. Each call asks every provider once and writes the result straight into a field, so
 * those fields cannot be private. Nothing is cached: a second injection takes whatever the
 * providers return at that moment.
 */
package com.rennenor.hi25.ui.editor;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.StoriesModel;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Assigns StoryEditorPresenter's injected fields from providers, in the order the component passes them.
 */
public final class StoryEditorPresenter_MembersInjector implements MembersInjector<StoryEditorPresenter> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<UserRoomsModel> userRoomsModelProvider;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  private final Provider<StoriesModel> storiesModelProvider;

  /**
   * The five providers are stored by position; each parameter has a distinct type, so a misordered
   * call does not compile.
   */
  public StoryEditorPresenter_MembersInjector(Provider<AppBus> appBusProvider,
      Provider<UserRoomsModel> userRoomsModelProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<StoriesModel> storiesModelProvider) {
    this.appBusProvider = appBusProvider;
    this.userRoomsModelProvider = userRoomsModelProvider;
    this.configProvider = configProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
    this.storiesModelProvider = storiesModelProvider;
  }

  public static MembersInjector<StoryEditorPresenter> create(Provider<AppBus> appBusProvider,
      Provider<UserRoomsModel> userRoomsModelProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<StoriesModel> storiesModelProvider) {
    // Static factory with the same result as the constructor.
    return new StoryEditorPresenter_MembersInjector(appBusProvider, userRoomsModelProvider, configProvider, statsRegistrarProvider, storiesModelProvider);
  }

  @Override
  public void injectMembers(StoryEditorPresenter instance) {
    // Checked before any provider is asked, so a null instance causes no get call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get per provider per injection, in field order; whether the instances are shared depends
    // on each provider's scope.
    instance.appBus = appBusProvider.get();
    instance.userRoomsModel = userRoomsModelProvider.get();
    instance.config = configProvider.get();
    instance.statsRegistrar = statsRegistrarProvider.get();
    instance.storiesModel = storiesModelProvider.get();
  }
}

/*
 * Fills AddStoryPresenter's five injected fields by calling each stored provider's get at
 * injection time, one provider per field. The constructor or create keeps the providers.
 * injectMembers must then run before the presenter uses any of those fields, since its constructor
 * sets none of them.
 */
package com.rennenor.hi25.ui.story.add;

import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.resources.StoryResourcesCache;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.StoriesModel;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Assigns AddStoryPresenter's injected fields from providers, in the order the component passes them.
 */
public final class AddStoryPresenter_MembersInjector implements MembersInjector<AddStoryPresenter> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<StoriesModel> storiesModelProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  private final Provider<StoryResourcesCache> storyResourcesCacheProvider;

  public AddStoryPresenter_MembersInjector(Provider<AppBus> appBusProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<StoriesModel> storiesModelProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<StoryResourcesCache> storyResourcesCacheProvider) {
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
    this.storiesModelProvider = storiesModelProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
    this.storyResourcesCacheProvider = storyResourcesCacheProvider;
  }

  /**
   * Static factory taking the same argument order as the constructor; the five providers have
   * different types, so a swapped pair fails to compile.
   */
  public static MembersInjector<AddStoryPresenter> create(Provider<AppBus> appBusProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<StoriesModel> storiesModelProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<StoryResourcesCache> storyResourcesCacheProvider) {
    return new AddStoryPresenter_MembersInjector(appBusProvider, configProvider, storiesModelProvider, statsRegistrarProvider, storyResourcesCacheProvider);
  }

  @Override
  public void injectMembers(AddStoryPresenter instance) {
    // A null instance fails at once with a message instead of a bare dereference.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked again on every injection, so whether two presenters share an instance
    // depends on the provider's scope.
    instance.appBus = appBusProvider.get();
    instance.config = configProvider.get();
    instance.storiesModel = storiesModelProvider.get();
    instance.statsRegistrar = statsRegistrarProvider.get();
    instance.storyResourcesCache = storyResourcesCacheProvider.get();
  }
}

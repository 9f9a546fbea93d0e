/*
 * Dagger Factory for StoriesController. It holds one Provider per constructor dependency and
 * builds the controller from them on demand. create() and the constructor take the providers in
 * the same order as the controller's constructor.
 */
package com.rennenor.hi25.story;

import com.ralvilin.android.app.resource.ResourcesUploader;
import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.resources.StoryResourcesCache;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StoriesController_Factory implements Factory<StoriesController> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<ResourcesUploader> resourcesUploaderProvider;

  private final Provider<StoriesModel> storiesModelProvider;

  private final Provider<StoryResourcesCache> resourcesCacheProvider;

  public StoriesController_Factory(Provider<AppBus> appBusProvider,
      Provider<ResourcesUploader> resourcesUploaderProvider,
      Provider<StoriesModel> storiesModelProvider,
      Provider<StoryResourcesCache> resourcesCacheProvider) {
    this.appBusProvider = appBusProvider;
    this.resourcesUploaderProvider = resourcesUploaderProvider;
    this.storiesModelProvider = storiesModelProvider;
    this.resourcesCacheProvider = resourcesCacheProvider;
  }

  @Override
  public StoriesController get() {
    // Each get() asks every provider again and builds a new controller, which registers itself on
    // the bus; no instance is kept by this factory.
    return new StoriesController(appBusProvider.get(), resourcesUploaderProvider.get(),
        storiesModelProvider.get(), resourcesCacheProvider.get());
  }

  public static Factory<StoriesController> create(Provider<AppBus> appBusProvider,
      Provider<ResourcesUploader> resourcesUploaderProvider,
      Provider<StoriesModel> storiesModelProvider,
      Provider<StoryResourcesCache> resourcesCacheProvider) {
    return new StoriesController_Factory(appBusProvider, resourcesUploaderProvider,
        storiesModelProvider, resourcesCacheProvider);
  }
}

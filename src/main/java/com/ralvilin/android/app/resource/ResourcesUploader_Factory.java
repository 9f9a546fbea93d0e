/*
 * Supplies ResourcesUploader instances for dependency injection, each built from the controller
 * the provider returns when get is called.
 */
package com.ralvilin.android.app.resource;

import com.ralvilin.android.app.net.ResourcesController;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ResourcesUploader_Factory implements Factory<ResourcesUploader> {
  private final Provider<ResourcesController> resourcesControllerProvider;

  public ResourcesUploader_Factory(Provider<ResourcesController> resourcesControllerProvider) {
    this.resourcesControllerProvider = resourcesControllerProvider;
  }

  @Override
  public ResourcesUploader get() {
    return new ResourcesUploader(resourcesControllerProvider.get());
  }

  /**
   * Static shortcut for the constructor, wrapping the given provider.
   */
  public static Factory<ResourcesUploader> create(
      Provider<ResourcesController> resourcesControllerProvider) {
    return new ResourcesUploader_Factory(resourcesControllerProvider);
  }
}

/*
 * Dagger Factory that builds AvatarUploadController from providers of its four dependencies: bus,
 * module config, upload model and resource uploader.
 */
package com.ralvilin.android.app.user.avatar;

import com.ralvilin.android.app.resource.ResourcesUploader;
import com.ralvilin.android.app.user.UserModuleConfig;
import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AvatarUploadController_Factory implements Factory<AvatarUploadController> {
  /**
   * Providers are kept rather than resolved values, so each dependency is fetched only when get()
   * runs.
   */
  private final Provider<AppBus> appBusProvider;
  private final Provider<UserModuleConfig> configProvider;
  private final Provider<AvatarUploadModel> avatarUploadModelProvider;
  private final Provider<ResourcesUploader> resourcesUploaderProvider;

  public AvatarUploadController_Factory(Provider<AppBus> appBusProvider, Provider<UserModuleConfig> configProvider, Provider<AvatarUploadModel> avatarUploadModelProvider, Provider<ResourcesUploader> resourcesUploaderProvider) {
    this.appBusProvider = appBusProvider;
    this.configProvider = configProvider;
    this.avatarUploadModelProvider = avatarUploadModelProvider;
    this.resourcesUploaderProvider = resourcesUploaderProvider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public AvatarUploadController get() {
    // Every call asks each provider again and constructs a new controller. Each new controller
    // registers itself on the bus in its constructor, so how often get() is called decides how
    // many subscribers exist.
    return new AvatarUploadController(appBusProvider.get(), configProvider.get(), avatarUploadModelProvider.get(), resourcesUploaderProvider.get());
  }

  /**
   * Static entry point equivalent to calling the constructor with the same four providers.
   */
  public static Factory<AvatarUploadController> create(Provider<AppBus> appBusProvider, Provider<UserModuleConfig> configProvider, Provider<AvatarUploadModel> avatarUploadModelProvider, Provider<ResourcesUploader> resourcesUploaderProvider) {
    return new AvatarUploadController_Factory(appBusProvider, configProvider, avatarUploadModelProvider, resourcesUploaderProvider);
  }
}

/*
 * Fills the dependency fields of an existing ProfilePresenter from six providers supplied once to
 * the constructor or create. injectMembers calls get() on each provider each time it runs, so
 * whether successive presenters share an object depends on how each provider is bound, and the
 * fields must be accessible from this package for the direct assignments to compile.
 */
package com.rennenor.hi25.ui.profile;

import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.collaboration.CollaborationController;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Holds one provider per injected presenter field; the providers are stored once and read on each
 * injection.
 */
public final class ProfilePresenter_MembersInjector implements MembersInjector<ProfilePresenter> {
  private final Provider<AppBus> appBusProvider;

  private final Provider<VideoChatConfig> videoChatConfigProvider;

  private final Provider<SignModel> signModelProvider;

  private final Provider<ResourcesLoader> resourcesLoaderProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  private final Provider<CollaborationController> collaborationControllerProvider;

  public ProfilePresenter_MembersInjector(Provider<AppBus> appBusProvider,
      Provider<VideoChatConfig> videoChatConfigProvider, Provider<SignModel> signModelProvider,
      Provider<ResourcesLoader> resourcesLoaderProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<CollaborationController> collaborationControllerProvider) {
    this.appBusProvider = appBusProvider;
    this.videoChatConfigProvider = videoChatConfigProvider;
    this.signModelProvider = signModelProvider;
    this.resourcesLoaderProvider = resourcesLoaderProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
    this.collaborationControllerProvider = collaborationControllerProvider;
  }

  /**
   * Static factory that only forwards to the constructor, returning the instance as the
   * MembersInjector interface.
   */
  public static MembersInjector<ProfilePresenter> create(Provider<AppBus> appBusProvider,
      Provider<VideoChatConfig> videoChatConfigProvider, Provider<SignModel> signModelProvider,
      Provider<ResourcesLoader> resourcesLoaderProvider,
      Provider<StatsRegistrar> statsRegistrarProvider,
      Provider<CollaborationController> collaborationControllerProvider) {
    return new ProfilePresenter_MembersInjector(appBusProvider, videoChatConfigProvider,
        signModelProvider, resourcesLoaderProvider, statsRegistrarProvider,
        collaborationControllerProvider);
  }

  @Override
  public void injectMembers(ProfilePresenter instance) {
    // A null presenter is rejected up front with a clear message rather than failing on the first
    // field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one at a time in this order; if a provider throws, the fields set before it
    // keep their new values and the rest remain unchanged.
    instance.appBus = appBusProvider.get();
    instance.videoChatConfig = videoChatConfigProvider.get();
    instance.signModel = signModelProvider.get();
    instance.resourcesLoader = resourcesLoaderProvider.get();
    instance.statsRegistrar = statsRegistrarProvider.get();
    instance.collaborationController = collaborationControllerProvider.get();
  }
}

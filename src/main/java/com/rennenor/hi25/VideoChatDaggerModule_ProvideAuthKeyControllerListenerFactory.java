/*
 * Produces the auth-key controller listener. On each get() it reads the statistics controller and
 * the app information from their providers and hands both to the module's
 * provideAuthKeyControllerListener. The module method builds the listener around the controller's
 * technical event processor, so each call needs a statistics controller first. Nothing is cached
 * here.
 */
package com.rennenor.hi25;

import com.ralvilin.android.authkey.AuthKeyControllerListener;
import com.rennenor.hi25.config.VideoChatInformation;
import com.rennenor.hi25.stats.AppStatisticsController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideAuthKeyControllerListenerFactory implements Factory<AuthKeyControllerListener> {
  private final VideoChatDaggerModule module;

  private final Provider<AppStatisticsController> controllerProvider;

  private final Provider<VideoChatInformation> informationProvider;

  public VideoChatDaggerModule_ProvideAuthKeyControllerListenerFactory(
      VideoChatDaggerModule module, Provider<AppStatisticsController> controllerProvider,
      Provider<VideoChatInformation> informationProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
    this.informationProvider = informationProvider;
  }

  /**
   * The controller is read before the information, matching the module method's parameter order; a
   * null result raises a NullPointerException.
   */
  @Override
  public AuthKeyControllerListener get() {
    return Preconditions.checkNotNull(
        module.provideAuthKeyControllerListener(controllerProvider.get(), informationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthKeyControllerListener> create(VideoChatDaggerModule module,
      Provider<AppStatisticsController> controllerProvider,
      Provider<VideoChatInformation> informationProvider) {
    return new VideoChatDaggerModule_ProvideAuthKeyControllerListenerFactory(module, controllerProvider, informationProvider);
  }
}

/*
 * Supplies the DeviceControllerListener. On each get() it reads the statistics controller and the
 * app information and passes them, in that order, to the module's provideDeviceControllerListener.
 * The module wraps the controller's technical event processor and the information in a
 * DeviceControllerListenerImpl, so this binding depends on the statistics controller being
 * constructible. The factory itself holds only the module and the two providers.
 */
package com.rennenor.hi25;

import com.ralvilin.android.app.device.DeviceControllerListener;
import com.rennenor.hi25.config.VideoChatInformation;
import com.rennenor.hi25.stats.AppStatisticsController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideDeviceControllerListenerFactory implements Factory<DeviceControllerListener> {
  private final VideoChatDaggerModule module;

  private final Provider<AppStatisticsController> controllerProvider;

  private final Provider<VideoChatInformation> informationProvider;

  public VideoChatDaggerModule_ProvideDeviceControllerListenerFactory(
      VideoChatDaggerModule module, Provider<AppStatisticsController> controllerProvider,
      Provider<VideoChatInformation> informationProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
    this.informationProvider = informationProvider;
  }

  /**
   * Both providers are read on every call; a null listener becomes a NullPointerException.
   */
  @Override
  public DeviceControllerListener get() {
    return Preconditions.checkNotNull(
        module.provideDeviceControllerListener(controllerProvider.get(), informationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeviceControllerListener> create(VideoChatDaggerModule module,
      Provider<AppStatisticsController> controllerProvider,
      Provider<VideoChatInformation> informationProvider) {
    return new VideoChatDaggerModule_ProvideDeviceControllerListenerFactory(module, controllerProvider, informationProvider);
  }
}

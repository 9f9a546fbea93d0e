/*
 * Factory implementing Dagger's Factory that builds an FcmDeviceController from providers of a
 * context, an app bus, a device model and a listener.
 */
package com.ralvilin.android.app.device;

import android.content.Context;

import com.ralvilin.android.bus.AppBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class FcmDeviceController_Factory implements Factory<FcmDeviceController> {
  private final Provider<Context> contextProvider;

  private final Provider<AppBus> appBusProvider;

  private final Provider<DeviceModel> deviceModelProvider;

  private final Provider<DeviceControllerListener> listenerProvider;

  public FcmDeviceController_Factory(
      Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider,
      Provider<DeviceModel> deviceModelProvider,
      Provider<DeviceControllerListener> listenerProvider) {
    this.contextProvider = contextProvider;
    this.appBusProvider = appBusProvider;
    this.deviceModelProvider = deviceModelProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public FcmDeviceController get() {
    return new FcmDeviceController(
        contextProvider.get(),
        appBusProvider.get(),
        deviceModelProvider.get(),
        listenerProvider.get());
  }

  /**
   * Static creation method that only wraps the four providers in a new factory. Nothing is
   * resolved until get.
   */
  public static Factory<FcmDeviceController> create(
      Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider,
      Provider<DeviceModel> deviceModelProvider,
      Provider<DeviceControllerListener> listenerProvider) {
    return new FcmDeviceController_Factory(
        contextProvider, appBusProvider, deviceModelProvider, listenerProvider);
  }
}

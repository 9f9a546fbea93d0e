/*
 * Creates a NotificationsController for Dagger from eight providers, one per constructor argument.
 * The factory keeps the providers, and on each get() it asks every provider for a value and passes
 * the results to the controller constructor. The static create method does nothing beyond calling
 * the constructor with the same eight providers.
 */
package com.rennenor.hi25.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NotificationsController_Factory implements Factory<NotificationsController> {
  /**
   * Each field stays unresolved until get() is called, so a provider's value is read at build
   * time, not when the factory is made.
   */
  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppBus> appBusProvider;

  private final Provider<NotificationsModel> notificationsModelProvider;

  private final Provider<SignModel> signModelProvider;

  private final Provider<VideoChatConfig> configProvider;

  private final Provider<VideoChatModel> videoChatModelProvider;

  private final Provider<StatsRegistrar> statsRegistrarProvider;

  public NotificationsController_Factory(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider,
      Provider<NotificationsModel> notificationsModelProvider,
      Provider<SignModel> signModelProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<VideoChatModel> videoChatModelProvider,
      Provider<StatsRegistrar> statsRegistrarProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.contextProvider = contextProvider;
    this.appBusProvider = appBusProvider;
    this.notificationsModelProvider = notificationsModelProvider;
    this.signModelProvider = signModelProvider;
    this.configProvider = configProvider;
    this.videoChatModelProvider = videoChatModelProvider;
    this.statsRegistrarProvider = statsRegistrarProvider;
  }

  @Override
  public NotificationsController get() {
    // Each call builds a new controller and calls every provider again, so any reuse of an
    // instance depends on the providers or on the component using this factory. The argument order
    // here must match the NotificationsController constructor parameter order; if two of the
    // parameter types were the same, a swap would not be caught.
    return new NotificationsController(
        notificationManagerProvider.get(),
        contextProvider.get(),
        appBusProvider.get(),
        notificationsModelProvider.get(),
        signModelProvider.get(),
        configProvider.get(),
        videoChatModelProvider.get(),
        statsRegistrarProvider.get());
  }

  /**
   * Static entry point with the same eight providers in the same order as the constructor; it adds
   * no checks or caching.
   */
  public static Factory<NotificationsController> create(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider,
      Provider<AppBus> appBusProvider,
      Provider<NotificationsModel> notificationsModelProvider,
      Provider<SignModel> signModelProvider,
      Provider<VideoChatConfig> configProvider,
      Provider<VideoChatModel> videoChatModelProvider,
      Provider<StatsRegistrar> statsRegistrarProvider) {
    return new NotificationsController_Factory(
        notificationManagerProvider,
        contextProvider,
        appBusProvider,
        notificationsModelProvider,
        signModelProvider,
        configProvider,
        videoChatModelProvider,
        statsRegistrarProvider);
  }
}

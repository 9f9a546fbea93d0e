/*
 * Dagger Factory for VideoChatInformation: get() pulls a Context and a ConnectivityManager from
 * their providers at call time and passes both to the constructor, so every call builds a new
 * instance, and create() is a static shorthand for the constructor.
 */
package com.rennenor.hi25.config;

import android.content.Context;
import android.net.ConnectivityManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class VideoChatInformation_Factory implements Factory<VideoChatInformation> {
  private final Provider<Context> contextProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public VideoChatInformation_Factory(
      Provider<Context> contextProvider,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    this.contextProvider = contextProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public VideoChatInformation get() {
    // The providers are asked in argument order, context first.
    return new VideoChatInformation(contextProvider.get(), connectivityManagerProvider.get());
  }

  public static Factory<VideoChatInformation> create(
      Provider<Context> contextProvider,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new VideoChatInformation_Factory(contextProvider, connectivityManagerProvider);
  }
}

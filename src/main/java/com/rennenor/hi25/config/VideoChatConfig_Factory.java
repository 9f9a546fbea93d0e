/*
 * Dagger Factory for VideoChatConfig: get() asks the provider for a Context on each call and
 * builds a new VideoChatConfig with it, and create() wraps the constructor.
 */
package com.rennenor.hi25.config;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class VideoChatConfig_Factory implements Factory<VideoChatConfig> {
  private final Provider<Context> contextProvider;

  public VideoChatConfig_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoChatConfig get() {
    return new VideoChatConfig(contextProvider.get());
  }

  public static Factory<VideoChatConfig> create(Provider<Context> contextProvider) {
    return new VideoChatConfig_Factory(contextProvider);
  }
}

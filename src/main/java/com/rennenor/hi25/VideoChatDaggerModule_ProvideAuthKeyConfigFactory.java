/*
 * Produces the AuthKeyConfig binding: each get() reads the VideoChatInformation provider and
 * passes the value to the module's provideAuthKeyConfig, which wraps it in a
 * VideoChatAuthKeyConfig.
 */
package com.rennenor.hi25;

import com.ralvilin.android.authkey.AuthKeyConfig;
import com.rennenor.hi25.config.VideoChatInformation;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideAuthKeyConfigFactory implements Factory<AuthKeyConfig> {
  private final VideoChatDaggerModule module;

  private final Provider<VideoChatInformation> informationProvider;

  public VideoChatDaggerModule_ProvideAuthKeyConfigFactory(VideoChatDaggerModule module,
      Provider<VideoChatInformation> informationProvider) {
    this.module = module;
    this.informationProvider = informationProvider;
  }

  /**
   * A null return from the module method becomes a NullPointerException instead of being passed
   * on.
   */
  @Override
  public AuthKeyConfig get() {
    return Preconditions.checkNotNull(
        module.provideAuthKeyConfig(informationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthKeyConfig> create(VideoChatDaggerModule module,
      Provider<VideoChatInformation> informationProvider) {
    return new VideoChatDaggerModule_ProvideAuthKeyConfigFactory(module, informationProvider);
  }
}

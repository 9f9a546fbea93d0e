/*
 * Hands out the ConnectivityManager from AndroidDaggerModule.provideConnectivityManager. Each
 * get() calls the module method again and throws with the given message if it returns null.
 */
package com.rennenor.hi25;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidDaggerModule_ProvideConnectivityManagerFactory
    implements Factory<ConnectivityManager> {
  private final AndroidDaggerModule module;

  public AndroidDaggerModule_ProvideConnectivityManagerFactory(AndroidDaggerModule module) {
    this.module = module;
  }

  @Override
  public ConnectivityManager get() {
    return Preconditions.checkNotNull(
        module.provideConnectivityManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that wraps a module instance in a new factory.
   */
  public static Factory<ConnectivityManager> create(AndroidDaggerModule module) {
    return new AndroidDaggerModule_ProvideConnectivityManagerFactory(module);
  }
}

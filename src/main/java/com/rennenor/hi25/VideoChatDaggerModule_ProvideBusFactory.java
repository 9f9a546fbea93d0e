/*
 * Supplies the AppBus by calling the module's provideBus on each get() and rejecting a null result
 * with a NullPointerException; no providers are needed because the bus takes no dependencies.
 */
package com.rennenor.hi25;

import com.ralvilin.android.bus.AppBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideBusFactory implements Factory<AppBus> {
  private final VideoChatDaggerModule module;

  public VideoChatDaggerModule_ProvideBusFactory(VideoChatDaggerModule module) {
    this.module = module;
  }

  @Override
  public AppBus get() {
    return Preconditions.checkNotNull(
        module.provideBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppBus> create(VideoChatDaggerModule module) {
    return new VideoChatDaggerModule_ProvideBusFactory(module);
  }
}

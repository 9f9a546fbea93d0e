/*
 * Supplies the Context binding by asking the module for it on each get(). The module returns the
 * application object, and a null would be rejected with a NullPointerException carrying the
 * message below.
 */
package com.rennenor.hi25;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideContextFactory implements Factory<Context> {
  private final VideoChatDaggerModule module;

  public VideoChatDaggerModule_ProvideContextFactory(VideoChatDaggerModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(VideoChatDaggerModule module) {
    return new VideoChatDaggerModule_ProvideContextFactory(module);
  }
}

/*
 * Supplies a SignController.Callback by calling the module's provideSignControllerCallback, which
 * takes no arguments, so the factory holds only the module.
 */
package com.rennenor.hi25;

import com.ralvilin.android.app.user.sign.SignController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideSignControllerCallbackFactory implements Factory<SignController.Callback> {
  private final VideoChatDaggerModule module;

  public VideoChatDaggerModule_ProvideSignControllerCallbackFactory(VideoChatDaggerModule module) {
    this.module = module;
  }

  @Override
  public SignController.Callback get() {
    // Each get calls the module again, and a null callback throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideSignControllerCallback(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SignController.Callback> create(VideoChatDaggerModule module) {
    return new VideoChatDaggerModule_ProvideSignControllerCallbackFactory(module);
  }
}

/*
 * Supplies the URLResourceLoader by reading the Context provider on each get() and passing it to
 * the module's provideResourceLoader, which builds a new URLResourceLoaderImpl around it.
 */
package com.rennenor.hi25;

import android.content.Context;

import com.rennenor.hi25.resources.URLResourceLoader;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoChatDaggerModule_ProvideResourceLoaderFactory implements Factory<URLResourceLoader> {
  private final VideoChatDaggerModule module;

  private final Provider<Context> contextProvider;

  public VideoChatDaggerModule_ProvideResourceLoaderFactory(VideoChatDaggerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * A null from the module is rejected with a NullPointerException; the factory keeps no loader
   * between calls.
   */
  @Override
  public URLResourceLoader get() {
    return Preconditions.checkNotNull(
        module.provideResourceLoader(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<URLResourceLoader> create(VideoChatDaggerModule module,
      Provider<Context> contextProvider) {
    return new VideoChatDaggerModule_ProvideResourceLoaderFactory(module, contextProvider);
  }
}

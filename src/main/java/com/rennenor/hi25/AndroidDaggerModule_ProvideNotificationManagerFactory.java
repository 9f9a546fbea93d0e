/*
 * Hands out the NotificationManager from AndroidDaggerModule.provideNotificationManager. Each
 * get() calls the module method again, and a null result fails with the stated message instead of
 * being injected.
 */
package com.rennenor.hi25;

import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidDaggerModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
    private final AndroidDaggerModule module;

    public AndroidDaggerModule_ProvideNotificationManagerFactory(AndroidDaggerModule module) {
        this.module = module;
    }

    @Override
    public NotificationManager get() {
        NotificationManager notificationManager = module.provideNotificationManager();
        // checkNotNull returns the same reference it was given, so the cast only restates the
        // type.
        return (NotificationManager) Preconditions.checkNotNull(notificationManager,
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point that wraps a module instance in a new factory.
     */
    public static Factory<NotificationManager> create(AndroidDaggerModule module) {
        return new AndroidDaggerModule_ProvideNotificationManagerFactory(module);
    }
}

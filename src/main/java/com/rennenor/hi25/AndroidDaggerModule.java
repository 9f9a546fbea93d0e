/*
 * Supplies the notification and connectivity system services by asking the stored Hi25App for
 * them. The two ProvideXFactory classes call these methods and reject a null result.
 */
package com.rennenor.hi25;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import javax.inject.Singleton;

@SuppressWarnings("WeakerAccess")
class AndroidDaggerModule {
    private final Hi25App application;

    AndroidDaggerModule(Hi25App application) {
        this.application = application;
    }

    @Singleton
    NotificationManager provideNotificationManager(){
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Singleton
    ConnectivityManager provideConnectivityManager() {
         return (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}

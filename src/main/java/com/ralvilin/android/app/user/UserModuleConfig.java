/*
 * Supplies user-info expiration times, a user mask and an avatar resource id.
 */
package com.ralvilin.android.app.user;

public interface UserModuleConfig {

    long getActiveUserInfoExpirationTime();

    long getUserInfoExpirationTime();

    long getUserMask();

    int getAvatarResourceId();
}

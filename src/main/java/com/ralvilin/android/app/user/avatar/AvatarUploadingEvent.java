/*
 * Has no fields; only its type marks an avatar upload as under way.
 */
package com.ralvilin.android.app.user.avatar;

public class AvatarUploadingEvent {
}

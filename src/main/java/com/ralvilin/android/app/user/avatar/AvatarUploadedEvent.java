/*
 * Carries an avatar upload outcome; each constructor fills one field and nulls the other, so a
 * null error marks success.
 */
package com.ralvilin.android.app.user.avatar;

import com.ralvilin.app.util.AppError;

public class AvatarUploadedEvent {

    public final Long avatarId;
    public final AppError error;

    public AvatarUploadedEvent(Long avatarId) {
        this.avatarId = avatarId;
        this.error = null;
    }

    public AvatarUploadedEvent(AppError error) {
        this.avatarId = null;
        this.error = error;
    }
}

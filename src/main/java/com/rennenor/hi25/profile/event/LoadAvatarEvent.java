/*
 * Request for one user's avatar. It carries the user id, the image type that is forwarded into the
 * resource id, and the callback that receives the stub and the possibly null bitmap.
 */
package com.rennenor.hi25.profile.event;

import android.graphics.Bitmap;

import com.rennenor.hi25.profile.AvatarStub;

public class LoadAvatarEvent {

    public final Long userId;
    public final LoadAvatarCallback callback;
    public final int imageType;

    public LoadAvatarEvent(Long userId, int imageType, LoadAvatarCallback callback) {
        this.userId = userId;
        this.imageType = imageType;
        this.callback = callback;
    }


    public static interface LoadAvatarCallback {

        public void finish(AvatarStub avatarStub, Bitmap avatarBitmap);
    }
}

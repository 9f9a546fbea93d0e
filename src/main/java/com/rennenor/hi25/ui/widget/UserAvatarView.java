package com.rennenor.hi25.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourceLoadCallbackAdapter;
import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.app.user.model.user.UserBean;
import com.rennenor.hi25.profile.AvatarStub;
import com.rennenor.hi25.ui.util.BitmapUtil;

/**
 * A user's round avatar: the uploaded photo when the user has one, otherwise the user's animal
 * stub. The stub shows at once and the photo replaces it when loaded.
 */
public class UserAvatarView extends AppCompatImageView {

    /** Thumbnail avatar resource type, as in the in-app banners. */
    private static final int AVATAR_IMAGE_TYPE = 1;

    /** The avatar last asked for, so a late load for an earlier user is dropped. */
    private Long shownAvatarId;

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** For a user whose bean isn't loaded: the stub derived from the id. */
    public void updateAvatar(Long userId) {
        shownAvatarId = null;
        setImageResource(AvatarStub.getAvatarStub(userId).smallResourceId);
    }

    public void updateAvatar(ResourcesLoader resourcesLoader, UserBean user) {
        final Long avatarId = user.getAvatarId();
        shownAvatarId = avatarId;
        setImageResource(AvatarStub.getAvatarStub(user).smallResourceId);
        if (avatarId == null) {
            return;
        }
        resourcesLoader.loadBitmap(new ResourceId(AVATAR_IMAGE_TYPE, avatarId, 50), new ResourceLoadCallbackAdapter<Bitmap>() {
            @Override
            public void loadCompleted(ResourceId id, Bitmap bitmap) {
                final Bitmap round = BitmapUtil.cropCircleBitmap(bitmap);
                post(() -> {
                    if (avatarId.equals(shownAvatarId)) {
                        setImageBitmap(round);
                    }
                });
            }
        });
    }
}

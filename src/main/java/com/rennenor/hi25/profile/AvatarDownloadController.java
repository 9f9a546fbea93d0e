/*
 * Resolves a user's avatar when a LoadAvatarEvent arrives on the bus. It first asks for the user
 * to be loaded by posting a UsersLoadEvent, then reads the user from the UsersModel cache and
 * picks a stub. If the user has an avatar id, it fetches that bitmap through ResourcesLoader. The
 * event's callback gets a stub on every path, but it gets a circle-cropped bitmap only when the
 * bitmap load succeeds; otherwise the bitmap is null.
 */
package com.rennenor.hi25.profile;

import android.graphics.Bitmap;

import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourceLoadCallbackAdapter;
import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.UsersLoadEvent;
import com.ralvilin.android.app.user.UsersModel;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObjList;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.rennenor.hi25.profile.event.LoadAvatarEvent;
import com.rennenor.hi25.ui.util.BitmapUtil;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AvatarDownloadController {

    private static final String TAG = LogUtils.makeLogTag(AvatarDownloadController.class);

    private final AppBus appBus;
    private final UsersModel usersModel;
    private final ResourcesLoader resourcesLoader;

    @Inject
    public AvatarDownloadController(AppBus bus, UsersModel usersModel, ResourcesLoader resourcesLoader) {
        this.appBus = bus;
        this.usersModel = usersModel;
        this.resourcesLoader = resourcesLoader;
        // Registering in the constructor is what subscribes handle to LoadAvatarEvent, and each
        // instance that is built registers once.
        appBus.register(this);
    }

    @SuppressWarnings("unused")
    @BusSubscribe
    public void handle(final LoadAvatarEvent event) {
        LogUtils.LOGD(TAG, "Loading user avatar: " + event.userId);

        // Builds a one-key load request for just this user. Each of the three listener outcomes
        // ends in exists, so the callback fires whether the load found the user, fetched it or
        // failed.
        UsersLoadEvent usersLoadEvent = new UsersLoadEvent<>(false, Collections.singletonList(event.userId).iterator(), l -> l,
            new UsersLoadEvent.UsersLoadedListener() {

                @Override
                public void exists(List<CloudObjLong> keysNotInCache) {
                    // The bean is read back from the cache instead of from the listener arguments,
                    // which keeps one code path for all three outcomes. With no bean, the stub
                    // comes from the user id alone.
                    UserBean userBean = usersModel.getUserBean(event.userId);
                    if (userBean == null) {
                        event.callback.finish(AvatarStub.getAvatarStub(event.userId), null);
                    } else {
                        final AvatarStub avatarStub = AvatarStub.getAvatarStub(userBean);
                        if (userBean.getAvatarId() == null) {
                            event.callback.finish(avatarStub, null);
                        } else {
                            loadUserAvatar(userBean.getAvatarId(), event, avatarStub);
                        }
                    }
                }

                @Override
                public void error(CloudObjList cloudObjList) {
                    exists(null);
                }

                @Override
                public void loaded(CloudObjList cloudObjList, DistData<PList<UserBean>> keyDistData) {
                    exists(null);
                }
        });
        appBus.post(usersLoadEvent);
    }

    private void loadUserAvatar(Long avatarId, final LoadAvatarEvent event, final AvatarStub avatarStub) {
        // The resource id pairs the caller's image type with the user's avatar id.
        ResourceId id = new ResourceId(event.imageType, avatarId, 50);
        resourcesLoader.loadBitmap(id, new ResourceLoadCallbackAdapter<Bitmap>() {
            @Override
            public void loadCompleted(ResourceId id, Bitmap object) {
                event.callback.finish(avatarStub, BitmapUtil.cropCircleBitmap(object));
            }

            @Override
            public void onLoadError(ResourceId id) {
                event.callback.finish(avatarStub, null);
            }
        });
    }

}

/*
 * Holds notification state that is shared across this package: a flag for whether notifications
 * should be requested, a bounded record of notification ids with a confirmed flag for each, the
 * time the activity stopped being shown, and a pending list of beans for push. The model registers
 * itself on the app bus when it is constructed, and it clears the flag, the ids and the pending
 * list when a UserSignedOffEvent arrives.
 */
package com.rennenor.hi25.notification;

import com.ralvilin.android.app.user.sign.UserSignedOffEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.app.notification.model.notification.NotificationBean;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import android.support.v4.util.LruCache;

@Singleton
public class NotificationsModel {

    private boolean needRequest = false;

    // notification id -> confirmed flag
    private final LruCache<Long, Boolean> handledIds = new LruCache<Long, Boolean>(100);


    /**
     * Null means the activity is showing; any other value is the wall-clock millis when it stopped
     * showing. The starting value 0 makes isShowActivity false until setShowActivityStatus(true)
     * is called.
     */
    private volatile Long stopActivityShowing = 0L;

    private volatile List<NotificationBean> notificationsForPush = null;

    @Inject
    public NotificationsModel(AppBus bus) {
        bus.register(this);
    }

    boolean isNeedRequest() {
        return needRequest;
    }

    void setNeedRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }

    /**
     * Records an id as seen but not confirmed; if the id was already confirmed, this overwrites it
     * back to FALSE.
     */
    void handled(Long uuid) {
        synchronized (handledIds) {
            handledIds.put(uuid, Boolean.FALSE);
        }
    }

    void confirmed(Long uuid) {
        synchronized (handledIds) {
            handledIds.put(uuid, Boolean.TRUE);
        }
    }

    /**
     * True for an id in either state. Once more than 100 ids are recorded, the least recently used
     * ones are evicted and then read as not handled.
     */
    boolean isHandled(Long uuid) {
        synchronized (handledIds) {
            return handledIds.get(uuid) != null;
        }
    }

    boolean isConfirmed(Long uuid) {
        synchronized (handledIds) {
            Boolean isConfirmed = handledIds.get(uuid);
            return isConfirmed != null && isConfirmed;
        }
    }


    /**
     * Passing true clears the stop time and drops any pending push list; passing false stamps the
     * current time as the moment showing stopped.
     */
    void setShowActivityStatus(boolean status) {
        if (status) {
            stopActivityShowing = null;
            notificationsForPush = null;
        } else {
            stopActivityShowing = System.currentTimeMillis();
        }
    }

    boolean isShowActivity() {
        Long time = stopActivityShowing;
        // Reports showing while the stop time is null and for 5 s after it. For example, with a
        // stop at 1000 ms, a check at 5999 gives 1000 > 999, which is true, and a check at 6000
        // gives 1000 > 1000, which is false.
        return time == null || time > (System.currentTimeMillis() - 5000L);
    }

    /**
     * The old pending items are appended to the end of the given list, and the given list is kept.
     * The caller's list is therefore changed in place, must accept addAll, and ends up with the
     * newer items first.
     */
    void addNotificationsForPush(List<NotificationBean> notificationsForPush) {
        List<NotificationBean> oldList = this.notificationsForPush;
        if (oldList != null) {
            notificationsForPush.addAll(oldList);
        }
        this.notificationsForPush = notificationsForPush;
    }

    @BusSubscribe
    public void handle(UserSignedOffEvent event) {
        needRequest = false;
        handledIds.evictAll();
        notificationsForPush = null;
    }

}

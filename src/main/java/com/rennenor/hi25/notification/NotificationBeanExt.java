/*
 * NotificationBean subclass that also carries push display data, used when building notifications
 * from push messages.
 */
package com.rennenor.hi25.notification;

import com.ralvilin.app.notification.model.notification.NotificationBean;
import com.ralvilin.videchat.model.push.PushDataBean;

public class NotificationBeanExt extends NotificationBean {

    /**
     * Created eagerly, so every setter below can write into it without a null check.
     */
    private PushDataBean pushDataBean = new PushDataBean();

    /**
     * Needed for promo notifications: the controller reads this bean when it handles type 2.
     */
    public PushDataBean getPushDataBean() {
        return pushDataBean;
    }

    /**
     * The collapse id is stored as the push bean's collapse key.
     */
    public void setCollapseId(String collapseId) {
        pushDataBean.setCollapseKey(collapseId);
    }

    public void setTitle(String title) {
        pushDataBean.setTitle(title);
    }

    public void setMessage(String message) {
        pushDataBean.setMessage(message);
    }

    public void setImageStubId(Long imageStubId) {
        pushDataBean.setImageStubId(imageStubId);
    }

    public void setImageUrl(String imageUrl) {
        pushDataBean.setImageUrl(imageUrl);
    }

    public void setSound(String sound) {
        pushDataBean.setSound(sound);
    }

    public void setOptions(Long options) {
        pushDataBean.setOptions(options);
    }
}

/*
 * Maps a notification record onto the generic Bean element store with fixed slots: id 1, user 2,
 * created 3, type 4, references 5 and 6, data 7 and originator 8. Each getter casts its slot, so a
 * value of another type raises ClassCastException.
 */
package com.ralvilin.app.notification.model.notification;

import com.ralvilin.app.util.Bean;

public class NotificationBean extends Bean {

    public NotificationBean() {
        super(9, 8, 20, 1);
    }

    public void setId(Long id) {
        setElement(1, id);
    }

    public Long getId() {
        return (Long) getElement(1);
    }

    public void setUserId(Long userId) {
        setElement(2, userId);
    }

    public Long getUserId() {
        return (Long) getElement(2);
    }

    /**
     * Widens the int to long so the slot holds a Long like the others, and getType narrows it back
     * with intValue, so a value set here round-trips exactly; if getElement(4) returns null, the
     * unboxing throws NullPointerException.
     */
    public void setType(int type) {
        setElement(4, (long) type);
    }

    public int getType() {
        return ((Long) getElement(4)).intValue();
    }

    public void setCreated(Long created) {
        setElement(3, created);
    }

    public Long getCreated() {
        return (Long) getElement(3);
    }

    public void setReference1Id(Long reference1Id) {
        setElement(5, reference1Id);
    }

    public Long getReference1Id() {
        return (Long) getElement(5);
    }

    public void setReference2Id(Long reference2Id) {
        setElement(6, reference2Id);
    }

    public Long getReference2Id() {
        return (Long) getElement(6);
    }

    public void setData(byte[] data) {
        setElement(7, data);
    }

    public void setUserOriginatorId(Long userOriginatorId) {
        setElement(8, userOriginatorId);
    }

    public Long getUserOriginatorId() {
        return (Long) getElement(8);
    }
}

package com.rennenor.hi25.config;

import java.util.concurrent.TimeUnit;

import x.cy.c;

/**
 * Every delay is stored in seconds and returned as milliseconds: 30 gives 30000. The long result
 * cannot overflow, and unset fields give 0 ms.
 */
public class NotificationsConfig {

    @c("connectedToRoomMaxDeliveryDelay")
    private int connectedToRoomMaxDeliveryDelay;
    @c("friendOnlineMaxDeliveryDelay")
    private int friendOnlineMaxDeliveryDelay;
    @c("pingMaxDeliveryDelay")
    private int pingMaxDeliveryDelay;
    @c("messageMaxDeliveryDelay")
    private int messageMaxDeliveryDelay;
    @c("addedToRoomMaxDeliveryDelay")
    private int addedToRoomMaxDeliveryDelay;
    @c("addToRoomMaxDeliveryDelay")
    private int addToRoomMaxDeliveryDelay;
    @c("addStoryMaxDeliveryDelay")
    private int addStoryMaxDeliveryDelay;

    public long getConnectedToRoomMaxDeliveryDelay() {
        return TimeUnit.SECONDS.toMillis(connectedToRoomMaxDeliveryDelay);
    }

    public long getFriendOnlineMaxDeliveryDelay() {
        return TimeUnit.SECONDS.toMillis(friendOnlineMaxDeliveryDelay);
    }

    public long getPingMaxDeliveryDelay() {
        return TimeUnit.SECONDS.toMillis(pingMaxDeliveryDelay);
    }

    public long getMessageMaxDeliveryDelay() {
        return TimeUnit.SECONDS.toMillis(messageMaxDeliveryDelay);
    }

    public long getAddedToRoomMaxDeliveryDelay() {
        return TimeUnit.SECONDS.toMillis(addedToRoomMaxDeliveryDelay);
    }

    public long getAddToRoomMaxDeliveryDelay() {
        return TimeUnit.SECONDS.toMillis(addToRoomMaxDeliveryDelay);
    }

    public long getAddStoryMaxDeliveryDelay() {
        return TimeUnit.SECONDS.toMillis(addStoryMaxDeliveryDelay);
    }
}

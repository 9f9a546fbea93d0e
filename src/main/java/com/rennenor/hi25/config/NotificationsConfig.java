/*
 * Gson-mapped maximum delivery delays for seven notification kinds, configured in whole seconds
 * and returned in milliseconds.
 */
package com.rennenor.hi25.config;

import java.util.concurrent.TimeUnit;

import com.google.gson.annotations.SerializedName;

public class NotificationsConfig {

    @SerializedName("connectedToRoomMaxDeliveryDelay")
    private int connectedToRoomMaxDeliveryDelay;
    @SerializedName("friendOnlineMaxDeliveryDelay")
    private int friendOnlineMaxDeliveryDelay;
    @SerializedName("pingMaxDeliveryDelay")
    private int pingMaxDeliveryDelay;
    @SerializedName("messageMaxDeliveryDelay")
    private int messageMaxDeliveryDelay;
    @SerializedName("addedToRoomMaxDeliveryDelay")
    private int addedToRoomMaxDeliveryDelay;
    /**
     * A separate key from addedToRoomMaxDeliveryDelay; each field is filled only from its own JSON
     * name.
     */
    @SerializedName("addToRoomMaxDeliveryDelay")
    private int addToRoomMaxDeliveryDelay;
    @SerializedName("addStoryMaxDeliveryDelay")
    private int addStoryMaxDeliveryDelay;

    /**
     * Every getter in this class converts seconds to milliseconds: 30 becomes 30000, and an absent
     * key leaves 0, which returns 0.
     */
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

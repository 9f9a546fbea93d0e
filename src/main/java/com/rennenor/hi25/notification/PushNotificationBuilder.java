/*
 * Turns notification beans and push data into Android system notifications.
 * processPushNotifications filters each bean by delivery delay, recording shown or skipped in
 * stats, and by whether it carries push data, then dispatches on its type to a show method. Each
 * show method picks a channel, a category and a launch PendingIntent, then calls showPushMessage,
 * which builds the notification, may group it by collapse key, and posts it once an
 * AsyncCustomizer has set the large icon. On Android O and later the constructor registers a fixed
 * set of channels; on earlier versions, sound, lights and priority are set on each builder
 * instead.
 */
package com.rennenor.hi25.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.notification.model.notification.NotificationBean;
import com.ralvilin.videchat.model.push.PushDataBean;
import com.ralvilin.videchat.model.push.PushDataOption;
import com.rennenor.hi25.R;
import com.rennenor.hi25.config.NotificationsConfig;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.profile.event.LoadAvatarEvent;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker.NotificationStatus;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker.PushType;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.LaunchIntentFactory;
import com.rennenor.hi25.ui.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

class PushNotificationBuilder {

    private static final String TAG = LogUtils.makeLogTag(PushNotificationBuilder.class);

    private final Context context;
    private final AppBus appBus;
    private final NotificationManager notificationManager;
    private final VideoChatConfig config;
    private final VideoChatModel videoChatModel;
    private final StatsRegistrar statsRegistrar;

    private final Uri ringtoneConferenceURI;
    private final Uri ringtoneOnlineURI;
    private final Uri ringtonePingURI;

    private final Bitmap applicationLargeIcon;
    private final String applicationName;

    PushNotificationBuilder(Context context,
                            AppBus appBus,
                            NotificationManager notificationManager,
                            VideoChatConfig config,
                            VideoChatModel videoChatModel,
                            StatsRegistrar statsRegistrar) {
        this.context = context;
        this.appBus = appBus;
        this.notificationManager = notificationManager;
        this.config = config;
        this.videoChatModel = videoChatModel;
        this.statsRegistrar = statsRegistrar;

        Resources res = this.context.getResources();

        /* Sounds */
        ringtoneConferenceURI = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.hi25_conference);
        ringtoneOnlineURI = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.hi25_online);
        ringtonePingURI = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.hi25_calling);

        /* Images */
        applicationLargeIcon = getBitmapFromResource(R.drawable.application_icon_push);
        applicationName = res.getString(R.string.application_name);

        // Channels exist only from API 26, so older versions take their settings from
        // createBuilder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannels() {

        // Removes the single channel id that builders below O still pass, so on O and later it
        // does not stay alongside the six typed channels registered below.
        if (notificationManager.getNotificationChannel("hi25_channel_01") != null) {
            notificationManager.deleteNotificationChannel("hi25_channel_01");
        }

        // Android vibration patterns start with a wait and then alternate on and off durations in
        // ms: wait 100, on 200, off 300, and so on.
        long[] defaultVibratePattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};

        List<NotificationChannel> channels = new ArrayList<>();

        // All six channels use IMPORTANCE_HIGH and differ only in id, sound and vibration pattern.
        // These ids are the channelId values the show methods pass to showPushMessage.
        NotificationChannel channelOther = createNotificationChannel(
                "other",
                NotificationManager.IMPORTANCE_HIGH,
                ringtoneOnlineURI,
                defaultVibratePattern
        );
        channels.add(channelOther);

        NotificationChannel channelRoomActivity = createNotificationChannel(
                "room_activity",
                NotificationManager.IMPORTANCE_HIGH,
                ringtoneConferenceURI,
                defaultVibratePattern
        );
        channels.add(channelRoomActivity);

        // Waits 100 ms, then gives eight 500 ms pulses each followed by 2000 ms of silence, which
        // comes to 100 + 8 × 2500 = 20100 ms.
        NotificationChannel channelCall = createNotificationChannel(
                "call",
                NotificationManager.IMPORTANCE_HIGH,
                ringtonePingURI,
                new long[]{100, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000}
        );
        channels.add(channelCall);

        NotificationChannel channelMessage = createNotificationChannel(
                "message",
                NotificationManager.IMPORTANCE_HIGH,
                ringtoneOnlineURI,
                defaultVibratePattern
        );
        channels.add(channelMessage);

        NotificationChannel channelStory = createNotificationChannel(
                "story",
                NotificationManager.IMPORTANCE_HIGH,
                ringtoneOnlineURI,
                defaultVibratePattern
        );
        channels.add(channelStory);

        NotificationChannel channelReminder = createNotificationChannel(
                "reminder",
                NotificationManager.IMPORTANCE_HIGH,
                ringtoneOnlineURI,
                defaultVibratePattern
        );
        channels.add(channelReminder);

        notificationManager.createNotificationChannels(channels);
    }


    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createNotificationChannel(
            String channelName,
            int importance,
            Uri sound,
            long[] vibratePattern
    ) {
        // The channel id doubles as the key for its localized name, and the description is always
        // the application name.
        NotificationChannel notificationChannel = new NotificationChannel(channelName, getChannelName(channelName), importance);
        notificationChannel.setDescription(applicationName);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(config.getNotificationLedColor());
        // A null pattern leaves vibration at the channel's default setting.
        if (vibratePattern != null) {
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(vibratePattern);
        }

        // The sound plays with notification usage and sonification content type, so the system
        // treats it as a notification tone.
        AudioAttributes audioAttributes =
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        notificationChannel.setSound(sound, audioAttributes);

        return notificationChannel;
    }

    /**
     * Looks up the string resource notification.channel.<id>.name by name in package
     * com.rennenor.hi25; for example, 'call' becomes notification.channel.call.name. getIdentifier
     * returns 0 when no such resource exists, and getText(0) then throws NotFoundException, so the
     * raw id becomes the visible channel name.
     */
    private String getChannelName(String channelName) {

        String channelResourceKey = "notification.channel." + channelName + ".name";

        try {
            Resources res = context.getResources();
            int channelResourceId = res.getIdentifier(channelResourceKey, "string", "com.rennenor.hi25");
            return res.getText(channelResourceId).toString();

        } catch (Resources.NotFoundException e) {

            LogUtils.LOGE(TAG, "Resource with key '" + channelResourceKey + "' not found");

            return channelName;
        }
    }


    void cancelNotifications() {
        // Removes every notification this app has posted, including group summaries.
        notificationManager.cancelAll();
    }

    void processPushNotifications(List<NotificationBean> notifications) {

        LogUtils.LOGD(TAG, "Build push for notifications: " + notifications);

        for (NotificationBean notification : notifications) {

            // checkDelay runs before the push-data check, so beans that are later skipped for
            // lacking push data are still counted in stats as shown.
            if (!checkDelay(notification)) {
                continue;
            }

            // Only a NotificationBeanExt carries the push data a system notification is built
            // from, so a plain bean from the server connection is skipped.
            if (!(notification instanceof NotificationBeanExt)) {
                LogUtils.LOGE(TAG, "no push data : " + notification);
                continue;
            }

            PushDataBean pushData;
            Long userOriginatorId;
            Long roomId;

            // Any other type, including 2, which checkDelay maps to promo, passes the checks but
            // shows nothing here.
            switch (notification.getType()) {
                case 3: // user connected to room
                    pushData = ((NotificationBeanExt) notification).getPushDataBean();
                    showConnectToRoom(notification.getUserOriginatorId(), notification.getReference1Id(), pushData);
                    break;
                case 4: // friend online
                    pushData = ((NotificationBeanExt) notification).getPushDataBean();
                    showFriendOnline(notification.getUserOriginatorId(), notification.getReference1Id(), pushData);
                    break;
                case 6: // ping or message
                    pushData = ((NotificationBeanExt) notification).getPushDataBean();
                    userOriginatorId = notification.getUserOriginatorId();
                    roomId = notification.getReference1Id();
                    // For type 6 the ping or message choice comes from the bean's reference2Id,
                    // not from the collapse key as in showPingOrMessage.
                    if (isPingToRoomIsPing(notification)) {
                        showPingToRoom(userOriginatorId, roomId, pushData);
                    } else {
                        showMessage(userOriginatorId, roomId, pushData);
                    }
                    break;
                case 9: // added to room
                    pushData = ((NotificationBeanExt) notification).getPushDataBean();
                    showAddedToRoom(notification.getUserOriginatorId(), notification.getReference1Id(), pushData);
                    break;
                case 10: // user added to room
                    pushData = ((NotificationBeanExt) notification).getPushDataBean();
                    showAddToRoom(notification.getUserOriginatorId(), notification.getReference1Id(), pushData);
                    break;
                case 13: // story added
                    pushData = ((NotificationBeanExt) notification).getPushDataBean();
                    showAddStory(notification.getUserOriginatorId(), notification.getReference1Id(), pushData);
                    break;
            }

        }

    }

    /**
     * Uses the reminder channel and the promo launch intent. The customizer sets the application
     * icon as the large icon and posts right away on the calling thread.
     */
    void showPromo(PushDataBean push) {

        LogUtils.LOGD(TAG, "Show promo notification : " + push);

        showPushMessage(
                "reminder",
                push,
                createIntentForPromo(),
                NotificationCompat.CATEGORY_REMINDER,
                (builder, callback) -> {

                    builder.setLargeIcon(getSafeLargeIcon(push.getImageUrl()));

                    callback.run();
                });
    }

    void showConnectToRoom(Long userOriginatorId, Long roomId, PushDataBean push) {

        LogUtils.LOGD(TAG, "Show connect user " + userOriginatorId + " to " + roomId + ": " + push);

        showPushMessageFromFriend(
                "room_activity",
                userOriginatorId,
                push,
                createIntentWithRoomId(roomId, PushType.connectedToRoom),
                NotificationCompat.CATEGORY_SOCIAL
        );

    }

    /**
     * roomId is only logged, because the friend-online launch intent carries no room.
     */
    void showFriendOnline(Long userOriginatorId, Long roomId, PushDataBean push) {

        LogUtils.LOGD(TAG, "Show friend online " + userOriginatorId + ", from " + roomId + ": " + push);

        showPushMessageFromFriend(
                "other",
                userOriginatorId,
                push,
                createIntentForFriendOnline(),
                NotificationCompat.CATEGORY_SOCIAL
        );
    }

    /**
     * Makes the same ping or message choice as type 6, but from the push collapse key, for callers
     * that have push data and no bean.
     */
    void showPingOrMessage(Long userOriginatorId, Long roomId, PushDataBean push) {

        if (isPingToRoomIsPing(push)) {
            showPingToRoom(userOriginatorId, roomId, push);
        } else {
            showMessage(userOriginatorId, roomId, push);
        }
    }

    /**
     * Uses the call channel, with its long vibration pattern and the calling sound, and
     * CATEGORY_CALL.
     */
    void showPingToRoom(Long userOriginatorId, Long roomId, PushDataBean push) {

        LogUtils.LOGD(TAG, "Show ping to room " + roomId + ", from " + userOriginatorId + ": " + push);

        showPushMessageFromFriend(
                "call",
                userOriginatorId,
                push,
                createIntentWithRoomId(roomId, PushType.pingToRoom),
                NotificationCompat.CATEGORY_CALL
        );
    }

    void showMessage(Long userOriginatorId, Long roomId, PushDataBean push) {

        LogUtils.LOGD(TAG, "Show message to room " + roomId + ", from " + userOriginatorId + ": " + push);

        showPushMessageFromFriend(
                "message",
                userOriginatorId,
                push,
                createIntentWithRoomId(roomId, PushType.message),
                NotificationCompat.CATEGORY_MESSAGE
        );
    }

    void showAddedToRoom(Long userOriginatorId, Long roomId, PushDataBean push) {

        LogUtils.LOGD(TAG, "Show added you by user " + userOriginatorId + " to " + roomId + ": " + push);

        showPushMessageFromFriend(
                "other",
                userOriginatorId,
                push,
                createIntentWithRoomId(roomId, PushType.addedToRoom),
                NotificationCompat.CATEGORY_SOCIAL
        );
    }

    void showAddToRoom(Long userOriginatorId, Long roomId, PushDataBean push) {

        LogUtils.LOGD(TAG, "Show add user " + userOriginatorId + " to " + roomId + ": " + push);

        showPushMessageFromFriend(
                "other",
                userOriginatorId,
                push,
                createIntentWithRoomId(roomId, PushType.addToRoom),
                NotificationCompat.CATEGORY_SOCIAL
        );
    }

    void showAddStory(Long userOriginatorId, Long roomId, PushDataBean push) {

        LogUtils.LOGD(TAG, "Show add story " + userOriginatorId + " to " + roomId + ": " + push);

        showPushMessageFromFriend(
                "story",
                userOriginatorId,
                push,
                createIntentWithRoomId(roomId, PushType.addStory),
                NotificationCompat.CATEGORY_SOCIAL
        );
    }

    /**
     * Posting waits for the sender's avatar: a LoadAvatarEvent is posted over background with a
     * callback. The callback sets either the loaded avatar or the stub's small resource as the
     * large icon and then runs the post action. If the callback is never invoked, the notification
     * is never shown.
     */
    private void showPushMessageFromFriend(
            String channelId,
            Long userOriginatorId,
            PushDataBean push,
            PendingIntent intent,
            String category) {
        showPushMessage(
                channelId,
                push,
                intent,
                category,
                (notificationBuilder, callback) -> {

                    appBus.postOverBackground(new LoadAvatarEvent(userOriginatorId, 1, (avatarStub, avatar) -> {

                        if (avatar != null) {
                            notificationBuilder.setLargeIcon(avatar);
                        } else {
                            notificationBuilder.setLargeIcon(getBitmapFromResource(avatarStub.smallResourceId));
                        }

                        callback.run();
                    }));

                });
    }


    /**
     * Builds the main notification, then either posts it at once or hands the builder and the
     * posting Runnable to the customizer. The customizer must run that Runnable after making its
     * changes; build() is called only inside the Runnable, so changes made before it runs take
     * effect.
     */
    private void showPushMessage(String channelId,
                                 PushDataBean push,
                                 PendingIntent intent,
                                 String category,
                                 AsyncCustomizer customizer) {


        NotificationCompat.Builder builder =
                createBuilder(channelId, push)
                        .setContentIntent(intent)
                        .setContentTitle(getSafeTitle(push.getTitle()))
                        .setContentText(push.getMessage())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(push.getMessage()))
                        .setCategory(category);

        // A group exists only when the collapse key starts with '$'. Grouping is applied only from
        // API 24, while the tag chosen below still depends on whether a group exists.
        String notificationGroup = getGroup(push.getCollapseKey());
        final boolean isNotificationGroupEnabled = (notificationGroup != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);

        if (isNotificationGroupEnabled) {
            builder.setGroup(notificationGroup);
        }

        // Without a group, the collapse key is the tag, so a later push with the same key replaces
        // the earlier one, since the tag and id 1 match. With a group, each notification gets a
        // unique nanoTime tag so they stack; for key '$abc', the item is tagged with the nanoTime
        // string and the summary with '$abc'. Below API 24 such items still appear separately,
        // just not grouped.
        final String notificationTag = (notificationGroup == null) ? push.getCollapseKey() : String.valueOf(System.nanoTime());

        // execute main builder actions
        Runnable action = () -> {

            notificationManager.notify(notificationTag, 1, builder.build());

            // group summary notification with blank content
            if (isNotificationGroupEnabled) {
                // The summary is re-posted under the group name as its tag on every push,
                // replacing the previous summary. Its text is a single space in each field.
                NotificationCompat.Builder groupBuilder =
                        createBuilder(channelId, push)
                                .setContentIntent(intent)
                                .setContentTitle(" ") // empty
                                .setContentText(" ") // empty
                                .setStyle(new NotificationCompat.InboxStyle().setBigContentTitle(" ").setSummaryText(" ")) // empty
                                .setGroup(notificationGroup)
                                .setGroupSummary(true);

                notificationManager.notify(notificationGroup, 1, groupBuilder.build());
            }
        };

        // execute additional builder actions
        if (customizer == null) {
            action.run();
        } else {
            customizer.customize(builder, action);
        }


    }

    private Uri getSoundUri(String sound) {

        // 'online' reuses the preloaded URI. Any other name is resolved through SoundUtil, and a
        // result of -1 falls back to the conference sound.
        if ("online".equals(sound)) {
            return ringtoneOnlineURI;
        }

        int resourceId = SoundUtil.getSoundRawResource(sound);
        if (resourceId == -1) {
            return ringtoneConferenceURI;
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
    }

    private Bitmap getSafeLargeIcon(String url) {

        if (url == null) {
            return applicationLargeIcon;
        }


        // the image url is not loaded; the application icon is used

        return applicationLargeIcon;
    }

    private Bitmap getBitmapFromResource(int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false decodes the bitmap at the resource's stored pixel size, without density
        // scaling.
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resourceId, options);
    }

    private CharSequence getSafeTitle(String title) {

        if (title == null) {
            return applicationName;
        }

        return title;
    }

    /**
     * Below O the system ignores the channel id, so lights from config, sound from push.getSound()
     * and heads-up priority are set on each notification. From O these come from the channel named
     * by channelId. Both paths set auto-cancel and the status-bar icon.
     */
    private NotificationCompat.Builder createBuilder(String channelId, PushDataBean push) {

        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this.context, "hi25_channel_01")
                    .setLights(
                            config.getNotificationLedColor(),
                            config.getNotificationLedOnMs(),
                            config.getNotificationLedOffMs())
                    .setSound(getSoundUri(push.getSound()));

            // Priority is raised only when the HeadsUp bit is set in the push options; otherwise
            // the builder's default priority stays.
            if (push.isOptionSet(PushDataOption.HeadsUp.bitNum)) {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
        }else{
            builder = new NotificationCompat.Builder(this.context, channelId);
        }

        return
                builder
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_stat_notification);

    }


    private PendingIntent createIntentForFriendOnline() {
        Intent intent = LaunchIntentFactory.createPushIntent(context, null, PushType.friendOnline);
        // A unique action, taken from elapsed nanos, makes each Intent distinct under
        // Intent.filterEquals. FLAG_UPDATE_CURRENT therefore creates a separate PendingIntent for
        // each notification instead of overwriting the extras of an earlier one with the same
        // request code.
        intent.setAction(Long.toString(SystemClock.elapsedRealtimeNanos()));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createIntentWithRoomId(Long roomId, PushType pushType) {
        Intent intent = LaunchIntentFactory.createPushIntent(context, roomId, pushType);
        intent.setAction(Long.toString(SystemClock.elapsedRealtimeNanos()));
        return PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createIntentForPromo() {
        Intent intent = LaunchIntentFactory.createPushIntent(context, null, PushType.promo);
        intent.setAction(Long.toString(SystemClock.elapsedRealtimeNanos()));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Finds the maximum delivery delay for the bean's type in NotificationsConfig and records the
     * push as shown or skipped. Type 2 and unlisted types keep Long.MAX_VALUE and so are never
     * skipped, though only type 2 gets a named push type. For example, a delay of 45000 against a
     * maximum of 30000 is skipped, while a delay equal to the maximum is shown.
     */
    private boolean checkDelay(NotificationBean notification) {

        long delay = getSafeDeliveryDelay(notification);

        LogUtils.LOGD(TAG, "delivery delay : " + delay);

        PushType pushType = PushType.unknown;

        long maxDelay = Long.MAX_VALUE;
        NotificationsConfig nCfg = config.getNotificationsConfig();

        switch (notification.getType()) {
            case 2: // promo
                pushType = PushType.promo;
                break;
            case 3: // user connected to room
                maxDelay = nCfg.getConnectedToRoomMaxDeliveryDelay();
                pushType = PushType.connectedToRoom;
                break;
            case 4: // friend online
                maxDelay = nCfg.getFriendOnlineMaxDeliveryDelay();
                pushType = PushType.friendOnline;
                break;
            case 6: // ping or message
                // A null or 0 reference2Id counts as a ping; any other value counts as a message.
                if (isPingToRoomIsPing(notification)) {
                    maxDelay = nCfg.getPingMaxDeliveryDelay();
                    pushType = PushType.pingToRoom;
                } else {
                    maxDelay = nCfg.getMessageMaxDeliveryDelay();
                    pushType = PushType.message;
                }
                break;
            case 9: // added to room
                maxDelay = nCfg.getAddedToRoomMaxDeliveryDelay();
                pushType = PushType.addedToRoom;
                break;
            case 10: // user added to room
                maxDelay = nCfg.getAddToRoomMaxDeliveryDelay();
                pushType = PushType.addToRoom;
                break;
            case 13: // story added
                maxDelay = nCfg.getAddStoryMaxDeliveryDelay();
                pushType = PushType.addStory;
                break;
        }

        if (delay > maxDelay) {
            LogUtils.LOGW(TAG, "skip notification [" + pushType + "] cause max delivery delay [" + delay + "/" + maxDelay + "]");
            statsRegistrar.pushReceived(NotificationStatus.skipped, pushType, delay);
            return false;
        }

        statsRegistrar.pushReceived(NotificationStatus.shown, pushType, delay);
        return true;
    }

    private long getSafeDeliveryDelay(NotificationBean nic) {
        // Moves local time onto the server clock by subtracting the stored difference, then
        // measures from the bean's created time. The result is clamped at 0 so clock skew never
        // gives a negative delay; for example, local 10000, diff 2000 and created 7000 give 1000.
        long now = System.currentTimeMillis() - videoChatModel.getServerTimeDiff();
        return Math.max(0, now - nic.getCreated());

    }

    private boolean isPingToRoomIsPing(NotificationBean nic) {
        Long id = nic.getReference2Id();
        return id == null || id == 0;
    }

    /**
     * Keys that start with '$' carry a type token after the first '_', or after the first '-' when
     * the key has no '_', and the token ends at the next separator of the same kind. A token of
     * 'm' means message and anything else means ping: '$r_m_5' gives 'm' and returns false, while
     * '$r_p_5' returns true. A missing closing separator makes substring throw, and the key is
     * then treated as a message. Keys without '$' count as pings only when they contain '_'.
     */
    private boolean isPingToRoomIsPing(PushDataBean push) {

        String collapseKey = push.getCollapseKey();

        if (collapseKey.startsWith("$")) {

            boolean isMessage;

            try {
                int messageTypePosition;
                int position = collapseKey.indexOf("_");
                if (position == -1) {
                    messageTypePosition = collapseKey.indexOf("-") + 1;
                    isMessage = "m".equals(collapseKey.substring(messageTypePosition, collapseKey.indexOf("-", messageTypePosition)));
                } else {
                    messageTypePosition = position + 1;
                    isMessage = "m".equals(collapseKey.substring(messageTypePosition, collapseKey.indexOf("_", messageTypePosition)));
                }
            } catch (Exception ignore) {
                return false;
            }

            return !isMessage;

        } else {
            return collapseKey.contains("_");
        }
    }

    private String getGroup(String collapseKey) {
        // Only '$'-prefixed collapse keys form groups, and the whole key is used as the group name
        // and as the summary tag.
        if (!collapseKey.startsWith("$")) {
            return null;
        }
        return collapseKey;
    }

    /**
     * Lets a caller change the builder, possibly on another thread, before posting. The caller
     * must run the callback to post the notification; if it never runs the callback, nothing is
     * shown.
     */
    interface AsyncCustomizer {
        void customize(NotificationCompat.Builder builder, Runnable callback);
    }
}

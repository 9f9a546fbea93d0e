/*
 * Records app-level analytics. Most methods build one named event through the inherited factory,
 * add attributes and register it, while others only update user properties through the inherited
 * userProperties. Push permission outcomes do both: they log the event and set push_state.
 */
package com.rennenor.hi25.stats;

import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.rennenor.hi25.model.VideoChatModel;

public class StatsRegistrarImpl extends BusinessAnalyticsTrackerImpl implements StatsRegistrar {

    public StatsRegistrarImpl(StatsUserProperties userProperties, EventBuilderFactory volatileFactory, VideoChatModel model) {
        super(userProperties, volatileFactory, model);
    }

    @Override
    public void registerFirstLaunchDelay(long firstLaunchDelayMillis) {
        factory.createBuilder("FirstLaunchDelay")
                .setAttr("duration", firstLaunchDelayMillis)
                .register();
    }

    @Override
    public void registerButtonTap(String contentId, String label) {
        factory.createBuilder("ButtonTap")
                .setAttr("contentName", contentId)
                .setAttr("label", label)
                .register();
    }

    @Override
    public void registerRoomItemSwipe() {
        // No event is sent for a swipe; it only marks the user with the swipedCellInRoomList flag.
        userProperties.setUserFlag("swipedCellInRoomList");
    }

    @Override
    public final void goToAbout() {
        factory.createBuilder("GoToAbout").register();
    }

    @Override
    public void pushPermissionAsked() {
        factory.createBuilder("PushPermissionAsked").register();
    }

    @Override
    public void pushPermissionGranted(PushPermissionType permissionGrantType, AppState appState) {
        // Enum names are recorded as they are, so both arguments must be non-null or name() throws
        // NullPointerException.
        factory.createBuilder("PushPermissionGranted")
                .setAttr("type", permissionGrantType.name())
                .setAttr("appState", appState.name())
                .register();
        // Set after the event, so push_state ends as the most recent outcome, granted or denied.
        userProperties.setUserProperty("push_state", "granted");
    }

    @Override
    public void pushPermissionDenied(PushPermissionType permissionRejectType, AppState appState) {
        factory.createBuilder("PushPermissionDenied")
                .setAttr("type", permissionRejectType.name())
                .setAttr("appState", appState.name())
                .register();
        userProperties.setUserProperty("push_state", "denied");
    }

    @Override
    public void pushImportanceChanged(PushImportance importance) {
        // Lower-cased so that DEFAULT is stored as default, matching the other lowercase
        // constants.
        userProperties.setUserProperty("push_importance", importance.name().toLowerCase());
    }
}

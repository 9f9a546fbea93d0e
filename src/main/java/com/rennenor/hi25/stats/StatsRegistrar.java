package com.rennenor.hi25.stats;

/**
 * Stats registration points added on top of the business analytics events.
 */
public interface StatsRegistrar extends BusinessAnalyticsTracker {

    // Avoid changing this enum fields in any way, since its names are used in stats.
    enum PushPermissionType {
        initial, settings
    }

    // Avoid changing this enum fields in any way, since its names are used in stats.
    enum PushImportance {
        /**
         * DEFAULT is upper case unlike the rest; pushImportanceChanged lowercases names, so it is
         * reported as "default".
         */
        unspecified, none, min, low, DEFAULT, high, max
    }

    void registerFirstLaunchDelay(long firstLaunchDelayMillis);

    void registerButtonTap(String contentId, String label);

    void registerRoomItemSwipe();

    void goToAbout();

    void pushPermissionAsked();

    void pushPermissionGranted(PushPermissionType permissionGrantType, AppState appState);

    void pushPermissionDenied(PushPermissionType permissionRejectType, AppState appState);

    void pushImportanceChanged(PushImportance importance);

}

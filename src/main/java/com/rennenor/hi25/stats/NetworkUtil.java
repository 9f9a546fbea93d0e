package com.rennenor.hi25.stats;

/**
 * Labels the connection for technical stats.
 */
public final class NetworkUtil {

    /**
     * @param isIPv6 as VideoChatInformation.isIPv6Network: false for IPv4 only, true for IPv6 only,
     *               null when both are present or nothing could be checked
     */
    public static String getNetworkStatus(Boolean isIPv6) {
        if (isIPv6 == null) {
            return "unknown";
        }
        return isIPv6 ? "ipv6" : "ipv4";
    }
}

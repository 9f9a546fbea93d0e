/*
 * Contract for setting analytics user identity, boolean flags, arbitrary properties and counters.
 */
package com.rennenor.hi25.stats;

public interface StatsUserProperties {

    void setUserId(Long userId);

    void setUserFlag(String name);

    void setUserProperty(String name, Object value);

    void incrementUserProperty(String name, int incBy);

}

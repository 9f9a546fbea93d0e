/*
 * Carries the end-of-conference attributes that RateUsManager checks against its configured
 * conditions.
 */
package com.rennenor.hi25.rateus;

import java.util.Map;

public class RateUsEndConferenceEvent {
    public final Map<String, Object> attributes;

    public RateUsEndConferenceEvent(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}

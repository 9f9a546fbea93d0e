/*
 * Holds one prototype each of the server-availability request and response beans in a constant
 * array, created once when the interface initializes.
 */
package com.ralvilin.app.model;

import com.ralvilin.app.model.request.check.CheckServerAvailabilityRequestBean;
import com.ralvilin.app.model.request.check.CheckServerAvailabilityResponseBean;
import com.ralvilin.app.util.Bean;

public interface AppBeanRegistry {

    static final Bean[] REGISTRY = new Bean[] {
                new CheckServerAvailabilityRequestBean(),
                new CheckServerAvailabilityResponseBean()
    };

}

/*
 * Response that reports whether the server is available, read from element 1 as a Boolean.
 */
package com.ralvilin.app.model.request.check;

import com.ralvilin.app.model.AppBeanRegistry;
import com.ralvilin.app.model.request.CommandResponseBean;

public class CheckServerAvailabilityResponseBean extends CommandResponseBean implements AppBeanRegistry {
    
    public CheckServerAvailabilityResponseBean() {
        super(4, 1, (short) 101, (short) 1);
    }
    
    public boolean isServerAvailable() {
        // Auto-unboxing throws NullPointerException if element 1 is null.
        return (Boolean)getElement(1);
    }
    
}

/*
 * Request bean for DEVICE_TOKEN_SET: callers put the device type number in element 1 and the token
 * in element 2, and createResponseBean yields SetDeviceTokenResponseBean.
 */
package com.ralvilin.app.user.model.request.device;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;
import com.ralvilin.app.user.model.device.DeviceType;

public class SetDeviceTokenRequestBean extends CommandRequestBean {

    public SetDeviceTokenRequestBean() {
        super(AppUserCommandRequests.DEVICE_TOKEN_SET, 2, 210, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new SetDeviceTokenResponseBean();
    }

    /**
     * Stores the enum's num widened to long rather than its ordinal; a null type throws
     * NullPointerException.
     */
    public void setDeviceType(DeviceType type) { setElement(1, (long) type.num); }

    public void setDeviceToken(String token) { setElement(2, token); }
}

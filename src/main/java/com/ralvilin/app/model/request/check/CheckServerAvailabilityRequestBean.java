/*
 * Request for CHECK_SERVER_AVAILABILITY with no accessors. createResponseBean returns a newly
 * built CheckServerAvailabilityResponseBean on each call.
 */
package com.ralvilin.app.model.request.check;

import com.ralvilin.app.model.AppCommandRequests;
import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;

public class CheckServerAvailabilityRequestBean extends CommandRequestBean {

    public CheckServerAvailabilityRequestBean() {
        super(AppCommandRequests.CHECK_SERVER_AVAILABILITY, 1, (short) 100, (short)1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new CheckServerAvailabilityResponseBean();
    }

}

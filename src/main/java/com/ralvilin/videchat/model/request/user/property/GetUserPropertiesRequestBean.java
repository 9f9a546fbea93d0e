/*
 * Request object for the GET_USER_PROPERTIES command. createResponseBean supplies the matching
 * response object, a new GetUserPropertiesResponseBean on every call, whose properties list is
 * read after the reply arrives.
 */
package com.ralvilin.videchat.model.request.user.property;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class GetUserPropertiesRequestBean extends CommandRequestBean {
    public GetUserPropertiesRequestBean(){
        super(AppVideoChatCommandRequests.GET_USER_PROPERTIES, 1, 140, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new GetUserPropertiesResponseBean();
    }
}

/*
 * Request bean for the ALL_USER_IDS_GET command; it sets no elements itself and pairs with
 * GetAllUserIdsResponseBean through createResponseBean.
 */
package com.ralvilin.app.user.model.request.user.getall;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class GetAllUserIdsRequestBean extends CommandRequestBean {

    public GetAllUserIdsRequestBean() {
        // Its number 114 is followed by 115 in the response bean.
        super(AppUserCommandRequests.ALL_USER_IDS_GET, 1, 114, 1);
    }

    public CommandResponseBean createResponseBean() {
        return new GetAllUserIdsResponseBean();
    }
}

/*
 * Request bean for the USERS_GET_INFO command: element 1 carries a user mask and element 2 the
 * list of user ids, and createResponseBean supplies the paired reply bean.
 */
package com.ralvilin.app.user.model.request.user.get;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;
import com.ralvilin.cloud.objs.CloudObjList;

public class GetUsersRequestBean extends CommandRequestBean {

    public GetUsersRequestBean() {
        // Two elements back the mask and the id list; 110 here pairs with 111 in
        // GetUsersResponseBean.
        super(AppUserCommandRequests.USERS_GET_INFO, 2, 110, 1);
    }

    public CommandResponseBean createResponseBean() {
        return new GetUsersResponseBean();
    }

    public void setUserMask(Long userMask) {
        setElement(1, userMask);
    }

    public void setUserIds(CloudObjList usids) {
        setElement(2, usids);
    }

    public CloudObjList getUserIds() {
        return (CloudObjList) getElement(2);
    }
}

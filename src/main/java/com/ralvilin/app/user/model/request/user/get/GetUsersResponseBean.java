/*
 * Reply bean for the user-info request, whose single element holds the users as a DistData-wrapped
 * PList of UserBean.
 */
package com.ralvilin.app.user.model.request.user.get;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;

public class GetUsersResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public GetUsersResponseBean() {
        super(1, 3, 111, 1);
    }

    public DistData<PList<UserBean>> getUsers() {
        // Only the raw DistData type is checked at runtime; the generic parts go unchecked.
        return (DistData<PList<UserBean>>) getElement(1);
    }
}

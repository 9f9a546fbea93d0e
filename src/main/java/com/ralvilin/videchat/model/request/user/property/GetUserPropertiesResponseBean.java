/*
 * Response to the user-properties request: getProperties reads element 1 as a PList of
 * UserPropertyBean entries, each holding one key and value.
 */
package com.ralvilin.videchat.model.request.user.property;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.util.PList;

public class GetUserPropertiesResponseBean extends CommandResponseBean {
    public GetUserPropertiesResponseBean(){
        super(1, 103, 141, 1);
    }

    public PList<UserPropertyBean> getProperties() {
        return getElement(1);
    }
}

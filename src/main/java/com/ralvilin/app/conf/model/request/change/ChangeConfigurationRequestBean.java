/*
 * Command bean for the CHANGE_CONFIGURATION request. It reads an update id from element 1 and a
 * PList of ConfPropertyBean entries from element 2, and it has no setters.
 */
package com.ralvilin.app.conf.model.request.change;

import com.ralvilin.app.conf.model.AppConfCommandRequests;
import com.ralvilin.app.conf.model.property.ConfPropertyBean;
import com.ralvilin.app.model.request.CommandBean;
import com.ralvilin.app.util.PList;

public class ChangeConfigurationRequestBean extends CommandBean {

    public ChangeConfigurationRequestBean() {
        super(AppConfCommandRequests.CHANGE_CONFIGURATION, 2, (short) 102, (short) 1);
    }

    public Long getUpdateId() {
        return (Long)getElement(1);
    }

    public PList<ConfPropertyBean> getConfigurationProperties() {
        return (PList<ConfPropertyBean>)getElement(2);
    }

}

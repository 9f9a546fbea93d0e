/*
 * Command bean for CHANGE_LOCALIZATION that reads an update id from element 1 and a PList of
 * LocaleKeyBean entries from element 2. It mirrors the configuration change request and has no
 * setters.
 */
package com.ralvilin.app.locale.model.request.change;

import com.ralvilin.app.locale.model.AppLocaleCommandRequests;
import com.ralvilin.app.locale.model.property.LocaleKeyBean;
import com.ralvilin.app.model.request.CommandBean;
import com.ralvilin.app.util.PList;

public class ChangeLocalizationRequestBean extends CommandBean {

    public ChangeLocalizationRequestBean() {
        super(AppLocaleCommandRequests.CHANGE_LOCALIZATION, 2, (short) 102, (short)1);
    }

    public Long getUpdateId() {
        return (Long)getElement(1);
    }

    public PList<LocaleKeyBean> getLocalizationKeys() {
        return (PList<LocaleKeyBean>)getElement(2);
    }

}

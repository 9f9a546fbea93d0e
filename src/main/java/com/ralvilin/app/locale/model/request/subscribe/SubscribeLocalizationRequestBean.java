/*
 * Request for SUBSCRIBE_GET_LOCALIZATION that holds an update id in element 1 and a list of locale
 * names in element 2. createResponseBean pairs it with SubscribeLocalizationResponseBean.
 */
package com.ralvilin.app.locale.model.request.subscribe;

import com.ralvilin.app.locale.model.AppLocaleCommandRequests;
import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObjString;

public class SubscribeLocalizationRequestBean extends CommandRequestBean {

    public SubscribeLocalizationRequestBean() {
        super(AppLocaleCommandRequests.SUBSCRIBE_GET_LOCALIZATION, 2, (short) 100, (short)1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new SubscribeLocalizationResponseBean();
    }

    public void setUpdateId(Long updateId) {
        setElement(1, updateId);
    }

    /**
     * Wraps each locale string in a CloudObjString and stores a fresh PList in element 2,
     * replacing any earlier list. Called with no arguments, it stores an empty list; a null array
     * throws NullPointerException in the loop.
     */
    public void setLocales(String... locales) {
        PList<CloudObjString> list = new PList<CloudObjString>();
        for(String item : locales) {
            list.add(new CloudObjString(item));
        }
        setElement(2, list);
    }

}

/*
 * The reply type paired with GetComplaintsRequestBean; it declares no accessors, only fixed values
 * passed to CommandResponseBean.
 */
package com.ralvilin.videchat.model.request.complaint.get;

import com.ralvilin.app.model.request.CommandResponseBean;

/**
 * Ответ на запрос списка жалоб
 */
public class GetComplaintsResponseBean extends CommandResponseBean {

    public GetComplaintsResponseBean() {
        super(1,
                103, 170,
                1);
    }

}

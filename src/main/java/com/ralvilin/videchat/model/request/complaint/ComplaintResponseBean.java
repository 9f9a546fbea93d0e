/*
 * The reply type built by ComplaintRequestBean.createResponseBean; it declares nothing beyond
 * fixed constructor values.
 */
package com.ralvilin.videchat.model.request.complaint;

import com.ralvilin.app.model.request.CommandResponseBean;

/**
 * Ответ на запрос на отправку жалобы
 */
public class ComplaintResponseBean extends CommandResponseBean {

    public ComplaintResponseBean() {
        super(1,
                103, 166,
                1);
    }

}

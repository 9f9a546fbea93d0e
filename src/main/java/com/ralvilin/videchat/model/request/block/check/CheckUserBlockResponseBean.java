/*
 * The reply type built by CheckUserBlockRequestBean.createResponseBean; it declares no accessors,
 * only fixed values passed to CommandResponseBean.
 */
package com.ralvilin.videchat.model.request.block.check;

import com.ralvilin.app.model.request.CommandResponseBean;

/**
 * Ответ на запрос проверки блока пользователя
 */
public class CheckUserBlockResponseBean extends CommandResponseBean {

    public CheckUserBlockResponseBean() {
        super(2,
                103, 174,
                1);
    }

}

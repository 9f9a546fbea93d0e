/*
 * The reply type that CreateUserBlockRequestBean.createResponseBean builds; it has no accessors
 * beyond what CommandResponseBean provides.
 */
package com.ralvilin.videchat.model.request.block.create;

import com.ralvilin.app.model.request.CommandResponseBean;

/**
 * Ответ на запрос на блокировку пользователя
 */
public class CreateUserBlockResponseBean extends CommandResponseBean {

    public CreateUserBlockResponseBean() {
        super(1,
                103, 172,
                1);
    }

}

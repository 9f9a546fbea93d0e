/*
 * A command request bound to CREATE_USER_BLOCK that adds no fields and pairs itself with
 * CreateUserBlockResponseBean as its reply type.
 */
package com.ralvilin.videchat.model.request.block.create;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/**
 * Запрос на блокировку пользователя
 */
public class CreateUserBlockRequestBean extends CommandRequestBean {

    public CreateUserBlockRequestBean() {
        super(AppVideoChatCommandRequests.CREATE_USER_BLOCK, 3, 171,
                1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        // Each call builds a new instance, so two requests never share one response object.
        return new CreateUserBlockResponseBean();
    }

}

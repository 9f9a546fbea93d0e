/*
 * A command request bound to CHECK_USER_BLOCK that declares no fields of its own. Apart from its
 * fixed constructor values, its only behavior is creating a new CheckUserBlockResponseBean as the
 * matching reply.
 */
package com.ralvilin.videchat.model.request.block.check;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/**
 * Запрос проверки блока пользователя
 */
public class CheckUserBlockRequestBean extends CommandRequestBean {

    public CheckUserBlockRequestBean() {
        super(AppVideoChatCommandRequests.CHECK_USER_BLOCK, 1, 173,
                1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new CheckUserBlockResponseBean();
    }

}

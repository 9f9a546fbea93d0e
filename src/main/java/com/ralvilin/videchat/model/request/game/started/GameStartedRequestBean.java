/*
 * Defines the game-started command request. It sets no elements of its own, and its response
 * factory pairs it with GameStartedResponseBean for the reply.
 */
package com.ralvilin.videchat.model.request.game.started;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class GameStartedRequestBean extends CommandRequestBean {

    public GameStartedRequestBean() {
        super(AppVideoChatCommandRequests.GAME_STARTED, 2, 190, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new GameStartedResponseBean();
    }
}

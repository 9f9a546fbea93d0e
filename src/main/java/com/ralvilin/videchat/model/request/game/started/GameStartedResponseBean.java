/*
 * Defines the reply bean that GameStartedRequestBean creates. It declares no accessors of its own.
 */
package com.ralvilin.videchat.model.request.game.started;

import com.ralvilin.app.model.request.CommandResponseBean;

public class GameStartedResponseBean extends CommandResponseBean {

    public GameStartedResponseBean() {
        super(1, 103, 191, 1);
    }
}

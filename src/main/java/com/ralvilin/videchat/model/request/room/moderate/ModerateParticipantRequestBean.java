/*
 * Moderate-participant command that passes 3 to the base constructor but sets no slot itself. It
 * creates a ModerateParticipantResponseBean for the reply.
 */
package com.ralvilin.videchat.model.request.room.moderate;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

//------------------------------------------
// ModerateParticipantRequestBean
//------------------------------------------

public class ModerateParticipantRequestBean
        extends CommandRequestBean
{
    @Override
    public CommandResponseBean createResponseBean() { return new ModerateParticipantResponseBean(); }


    public ModerateParticipantRequestBean() {
        // The response class uses 178, one past this 177.
        super(AppVideoChatCommandRequests.MODERATE_PARTICIPANT, 3, 177, 1);
    }
}

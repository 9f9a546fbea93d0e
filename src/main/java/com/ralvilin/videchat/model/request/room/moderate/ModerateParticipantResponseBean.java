/*
 * Reply to moderate-participant with no getters, passing 178, one past the request.
 */
package com.ralvilin.videchat.model.request.room.moderate;

import com.ralvilin.app.model.request.CommandResponseBean;

public class ModerateParticipantResponseBean extends CommandResponseBean
{
    public ModerateParticipantResponseBean() {
        super(1, 103, 178, 1);
    }
}

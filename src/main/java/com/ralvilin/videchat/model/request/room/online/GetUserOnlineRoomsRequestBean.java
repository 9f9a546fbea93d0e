/*
 * Asks for the user's online rooms without setting any slot in this class, and creates
 * GetUserOnlineRoomsResponseBean to receive the answer.
 */
package com.ralvilin.videchat.model.request.room.online;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

//------------------------------------------
// GetUserOnlineRoomsRequestBean
//------------------------------------------

public class GetUserOnlineRoomsRequestBean extends CommandRequestBean {


    @Override
    public CommandResponseBean createResponseBean() { return new GetUserOnlineRoomsResponseBean(); }


    public GetUserOnlineRoomsRequestBean() {
        // 122 here pairs with 123 in the response class.
        super(AppVideoChatCommandRequests.GET_USER_ONLINE_ROOMS, 1, 122, 1);
    }
}

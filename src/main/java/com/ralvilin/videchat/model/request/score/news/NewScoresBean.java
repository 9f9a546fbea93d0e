/*
 * Command pushed to the client with new scores: element 1 holds the room id and element 2 the
 * score map, and both are only read here.
 */
package com.ralvilin.videchat.model.request.score.news;

import com.ralvilin.app.model.request.CommandBean;
import com.ralvilin.app.util.PMap;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/**
 * Команда с новыми очками.
 * 
 * 
 */
public class NewScoresBean extends CommandBean {

	public NewScoresBean() {
		super(AppVideoChatCommandRequests.NEW_SCORES_TO_CLIENT, 2, 21, 1);
	}

	public Long getRoomId() {
		return (Long) getElementSafe(1);
	}

	public PMap<CloudObjBinary, CloudObjLong> getScores() {
		// The generic cast is unchecked, so wrong key or value types show up only when entries are
		// read.
		return (PMap<CloudObjBinary, CloudObjLong>) getElement(2);
	}

}

/*
 * Reply that carries a room's scores as a map from binary keys to long values, read from element
 * 1.
 */
package com.ralvilin.videchat.model.request.score.get;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.util.PMap;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;

public class GetRoomScoresResponseBean extends CommandResponseBean {

	public GetRoomScoresResponseBean() {
		super(1, 103, 214, 1);
	}

	/**
	 * return карта очков.
	 */
	public PMap<CloudObjBinary, CloudObjLong> getScores() {
		// The cast is unchecked for key and value types, so a mismatch shows up only when map
		// entries are used.
		return (PMap<CloudObjBinary, CloudObjLong>) getElement(1);
	}

}

/*
 * Reply bean for the all-user-ids request: element 1 holds the ids as a DistData-wrapped PList of
 * CloudObjLong.
 */
package com.ralvilin.app.user.model.request.user.getall;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObjLong;

public class GetAllUserIdsResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public GetAllUserIdsResponseBean() {
        super(1, 3, 115, 1);
    }

    public DistData<PList<CloudObjLong>> getUserIds() {
        // The cast checks only DistData, so a wrong element type inside fails later, where items
        // are read.
        return (DistData<PList<CloudObjLong>>) getElement(1);
    }
}

/*
 * Provides direct-share targets for the system share sheet: up to four of the user's rooms, each
 * opening AddStoryActivity with the room id in its extras. The rooms model is injected on the
 * first request through the application's component. If injection is not possible or the user has
 * no rooms, no targets are returned.
 */
package com.rennenor.hi25;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;

import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.ralvilin.videchat.model.room.RoomBean;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.ui.story.add.AddStoryActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ShareChooserTargetService extends ChooserTargetService {
    /**
     * Package-private so the generated members injector can set it; null until initService injects
     * it.
     */
    @Inject
    UserRoomsModel roomsModel;

    @Override
    public List<ChooserTarget> onGetChooserTargets(ComponentName targetActivityName, IntentFilter matchedFilter) {
        if (!initService()) {
            return Collections.emptyList();
        }

        List<RoomParticipantBean> userRooms = roomsModel.getUserRooms();
        if (userRooms.isEmpty()) {
            return Collections.emptyList();
        }

        ComponentName componentName = new ComponentName(
                getPackageName(),
                AddStoryActivity.class.getCanonicalName());
        // One icon object is shared by every target.
        Icon icon = Icon.createWithResource(getApplicationContext(), R.drawable.ic_feed_new_story);
        List<ChooserTarget> result = new ArrayList<>();
        // Caps the list at four; with seven rooms, the first four in list order become targets,
        // and with two rooms, both do.
        for (int idx = 0; idx < Math.min(4, userRooms.size()); idx++) {
            RoomBean roomBean = userRooms.get(idx).getRoom();
            String targetName = roomBean.getName();
            Bundle intendIntent = new Bundle();
            // The system delivers this bundle as extras to AddStoryActivity when the user picks
            // this target.
            intendIntent.putLong("roomId", roomBean.getId());
            ChooserTarget target = new ChooserTarget(targetName,
                    icon,
                    0.5f,
                    componentName,
                    intendIntent);

            result.add(target);
        }
        return result;
    }

    private boolean initService() {
        // After the first successful injection, later calls return at once.
        if (roomsModel != null) {
            return true;
        }
        Context appContext = getApplicationContext();
        // If the application context is not this app class, there is no component to inject from,
        // so the caller returns an empty list.
        if (!(appContext instanceof Hi25App)) {
            return false;
        }
        ((Hi25App) appContext).component().inject(this);
        return true;
    }
}

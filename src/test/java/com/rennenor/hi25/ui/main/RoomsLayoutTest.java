/*
 * Checks the rooms screen inside the main activity opened in the rooms state. The rooms list gets
 * a height, and focusing search shows the results list with a height. A result row shows its
 * participants counter icon. Leaving search brings the rooms list back with the rate-us icon gone.
 * After the window is removed, a config push turning the paw indicator off leaves that row's icon
 * unchanged.
 */
package com.rennenor.hi25.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.arlib.floatingsearchview.FloatingSearchViewNewVersion;
import com.ralvilin.app.conf.model.property.ConfPropertyBean;
import com.ralvilin.app.conf.model.request.change.ChangeConfigurationRequestBean;
import com.ralvilin.app.util.PList;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.ShadowDrawableInflater;
import com.rennenor.hi25.model.UserRoomsState;
import com.rennenor.hi25.ui.rooms.RoomsFragment;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The rooms screen's lists and toolbar icons on the default screen. (Own class: one app per test JVM, see Hi25AppStartTest.) */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawableInflater.class)
public class RoomsLayoutTest {

    @Test
    public void roomsAndSearchResultsGetRoomBelowTheSearchBar() {
        MainActivity activity = MainActivityTest.open(new UserRoomsState());
        // A height above zero means the list was laid out with room to show.
        assertTrue(activity.findViewById(R.id.rooms_recycler_view).getHeight() > 0);

        activity.findViewById(R.id.btn_focus_search).performClick();
        // Drained so the effects of the click run before the results list is checked.
        ShadowLooper.idleMainLooper();
        View results = activity.findViewById(R.id.rooms_recycler_view_search);
        assertTrue(results.isShown() && results.getHeight() > 0);
        ((RoomsFragment) activity.getSupportFragmentManager().findFragmentByTag("rooms")).showSearchResult("Friends", Collections.emptyList());
        ShadowLooper.idleMainLooper();
        // Kept from the first result row so it can be checked again after the config push.
        View pawIcon = ((ViewGroup) results).getChildAt(0).findViewById(R.id.participants_counter_icon);
        assertEquals(View.VISIBLE, pawIcon.getVisibility());

        // Closing the search brings the rate-us icon back only where the config switches it on
        // (off by default).
        ((FloatingSearchViewNewVersion) activity.findViewById(R.id.search_editor)).setSearchFocused(false);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.rooms_recycler_view).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.rate_us_icon).getVisibility());

        // Once the screen is gone, a config push no longer reaches its result rows.
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        // A single property, named room_status_indicator.paw, with the value "false".
        ConfPropertyBean paw = new ConfPropertyBean();
        paw.setElement(1, "room_status_indicator.paw");
        paw.setElement(2, "false");
        // The change request wraps that property in a PList.
        ChangeConfigurationRequestBean push = new ChangeConfigurationRequestBean();
        push.setElement(1, 1L);
        push.setElement(2, new PList<>(List.of(paw)));
        ((Hi25App) activity.getApplication()).component().getConfigSyncManager().receive(push);
        // Drained so any reaction to the push would already have run.
        ShadowLooper.idleMainLooper();
        // Still visible: the push never reached the detached row.
        assertEquals(View.VISIBLE, pawIcon.getVisibility());
    }
}

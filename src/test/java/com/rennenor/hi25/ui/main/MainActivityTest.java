package com.rennenor.hi25.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.ShadowDrawableInflater;
import com.rennenor.hi25.model.IVideoChatState;
import com.rennenor.hi25.model.UserRoomsState;
import com.rennenor.hi25.ui.rooms.RoomsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawableInflater.class)
public class MainActivityTest {

    @Test
    public void signedInUserSeesTheRoomsBehindTheNoConnectionOverlay() {
        MainActivity activity = open(new UserRoomsState());

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("rooms") instanceof RoomsFragment);
        // no server in the test, so the overlay is up
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_no_connection_overlay).getVisibility());
    }

    /** Opens the main screen in the given state, with no server. */
    static MainActivity open(IVideoChatState state) {
        // the app's own model, reached through a presenter injected from the component
        MainPresenter probe = new MainPresenter(null, null);
        ((Hi25App) RuntimeEnvironment.getApplication()).component().inject(probe);
        probe.videoChatModel.setCurrentState(state);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}

package com.rennenor.hi25;

import android.content.Intent;
import android.widget.TextView;

import com.ralvilin.videchat.model.request.room.create.CreateRoomRequestBean;
import com.rennenor.hi25.standin.StandInServer;
import com.rennenor.hi25.ui.launcher.Launcher;
import com.rennenor.hi25.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job "enter a room": a newly created room holds no stories, so the room screen opens on its last
 * frame (add a story, invite friends). (Own class: one app per test JVM, see Hi25AppStartTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawableInflater.class)
public class NewRoomLastFrameTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Hi25AppStartTest.startStandIn("target/standin-room", 0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void newRoomOpensOnItsLastFrame() {
        Hi25App app = (Hi25App) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Launcher.class).setup();
        Intent next = Hi25AppStartTest.await(() -> shadowOf(app).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Hi25AppStartTest.await(() -> main.getSupportFragmentManager().findFragmentByTag("rooms"));

        // what the rooms screen posts for a new room; its answer opens the room
        CreateRoomRequestBean create = new CreateRoomRequestBean();
        create.setRoomName("Garden");
        app.component().getAppBus().post(create);

        Hi25AppStartTest.await(() -> {
            TextView name = main.findViewById(R.id.view_last_frame_room_name);
            return name != null && name.isShown() && name.getText().toString().equals("GARDEN") ? name : null;
        });
    }
}

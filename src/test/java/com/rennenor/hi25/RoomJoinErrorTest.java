package com.rennenor.hi25;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralvilin.videchat.model.request.room.join.JoinToRoomRequestBean;
import com.rennenor.hi25.standin.StandInServer;
import com.rennenor.hi25.ui.launcher.Launcher;
import com.rennenor.hi25.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining a room the server no longer has shows that error's own text, not the generic one.
 * (Own class: one app per test JVM, see Hi25AppStartTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawableInflater.class)
public class RoomJoinErrorTest {

    private StandInServer server;

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void joiningARemovedRoomSaysTheRoomIsGone() throws Exception {
        server = Hi25AppStartTest.startStandIn("target/standin-join", 0);
        Hi25App app = (Hi25App) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Launcher.class).setup();
        Intent next = Hi25AppStartTest.await(() -> shadowOf(app).getNextStartedActivity());
        Robolectric.buildActivity(MainActivity.class, next).setup();

        // what a tap on a search row sends, for a room id the server does not have
        JoinToRoomRequestBean join = new JoinToRoomRequestBean();
        join.setRoomId(404L);
        app.component().getAppBus().postOverBackground(join);
        Dialog error = Hi25AppStartTest.await(ShadowDialog::getLatestDialog);

        assertEquals("This room no longer exists.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }
}

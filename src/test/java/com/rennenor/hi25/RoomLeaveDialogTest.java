/*
 * Checks that leaving a room from the rooms list takes it off the list. The test starts a
 * StandInServer, opens the Launcher and keeps the intent it starts, then creates a room over the
 * app bus and waits for the response before building MainActivity from that intent. It then swipes
 * the first row right and clicks the dialog's "Leave" button. The bus handler writes `created` and
 * the test thread polls it, so the two meet only through that field.
 */
package com.rennenor.hi25;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.Button;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.videchat.model.request.room.create.CreateRoomRequestBean;
import com.ralvilin.videchat.model.request.room.create.CreateRoomResponseBean;
import com.rennenor.hi25.standin.StandInServer;
import com.rennenor.hi25.ui.launcher.Launcher;
import com.rennenor.hi25.ui.main.MainActivity;
import com.rennenor.hi25.ui.rooms.RoomsFragment;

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
 * The leave dialog of the rooms list: its "Leave" button takes the room off the list.
 * (Own class: one app per test JVM, see Hi25AppStartTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawableInflater.class)
public class RoomLeaveDialogTest {

    private StandInServer server;
    private volatile CreateRoomResponseBean created;

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @BusSubscribe
    public void handle(CreateRoomResponseBean response) {
        created = response;
    }

    @Test
    public void leaveButtonLeavesTheRoom() throws Exception {
        // The folder under target is this test's own, apart from those the other tests use.
        server = Hi25AppStartTest.startStandIn("target/standin-leave", 0);
        Hi25App app = (Hi25App) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Launcher.class).setup();
        Intent next = Hi25AppStartTest.await(() -> shadowOf(app).getNextStartedActivity());
        // the user's room, made before the rooms screen opens (that screen would enter a room it made)
        AppBus bus = app.component().getAppBus();
        // Registered before the request is posted, so the response cannot be delivered before
        // there is a subscriber to store it.
        bus.register(this);
        CreateRoomRequestBean create = new CreateRoomRequestBean();
        create.setRoomName("party");
        bus.postOverBackground(create);
        // Blocks until handle has stored the response, so the room exists on the server before the
        // rooms screen asks for its list.
        Hi25AppStartTest.await(() -> created);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView rooms = main.findViewById(R.id.rooms_recycler_view);
        // A count of zero is mapped to null so that await keeps waiting until the adapter holds
        // the created room.
        Hi25AppStartTest.await(() -> rooms.getAdapter().getItemCount() > 0 ? rooms : null);
        ((RoomsFragment) main.getSupportFragmentManager().findFragmentByTag("rooms")).onItemSwipe(0, ItemTouchHelper.RIGHT);
        // The latest dialog is the one the swipe on row 0 opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is clicked if its text is "Leave" and the negative one otherwise, so
        // the test does not depend on the side the dialog puts "Leave" on.
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ("Leave".contentEquals(positive.getText()) ? positive : dialog.getButton(AlertDialog.BUTTON_NEGATIVE)).performClick();
        // Runs the work posted to the main looper by the click, so the adapter has changed before
        // the count is read.
        shadowOf(main.getMainLooper()).idle();

        // Zero means the single room made above is gone from the list.
        assertEquals(0, rooms.getAdapter().getItemCount());
    }
}

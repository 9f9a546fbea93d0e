package com.rennenor.hi25.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;

import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.rennenor.hi25.ui.rooms.RoomsContract;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The participants row of a room in the rooms list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParticipantsRowViewTest {

    private final RoomsContract.Presenter presenter = (RoomsContract.Presenter) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {RoomsContract.Presenter.class}, (proxy, method, args) -> null);
    private final ParticipantsRowView row = new ParticipantsRowView(RuntimeEnvironment.getApplication(), null);

    @Test
    public void aNewWidthReplacesTheSlotsOfTheOldOne() {
        measure(400);
        measure(600);

        // one wrapper for rooms and one for conferences
        assertEquals(2, row.getChildCount());
    }

    @Test
    public void aReusedRowGivenNoParticipantsShowsNoneOfThePreviousRoom() {
        measure(400);
        PList<CloudObjLong> ids = new PList<>();
        ids.add(new CloudObjLong(1));
        ids.add(new CloudObjLong(2));
        row.setParticipants(presenter, false, false, ids, 2, false);

        row.setParticipants(presenter, false, false, new PList<>(), 0, false);

        for (int i = 0; i < row.getChildCount(); i++) {
            assertEquals(View.GONE, row.getChildAt(i).getVisibility());
        }
    }

    /** Twice: the row builds its slots from the width of the previous pass. */
    private void measure(int width) {
        for (int i = 0; i < 2; i++) {
            row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        }
    }
}

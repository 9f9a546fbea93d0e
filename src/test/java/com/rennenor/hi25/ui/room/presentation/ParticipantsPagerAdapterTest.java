package com.rennenor.hi25.ui.room.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import com.rennenor.hi25.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParticipantsPagerAdapterTest {

    @Test
    public void pageInflatesAndBindsTheParticipantLayout() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ParticipantViewHolder[] assigned = new ParticipantViewHolder[1];
        ParticipantsPagerAdapter adapter = new ParticipantsPagerAdapter();
        adapter.setData(Collections.singletonList(new ParticipantAssigner() {
            @Override public Long getUserId() { return 7L; }
            @Override public void assign(ParticipantViewHolder holder) { assigned[0] = holder; }
        }));

        View page = (View) adapter.instantiateItem(new FrameLayout(context), 0);

        assertSame(assigned[0], page.getTag());
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.view_participant_size), assigned[0].participantHeight);
        assigned[0].setParticipantSelected(true);
        assertTrue(assigned[0].imageButton.isSelected());
    }
}

package com.rennenor.hi25.ui.snackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennenor.hi25.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomSnackbarTest {

    private FrameLayout container;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        CustomSnackbarManager.getInstance().setupMinMaxDurationCallback(new CustomSnackbarManager.MinMaxDurationCallback() {
            @Override
            public Integer getShortDuration() {
                return 1500;
            }

            @Override
            public Integer getLongDuration() {
                return 7000;
            }
        });
    }

    @Test
    public void showsTitleAndMessageForTheLongDuration() {
        CustomSnackbar.make(container, 0).setTitle("Anna").setMessage("joined the room").show();

        View banner = container.getChildAt(0);
        TextView title = banner.findViewById(R.id.custom_snackbar_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Anna", title.getText().toString());
        assertEquals("joined the room", ((TextView) banner.findViewById(R.id.custom_snackbar_message)).getText().toString());

        ShadowLooper.idleMainLooper(6900, TimeUnit.MILLISECONDS);
        assertEquals(1, container.getChildCount());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(banner.getParent());
    }

    @Test
    public void aNewBannerReplacesTheShownOneAndKeepsItsOwnTime() {
        CustomSnackbar.make(container, CustomSnackbar.LENGTH_SHORT).setMessage("first").show();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        CustomSnackbar.make(container, CustomSnackbar.LENGTH_SHORT).setMessage("second").show();

        assertEquals(1, container.getChildCount());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        TextView message = container.getChildAt(0).findViewById(R.id.custom_snackbar_message);
        assertEquals("second", message.getText().toString());
    }
}

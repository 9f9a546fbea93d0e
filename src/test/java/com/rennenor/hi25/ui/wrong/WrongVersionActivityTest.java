package com.rennenor.hi25.ui.wrong;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.rennenor.hi25.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrongVersionActivityTest {

    @Test
    public void asksForAnUpdate() {
        WrongVersionActivity activity = Robolectric.buildActivity(WrongVersionActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.wrong_version_message);
        assertEquals(activity.getString(R.string.wrong_version_message), message.getText().toString());
    }
}

/*
 * Builds the Launcher activity through its full lifecycle and checks that its title view shows the
 * application name string.
 */
package com.rennenor.hi25.ui.launcher;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.rennenor.hi25.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void showsTheSplash() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        TextView title = launcher.findViewById(R.id.launcher_title);
        assertEquals(launcher.getString(R.string.application_name), title.getText().toString());
    }
}

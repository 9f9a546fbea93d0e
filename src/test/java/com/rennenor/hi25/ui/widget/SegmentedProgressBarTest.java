package com.rennenor.hi25.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SegmentedProgressBarTest {

    @Test
    public void timedSegmentCompletesAfterItsPlayTimeNotCountingThePause() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SegmentedProgressBar bar = new SegmentedProgressBar(activity, null);
        activity.setContentView(bar);
        AtomicInteger finished = new AtomicInteger();
        bar.setListener(finished::incrementAndGet);
        bar.setSegmentCount(3);
        bar.setCompletedSegments(1);

        bar.playSegment(1000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        bar.pause();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(0, finished.get());

        bar.resume();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(0, finished.get());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, finished.get());
        assertEquals(2, bar.getLastCompletedSegment());
    }
}

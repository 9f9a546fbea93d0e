/*
 * Checks CollaborationController's gallery pick against a plain Robolectric Activity. The
 * controller is told of the activity through an ActivityResumeEvent, and selectImageFromGallery
 * then starts an ACTION_GET_CONTENT request for a result. Each result goes back as an
 * ActivityResultEvent that carries the same request code. A canceled result must leave the
 * subscriber's reference empty, while an OK result that points at a saved PNG must emit a Bitmap
 * of that PNG's width.
 */
package com.rennenor.hi25.collaboration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ralvilin.android.activity.ActivityResumeEvent;
import com.ralvilin.android.analytics.processor.EventProcessor;
import com.ralvilin.android.bus.otto.AppBusOttoImpl;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrarImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollaborationControllerTest {

    @Test
    public void galleryPickComesBackAsTheDecodedImageAndACancelEmitsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stats registrar gets nulls and an EventProcessor with an empty declaration map,
        // since this test checks no analytics.
        CollaborationController controller = new CollaborationController(activity.getApplication(), new AppBusOttoImpl(),
                new StatsRegistrarImpl(null, new EventProcessor(Collections.emptyMap()), null));
        // Hands the controller this activity; the request it starts is later read from this
        // activity's shadow.
        controller.handle(new ActivityResumeEvent(activity));
        AtomicReference<Object> result = new AtomicReference<>();

        controller.selectImageFromGallery(BusinessAnalyticsTracker.OpenGalleryFeature.avatar, 3000, 640)
                .subscribe(result::set, result::set);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        controller.handle(new ActivityResultEvent(request.requestCode, Activity.RESULT_CANCELED, null));
        // Runs any delivery the controller posted to the main thread; null afterwards means
        // neither a value nor an error came out of the cancel.
        ShadowLooper.idleMainLooper();
        assertNull(result.get());

        File png = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 200 by 100 bitmap, so the width checked at the end can only come from this file.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.selectImageFromGallery(BusinessAnalyticsTracker.OpenGalleryFeature.avatar, 3000, 640)
                .subscribe(result::set, result::set);
        request = shadowOf(activity).getNextStartedActivityForResult();
        // Uri.fromFile gives the file URI that the controller has to open and decode.
        controller.handle(new ActivityResultEvent(request.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png))));
        ShadowLooper.idleMainLooper();
        // A width of 200 shows that the picked file itself was decoded and emitted.
        assertEquals(200, ((Bitmap) result.get()).getWidth());
    }
}

package com.ralvilin.android.app.user.avatar;

import static org.junit.Assert.assertNotNull;

import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.app.avatar.model.avatar.AvatarBean;
import com.ralvilin.app.avatar.request.avatar.AvatarCreationInitResponseBean;
import com.rennenor.hi25.ApplicationComponent;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.ShadowDrawableInflater;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The avatar upload of the profile screen, with no server. (Own class: one app per test JVM, see Hi25AppStartTest.) */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawableInflater.class)
public class AvatarUploadTest {

    public static class Results {
        final BlockingQueue<AvatarUploadedEvent> uploaded = new LinkedBlockingQueue<>();

        @BusSubscribe
        public void handle(AvatarUploadedEvent event) {
            uploaded.add(event);
        }
    }

    @Test
    public void anUploadThatFailsAfterTheInitEndsWithAFailedResult() throws Exception {
        ApplicationComponent component = ((Hi25App) RuntimeEnvironment.getApplication()).component();
        Results results = new Results();
        component.getAppBus().register(results);
        AvatarUploadController controller = component.getAvatarUploadController();

        // With no server the init request fails, and that is the first result.
        controller.handle(new AvatarUploadEvent(0L, new byte[] {1, 2, 3}));
        assertNotNull(results.uploaded.poll(30, TimeUnit.SECONDS).error);

        // A granted init, then an upload with no resource connection (no user is signed in).
        AvatarBean avatar = new AvatarBean();
        avatar.setElement(1, 5L);
        AvatarCreationInitResponseBean granted = new AvatarCreationInitResponseBean();
        granted.setElement(1, avatar);
        granted.setElement(2, new byte[] {9});
        controller.receive(granted);
        AvatarUploadedEvent result = results.uploaded.poll(10, TimeUnit.SECONDS);
        assertNotNull("no result", result);
        assertNotNull(result.error);
    }
}

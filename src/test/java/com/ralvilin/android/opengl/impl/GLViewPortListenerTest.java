/*
 * Builds a two-node GL scene: a viewport named photo, and a draw node for that viewport holding a
 * grab listener. It draws one frame on a 1000 x 2000 surface at mdpi, then asks GLViewPortListener
 * which action and rectangle lie under a screen point.
 */
package com.ralvilin.android.opengl.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Rect;

import com.ralvilin.android.opengl.GLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "mdpi")
public class GLViewPortListenerTest {

    @Test
    public void touchHitsTheViewportDrawnAtThatScreenPoint() {
        GLContext context = new GLContext(RuntimeEnvironment.getApplication());
        context.setSurfaceSize(1000, 2000);
        // 200 x 200 dp, centred horizontally, 100 dp below the top of the screen.
        GLCompositeNodeImpl root = new GLCompositeNodeImpl()
                .addChild(new GLViewPortNew()
                        .setAttrValue("name", "photo")
                        .setAttrValue("left", 0.5)
                        .setAttrValue("width", 200)
                        .setAttrValue("widthMetric", "dpi")
                        .setAttrValue("widthAlign", 0.5)
                        .setAttrValue("top", 100)
                        .setAttrValue("topMetric", "dpi")
                        .setAttrValue("height", 1)
                        .setAttrValue("heightMetric", "relativeOther"))
                .addChild(new GLDrawViewPort()
                        .addChild(new GLViewPortListener().setAttrValue("action", "grab"))
                        .setAttrValue("name", "photo"));
        root.init(context);
        root.onDrawFrame(context);

        GLViewPortListener.ActionViewPort hit = GLViewPortListener.getActionViewPort(context, 500, 150);
        assertEquals("grab", hit.action);
        // At mdpi one dp is one pixel. In x, 0.5 × 1000 = 500, minus half of 200, gives 400 to
        // 600. The viewport spans screen y 100 to 300, which measured from the bottom of the
        // 2000-high surface is 1700 to 1900; its height equals its width.
        assertEquals(new Rect(400, 1700, 600, 1900), hit.viewPort);
        // Screen y 350 lies below the viewport's bottom edge at 300, so no action is found.
        assertNull(GLViewPortListener.getActionViewPort(context, 500, 350));
    }
}

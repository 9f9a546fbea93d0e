/*
 * Draws one of two child branches depending on whether a video frame has been uploaded: the first
 * child when not, the second once it has. A missing texture state counts as not uploaded, so the
 * node needs at least two children.
 */
package com.rennenor.hi25.ui.room.composite;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.impl.GLCompositeNodeImpl;

public class GLIfNotFrame extends GLCompositeNodeImpl {
    private String textureFrame;

    @Override
    public void init(GLContext context) {
        textureFrame = getStringAttribute(context, "textureFrame");
        // The label is read before the children are initialised.
        super.init(context);
    }

    @Override
    public void onDrawFrame(GLContext glContext) {
        GLDrawFrame.TextureState textureState = (GLDrawFrame.TextureState) glContext.getAttribute(textureFrame);

        boolean uploaded = textureState != null && textureState.getLastUploaded() > 0;
        // Index 1 is the frame branch and index 0 is the fallback, such as a spinner.
        onDrawFramesNodes.get(uploaded ? 1 : 0).onDrawFrame(glContext);
    }
}

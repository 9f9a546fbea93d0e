/*
 * Draws a flat-coloured quad with the program_draw_color program from a vertex buffer named by an
 * attribute or a supplier. Each vertex holds five floats, two for position and three for colour,
 * bound as two attributes of the same buffer and drawn as a four-vertex triangle strip.
 */
package com.rennenor.hi25.ui.room.composite;

import android.opengl.GLES20;

import com.ralvilin.android.opengl.ValueSupplier;
import com.ralvilin.android.opengl.impl.GLBindVertexAttribute;
import com.ralvilin.android.opengl.impl.GLCompositeNodeImpl;
import com.ralvilin.android.opengl.impl.GLDrawArrays;
import com.ralvilin.android.opengl.impl.GLUseProgram;

public class GLDrawSquare extends GLCompositeNodeImpl {
    public GLDrawSquare() {
        // The lambda reads this node's buffer attribute each time the label is needed, so the
        // buffer name can be set on the node after construction.
        build(context -> this.getStringAttribute(context, "buffer"));
    }

    public GLDrawSquare(ValueSupplier<String> vertexLabel) {
        build(vertexLabel);
    }

    private void build(ValueSupplier<String> vertexLabel) {
        addChild(new GLUseProgram().setAttrValue("name", "program_draw_color"));
        // The stride is 4 * (2 + 3) = 20 bytes, so both attributes step over the whole interleaved
        // vertex.
        addChild(new GLBindVertexAttribute()
                .setAttrValue("program", "program_draw_color")
                .setAttrValue("attribute", "a_Position")
                .setAttrValueSupplier("buffer", vertexLabel)
                .setAttrValue("position", 0)
                .setAttrValue("positionCount", 2)
                .setAttrValue("stride", 4 * (2 + 3)));

        // Colour is three floats following the two position floats of the same vertex.
        addChild(new GLBindVertexAttribute()
                .setAttrValue("program", "program_draw_color")
                .setAttrValue("attribute", "a_Color")
                .setAttrValueSupplier("buffer", vertexLabel)
                .setAttrValue("position", 2)
                .setAttrValue("positionCount", 3)
                .setAttrValue("stride", 4 * (2 + 3)));


        addChild(new GLDrawArrays()
                .setAttrValue("operation", GLES20.GL_TRIANGLE_STRIP)
                .setAttrValue("position", 0)
                .setAttrValue("count", 4));
    }
}

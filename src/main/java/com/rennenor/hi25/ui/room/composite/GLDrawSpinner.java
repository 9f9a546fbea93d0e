/*
 * Builds a node tree that draws a textured quad spinning in steps over time, by default using the
 * texture labelled texture_spinner. The child nodes form a pipeline that communicates only through
 * named context entries: the program, an interleaved vertex buffer, a texture on unit 0, and a
 * rotation matrix that GLRotationMatrix writes and GLBindMatrix then reads. The rotation node must
 * stay ahead of the matrix bind so that each frame uses the current angle.
 */
package com.rennenor.hi25.ui.room.composite;

import android.opengl.GLES20;

import com.ralvilin.android.opengl.StaticValueSupplier;
import com.ralvilin.android.opengl.ValueSupplier;
import com.ralvilin.android.opengl.impl.GLBindMatrix;
import com.ralvilin.android.opengl.impl.GLBindTexture;
import com.ralvilin.android.opengl.impl.GLBindVertexAttribute;
import com.ralvilin.android.opengl.impl.GLCompositeNodeImpl;
import com.ralvilin.android.opengl.impl.GLDrawArrays;
import com.ralvilin.android.opengl.impl.GLUseProgram;

public class GLDrawSpinner extends GLCompositeNodeImpl {
    public GLDrawSpinner() {
        this(new StaticValueSupplier<>("texture_spinner"));
    }

    public GLDrawSpinner(ValueSupplier<String> textureStoryLabel) {
        addChild(new GLUseProgram().setAttrValue("name", "program_draw_texture_matrix"));

        // buffer_texture interleaves four floats per vertex (x, y, then two texture coordinates),
        // so the stride is 16 bytes and the position takes the first two values.
        addChild(new GLBindVertexAttribute()
                .setAttrValue("program", "program_draw_texture_matrix")
                .setAttrValue("attribute", "a_Position")
                .setAttrValue("buffer", "buffer_texture")
                .setAttrValue("position", 0)
                .setAttrValue("positionCount", 2)
                .setAttrValue("stride", 4 * (4))
        );

        // The texture coordinates use the same 16-byte stride and begin after the two position
        // values.
        addChild(new GLBindVertexAttribute()
                .setAttrValue("program", "program_draw_texture_matrix")
                .setAttrValue("attribute", "a_Texture")
                .setAttrValue("buffer", "buffer_texture")
                .setAttrValue("position", 2)
                .setAttrValue("positionCount", 2)
                .setAttrValue("stride", 4 * (4))
        );

        addChild(new GLBindTexture()
                .setAttrValue("program", "program_draw_texture_matrix")
                .setAttrValue("uniform", "u_TextureUnit")
                .setAttrValue("unit", 0)
                .setAttrValueSupplier("texture", textureStoryLabel)
        );

        // Turns by 5 degrees every 10 ms of render time, so a full turn takes 72 steps, or 720 ms.
        addChild(new GLRotationMatrix()
                .setAttrValue("matrix", "spinner_matrix")
                .setAttrValue("timeout", 10)
                .setAttrValue("angle", 5));

        addChild(new GLBindMatrix()
                .setAttrValue("program", "program_draw_texture_matrix")
                .setAttrValue("uniform", "u_Matrix")
                .setAttrValue("matrix", "spinner_matrix")
        );

        // Four vertices in a strip give the two triangles of the quad.
        addChild(new GLDrawArrays()
                .setAttrValue("operation", GLES20.GL_TRIANGLE_STRIP)
                .setAttrValue("position", 0)
                .setAttrValue("count", 4)
        );
    }
}

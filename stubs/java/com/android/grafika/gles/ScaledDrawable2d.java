// Stand-in for ScaledDrawable2d of the Grafika sample app (com.android.grafika.gles): its callers use it as a
// plain Drawable2d.
package com.android.grafika.gles;

public class ScaledDrawable2d extends Drawable2d {
    public ScaledDrawable2d(Prim shape) {
        super(shape);
    }
}

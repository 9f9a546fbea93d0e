package com.rennenor.hi25;

import android.graphics.drawable.Drawable;
import android.view.InflateException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host only: the platform inflates drawables named by class (the material spinner of every
 * indeterminate ProgressBar) through the system class loader, which under Robolectric is not the
 * sandbox's; this loads them with the sandbox's loader instead.
 */
@Implements(className = "android.graphics.drawable.DrawableInflater", isInAndroidSdk = false)
public class ShadowDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) {
        try {
            return Drawable.class.getClassLoader().loadClass(className).asSubclass(Drawable.class)
                    .getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new InflateException("Error inflating class " + className, e);
        }
    }
}

// Stand-in for the photofilters library's SubFilter (not on Maven Central): one step of a Filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {

    /** Changes the mutable bitmap's pixels and returns it. */
    Bitmap process(Bitmap bitmap);
}

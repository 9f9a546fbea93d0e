// Stand-in for the photofilters library's Filter (not on Maven Central): a chain of sub-filters
// applied in order to a mutable bitmap.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Runs every sub-filter on the given mutable bitmap and returns it. */
    public Bitmap processFilter(Bitmap bitmap) {
        Bitmap result = bitmap;
        for (SubFilter subFilter : subFilters) {
            result = subFilter.process(result);
        }
        return result;
    }
}

// Stand-in for the photofilters library's FilterPack (not on Maven Central): the ready-made filters
// the story editor steps through. This pack is its own small set built from the sub-filters here.
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.util.ArrayList;
import java.util.List;

public final class FilterPack {

    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(filter(new ContrastSubFilter(1.3f), new SaturationSubfilter(1.4f)));   // vivid
        filters.add(filter(new BrightnessSubFilter(30), new ContrastSubFilter(0.85f)));    // faded
        filters.add(filter(new SaturationSubfilter(0f), new ContrastSubFilter(1.2f)));     // mono
        filters.add(filter(new BrightnessSubFilter(-20), new SaturationSubfilter(0.6f)));  // muted
        return filters;
    }

    private static Filter filter(SubFilter... subFilters) {
        Filter filter = new Filter();
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }
}

// Stand-in for FlexibleAdapter's AbstractFlexibleItem (not loadable from Maven Central, see
// FlexibleAdapter): base item holding the swipeable flag.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {

    private boolean swipeable;

    @Override
    public boolean isSwipeable() {
        return swipeable;
    }

    @Override
    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}

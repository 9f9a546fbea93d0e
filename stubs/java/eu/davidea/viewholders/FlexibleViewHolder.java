// Stand-in for FlexibleAdapter's FlexibleViewHolder (not loadable from Maven Central, see
// eu.davidea.flexibleadapter.FlexibleAdapter): passes clicks and long clicks on the item to the
// adapter's listeners, shows selection as the activated state, and names the views a swipe moves.
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public abstract class FlexibleViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    protected final FlexibleAdapter mAdapter;
    private final float baseElevation;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        mAdapter = adapter;
        baseElevation = view.getElevation();
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && mAdapter.mItemClickListener != null) {
            mAdapter.mItemClickListener.onItemClick(position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && mAdapter.mItemLongClickListener != null) {
            mAdapter.mItemLongClickListener.onItemLongClick(position);
            return true;
        }
        return false;
    }

    /** Selected items are activated and raised by the activation elevation. */
    public void setActivated(boolean activated) {
        itemView.setActivated(activated);
        itemView.setElevation(activated ? getActivationElevation() : baseElevation);
    }

    public float getActivationElevation() {
        return 0f;
    }

    /** The view a swipe moves; null moves the whole item. */
    public View getFrontView() {
        return null;
    }

    /** Shown while swiping right. */
    public View getRearLeftView() {
        return null;
    }

    /** Shown while swiping left. */
    public View getRearRightView() {
        return null;
    }
}

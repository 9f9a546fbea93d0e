// Stand-in for FlexibleAdapter (eu.davidea:flexible-adapter; Maven Central serves only Java 21
// class files built on AndroidX, which this build can't load). Covers what the app calls: a list
// adapter whose items create and bind their own view holders, with multi-selection, item click,
// long-click, swipe and action-state listeners, removal and replacement of the data set.
package eu.davidea.flexibleadapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Selection modes: none, one item, several items. */
    public static final int MODE_IDLE = 0, MODE_SINGLE = 1, MODE_MULTI = 2;

    public OnItemClickListener mItemClickListener;
    public OnItemLongClickListener mItemLongClickListener;
    protected OnItemSwipeListener mItemSwipeListener;
    protected OnActionStateListener mActionStateListener;

    private final List<T> items = new ArrayList<>();
    private final TreeSet<Integer> selected = new TreeSet<>();
    private int mode = MODE_IDLE;
    private boolean swipeEnabled;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;
    // Kept as set; this stand-in has no expandable items, filtering or endless-scroll listener.
    private boolean autoScrollOnExpand, notifyMoveOfFilteredItems, notifyChangeOfUnfilteredItems;
    private int endlessScrollThreshold;

    /** listeners: an object implementing any of the listener interfaces below, or null. */
    public FlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        if (items != null) {
            this.items.addAll(items);
        }
        if (listeners instanceof OnItemClickListener) mItemClickListener = (OnItemClickListener) listeners;
        if (listeners instanceof OnItemLongClickListener) mItemLongClickListener = (OnItemLongClickListener) listeners;
        if (listeners instanceof OnItemSwipeListener) mItemSwipeListener = (OnItemSwipeListener) listeners;
        if (listeners instanceof OnActionStateListener) mActionStateListener = (OnActionStateListener) listeners;
        setHasStableIds(stableIds);
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        return item != null ? item.hashCode() : RecyclerView.NO_ID;
    }

    /** The view type is the item's layout. */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : items) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No item with layout " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof FlexibleViewHolder) {
            ((FlexibleViewHolder) holder).setActivated(isSelected(position));
        }
        items.get(position).bindViewHolder(this, holder, position, payloads);
    }

    /** Replaces all items and clears the selection; the change is not animated. */
    public void updateDataSet(List<T> items, boolean animate) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        selected.clear();
        notifyDataSetChanged();
    }

    public void removeItems(List<Integer> positions) {
        removeItems(positions, null);
    }

    /** Removes the items at the given positions; selected items that stay keep their selection. */
    public void removeItems(List<Integer> positions, Object payload) {
        // The payload argument is ignored in this stub, and removal only drops the items, shifts
        // the selection and notifies each removed position; in the library a non-null payload is
        // also passed on to notify the parent item of removed sub-items.
        List<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted, Collections.reverseOrder());
        for (int position : sorted) {
            if (position < 0 || position >= items.size()) {
                continue;
            }
            items.remove(position);
            TreeSet<Integer> shifted = new TreeSet<>();
            for (int s : selected) {
                if (s != position) {
                    shifted.add(s > position ? s - 1 : s);
                }
            }
            selected.clear();
            selected.addAll(shifted);
            notifyItemRemoved(position);
        }
    }

    public int getMode() {
        return mode;
    }

    /** Going back to MODE_IDLE clears the selection. */
    public void setMode(int mode) {
        if (mode == MODE_IDLE) {
            clearSelection();
        }
        this.mode = mode;
    }

    public void toggleSelection(int position) {
        if (!selected.remove(position)) {
            if (mode == MODE_SINGLE) {
                clearSelection();
            }
            selected.add(position);
        }
        notifyItemChanged(position);
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    /** Selected positions in ascending order. */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(selected);
    }

    public int getSelectedItemCount() {
        return selected.size();
    }

    public void clearSelection() {
        List<Integer> old = new ArrayList<>(selected);
        selected.clear();
        for (int position : old) {
            notifyItemChanged(position);
        }
    }

    public FlexibleAdapter<T> setAutoScrollOnExpand(boolean enabled) {
        autoScrollOnExpand = enabled;
        return this;
    }

    public FlexibleAdapter<T> setNotifyMoveOfFilteredItems(boolean enabled) {
        notifyMoveOfFilteredItems = enabled;
        return this;
    }

    public FlexibleAdapter<T> setNotifyChangeOfUnfilteredItems(boolean enabled) {
        notifyChangeOfUnfilteredItems = enabled;
        return this;
    }

    public FlexibleAdapter<T> setEndlessScrollThreshold(int threshold) {
        endlessScrollThreshold = threshold;
        return this;
    }

    /** Swiping left or right reports to the OnItemSwipeListener; items must be swipeable. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (itemTouchHelper == null && enabled) {
            itemTouchHelper = new ItemTouchHelper(new SwipeCallback());
            if (recyclerView != null) {
                itemTouchHelper.attachToRecyclerView(recyclerView);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        this.recyclerView = null;
    }

    private class SwipeCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
            T item = getItem(holder.getAdapterPosition());
            return makeMovementFlags(0, item != null && item.isSwipeable() ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
        }

        @Override
        public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            if (mItemSwipeListener != null) {
                mItemSwipeListener.onItemSwipe(holder.getAdapterPosition(), direction);
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            if (holder != null && mActionStateListener != null) {
                mActionStateListener.onActionStateChanged(holder, actionState);
            }
        }

        /** Moves only the front view, showing the rear view on the side it uncovers. */
        @Override
        public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder holder, float dX, float dY, int state, boolean active) {
            View front = holder instanceof FlexibleViewHolder ? ((FlexibleViewHolder) holder).getFrontView() : null;
            if (front == null) {
                super.onChildDraw(c, rv, holder, dX, dY, state, active);
                return;
            }
            FlexibleViewHolder flexible = (FlexibleViewHolder) holder;
            setVisible(flexible.getRearLeftView(), dX > 0);
            setVisible(flexible.getRearRightView(), dX < 0);
            getDefaultUIUtil().onDraw(c, rv, front, dX, dY, state, active);
        }

        @Override
        public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
            View front = holder instanceof FlexibleViewHolder ? ((FlexibleViewHolder) holder).getFrontView() : null;
            if (front == null) {
                super.clearView(rv, holder);
                return;
            }
            setVisible(((FlexibleViewHolder) holder).getRearLeftView(), false);
            setVisible(((FlexibleViewHolder) holder).getRearRightView(), false);
            getDefaultUIUtil().clearView(front);
        }

        private void setVisible(View view, boolean visible) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        /** Returns whether the click was handled. */
        boolean onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnItemSwipeListener {
        /** direction is ItemTouchHelper.LEFT or RIGHT. */
        void onItemSwipe(int position, int direction);
    }

    public interface OnActionStateListener {
        /** actionState is one of ItemTouchHelper's ACTION_STATE_* values. */
        void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
    }
}

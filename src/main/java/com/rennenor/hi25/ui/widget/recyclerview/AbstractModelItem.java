package com.rennenor.hi25.ui.widget.recyclerview;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * List item for one model object, identified by the object's id: two items with the same id are
 * equal and share the adapter's stable id, so a refreshed list keeps its rows.
 */
public abstract class AbstractModelItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH> {

    private final String id;

    public AbstractModelItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract String getTitle();

    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractModelItem && id.equals(((AbstractModelItem) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "id=" + id + ", title=" + getTitle();
    }
}

/*
 * Stand-in for FlexibleAdapter's base item (5.0.0-rc era API).
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/**
 * Empty here, whereas the library's base item also keeps enabled, hidden and selectable flags.
 */
public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {
}

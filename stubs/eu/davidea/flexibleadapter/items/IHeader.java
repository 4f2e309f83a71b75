/*
 * Stand-in for FlexibleAdapter's section header item (5.0.0-rc era API).
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public interface IHeader<VH extends RecyclerView.ViewHolder> extends IFlexible<VH> {
}

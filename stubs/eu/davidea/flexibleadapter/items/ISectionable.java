/*
 * Stand-in for FlexibleAdapter's item that belongs to a section under a header (5.0.0-rc era API).
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public interface ISectionable<VH extends RecyclerView.ViewHolder, H extends IHeader> extends IFlexible<VH> {

    H getHeader();

    void setHeader(H header);
}

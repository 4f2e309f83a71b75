/*
 * Stand-in for FlexibleAdapter's view holder (5.0.0-rc era API): a tap on the row goes to the
 * adapter's item-click listener.
 */
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder {

    public FlexibleViewHolder(View view, final FlexibleAdapter adapter) {
        super(view);
        // No long-click listener is set, unlike the library's view holder.
        view.setOnClickListener(v -> adapter.onItemClick(getAdapterPosition()));
    }
}

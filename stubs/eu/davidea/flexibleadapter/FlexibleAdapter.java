/*
 * Stand-in for FlexibleAdapter (its 5.0.0-rc era API on the support RecyclerView; no such build is
 * served): a RecyclerView adapter over a list of items that make and bind their own view holders,
 * with item clicks, load-more, a selection mode and sections under headers. Only the members the
 * project calls.
 */
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FlexibleAdapter";
    private static boolean logs;

    /** The caller's list itself: a change to it shows at the next notify. */
    private List<T> mItems;
    private final List<Object> mListeners = new ArrayList<>();
    private final TreeSet<Integer> mSelected = new TreeSet<>();
    private int mMode;

    public interface OnItemClickListener {
        /** @return true to keep the tapped item selected */
        boolean onItemClick(int position);
    }

    public FlexibleAdapter(List<T> items) {
        mItems = items == null ? new ArrayList<>() : items;
    }

    public FlexibleAdapter(List<T> items, Object listeners) {
        this(items);
        addListener(listeners);
    }

    public FlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        this(items, listeners);
        setHasStableIds(stableIds);
    }

    public static void enableLogs(boolean enable) {
        logs = enable;
    }

    public FlexibleAdapter<T> addListener(Object listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
        return this;
    }

    public void updateDataSet(List<T> items) {
        mItems = items == null ? new ArrayList<>() : items;
        mSelected.clear();
        log("updateDataSet " + mItems.size());
        notifyDataSetChanged();
    }

    /** Appends a loaded page after the current items. */
    public void onLoadMoreComplete(List<T> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        int start = mItems.size();
        mItems.addAll(newItems);
        log("onLoadMoreComplete " + newItems.size());
        notifyItemRangeInserted(start, newItems.size());
    }

    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return hasStableIds() ? System.identityHashCode(getItem(position)) : RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : mItems) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No item has the layout " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        holder.itemView.setActivated(isSelected(position));
        getItem(position).bindViewHolder(this, holder, position, payloads);
    }

    /** Called by the view holder when its row is tapped. */
    public void onItemClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (Object listener : mListeners) {
            if (listener instanceof OnItemClickListener && ((OnItemClickListener) listener).onItemClick(position)) {
                addSelection(position);
                notifyItemChanged(position);
            }
        }
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        // The mode is only stored and nothing in this stub reads it, whereas the library's
        // selection depends on it.
        mMode = mode;
    }

    public void addSelection(int position) {
        mSelected.add(position);
    }

    public void removeSelection(int position) {
        mSelected.remove(position);
    }

    public void clearSelection() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return mSelected.contains(position);
    }

    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(mSelected);
    }

    public boolean isHeader(T item) {
        return item instanceof IHeader;
    }

    /** The header of the section the item at this position belongs to (the item itself if it is one). */
    public IHeader getSectionHeader(int position) {
        T item = getItem(position);
        if (isHeader(item)) {
            return (IHeader) item;
        }
        return item instanceof ISectionable ? ((ISectionable) item).getHeader() : null;
    }

    public List<ISectionable> getSectionItems(IHeader header) {
        List<ISectionable> section = new ArrayList<>();
        for (T item : mItems) {
            if (item instanceof ISectionable && ((ISectionable) item).getHeader() == header) {
                section.add((ISectionable) item);
            }
        }
        return section;
    }

    public int getGlobalPositionOf(IFlexible item) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) == item) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private void log(String message) {
        if (logs) {
            Log.d(TAG, message);
        }
    }
}

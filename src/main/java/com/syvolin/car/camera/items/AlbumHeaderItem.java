/*
 * A section header in the camera album's FlexibleAdapter list. bindViewHolder shows the date and,
 * through AlbumItem.bindCheck, a check mark. The mark's visibility comes from the AlbumAdapter's
 * edit mode, and its state from the selection at this position. A tap on the header goes to the
 * adapter's onItemClick.
 */
package com.syvolin.car.camera.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.AlbumAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.List;

/**
 * The day above the camera album's files of that day; in edit mode, whether all of them are
 * selected.
 */
public class AlbumHeaderItem extends AbstractFlexibleItem<AlbumHeaderItem.ViewHolder> implements IHeader<AlbumHeaderItem.ViewHolder> {
    private final String date;

    public AlbumHeaderItem(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_camera_album_header;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.tvDate.setText(date);
        // The adapter is cast to AlbumAdapter, so this item works only inside that adapter.
        AlbumItem.bindCheck(holder.ivCheck, (AlbumAdapter) adapter, position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDate;
        final ImageView ivCheck;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view);
            tvDate = view.findViewById(R.id.tvAlbumDate);
            ivCheck = view.findViewById(R.id.ivAlbumCheck);
            // The position is read when the tap happens, not when the row is bound, so it stays
            // correct after items above it move.
            view.setOnClickListener(v -> adapter.onItemClick(getAdapterPosition()));
        }
    }
}

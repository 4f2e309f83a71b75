/*
 * A FlexibleAdapter row for one camera file, tied to its day's AlbumHeaderItem as its section. For
 * a photo, bindViewHolder has Glide load the file's camera path, center-cropped. For any other
 * file it clears the thumbnail and shows the duration instead. bindCheck, shared with the header,
 * draws the edit-mode check mark from the AlbumAdapter's state.
 */
package com.syvolin.car.camera.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.AlbumAdapter;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.DateUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

/**
 * One file of the camera's SD card in the camera album, under the header of its day: a photo's
 * picture, or a video's length.
 */
public class AlbumItem extends AbstractFlexibleItem<AlbumItem.ViewHolder> implements ISectionable<AlbumItem.ViewHolder, AlbumHeaderItem> {
    private final MediaInfo mediaInfo;
    /**
     * Not final because FlexibleAdapter can reassign the section through setHeader.
     */
    private AlbumHeaderItem header;

    public AlbumItem(MediaInfo mediaInfo, AlbumHeaderItem header) {
        this.mediaInfo = mediaInfo;
        this.header = header;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public AlbumHeaderItem getHeader() {
        return header;
    }

    @Override
    public void setHeader(AlbumHeaderItem header) {
        this.header = header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_camera_album;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // Only TYPE_PHOTO gets a picture; every other type is shown as a video.
        boolean photo = mediaInfo.mediaType == MediaInfo.TYPE_PHOTO;
        if (photo) {
            Glide.with(holder.itemView.getContext()).load(new GlideCameraUrl(mediaInfo.filePath)).centerCrop().into(holder.ivThumb);
        } else {
            // Clearing cancels any load still pending on a recycled holder, so a photo from an
            // earlier bind cannot appear in a video row.
            Glide.clear(holder.ivThumb);
            holder.ivThumb.setImageDrawable(null);
        }
        holder.tvDuration.setVisibility(photo ? View.GONE : View.VISIBLE);
        // duration is multiplied by 1000 before formatting, so it is treated as seconds: 75
        // becomes 75000 ms. The text is set even for photos, where it is hidden.
        holder.tvDuration.setText(DateUtil.formatMillisToHMS(mediaInfo.duration * 1000));
        bindCheck(holder.ivCheck, (AlbumAdapter) adapter, position);
    }

    /** The selection mark of a row: shown in edit mode only. */
    static void bindCheck(ImageView check, AlbumAdapter adapter, int position) {
        // Edit mode and selection are read when the row is bound, so a change shows only after the
        // row is bound again.
        check.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
        check.setImageResource(adapter.isSelected(position) ? R.drawable.local_album_checked : R.drawable.local_album_unchecked);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumb;
        final TextView tvDuration;
        final ImageView ivCheck;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view);
            ivThumb = view.findViewById(R.id.ivAlbumThumb);
            tvDuration = view.findViewById(R.id.tvAlbumDuration);
            ivCheck = view.findViewById(R.id.ivAlbumCheck);
            view.setOnClickListener(v -> adapter.onItemClick(getAdapterPosition()));
        }
    }
}

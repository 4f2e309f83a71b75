/*
 * Shows a media feed as rows of picture, title and author from a list the caller supplies. A tap
 * on a row routes action.PAGE_COMMUNITY_DETAIL with that row's media id. setData only swaps the
 * list, so the caller must refresh the view afterwards.
 */
package com.syvolin.snssdk.community.medialist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.YiImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A media feed in rows: the picture (a video's poster), the title (or the memo) and the author.
 * A tap opens the media.
 */
public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.Holder> {
    private final Context context;
    /**
     * Starts empty, so the count is 0 before the first setData.
     */
    private List<IndexModel> data = new ArrayList<>();

    public MediaListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<IndexModel> data) {
        // Keeps the caller's list itself and does not notify, so changes show only after the
        // caller calls a notify method.
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.sns_media_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        IndexModel model = data.get(position);
        // Uses the thumbnail when there is one, else the media's own address.
        String picture = TextUtils.isEmpty(model.thumbnailUrl) ? model.mediaUrl : model.thumbnailUrl;
        YiImageLoader.loadYiImage(context, picture, holder.picture, R.drawable.default_icon_grid);
        // An empty title falls back to the memo.
        holder.title.setText(TextUtils.isEmpty(model.title) ? model.mediaMemo : model.title);
        holder.userName.setText(model.userName);
        // Set on every bind so the listener holds the model of the row as it is bound now, even
        // when the holder is reused.
        holder.itemView.setOnClickListener(v -> SnsRouter.with(context).startActivity(
                new Intent("action.PAGE_COMMUNITY_DETAIL").putExtra("CommunityModel", model.mediaId)));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView title;
        final TextView userName;

        Holder(View view) {
            super(view);
            picture = view.findViewById(R.id.ivMediaPicture);
            title = view.findViewById(R.id.tv_title);
            userName = view.findViewById(R.id.tv_user_name);
        }
    }
}

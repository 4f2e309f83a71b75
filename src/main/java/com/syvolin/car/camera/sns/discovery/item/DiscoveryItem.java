/*
 * Renders one discovered media post as a grid card in a FlexibleAdapter list, using the thumbnail,
 * title, author, counters and video duration of the wrapped FindModel. createViewHolder inflates
 * the card, and DiscoveryViewHolder looks up its child views once. On every bind, bindViewHolder
 * sizes the image from the screen width, starts the thumbnail load and fills the text views. If
 * the thumbnail load fails, the callback loads the media URL into the same image view instead.
 * Visit and comment counts go through format, which shortens values above ten thousand into a 万
 * form.
 */
package com.syvolin.car.camera.sns.discovery.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.FindModel;
import com.syvolin.snssdk.common.util.DateUtil;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.utils.YiImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;
import java.util.Locale;

public class DiscoveryItem extends AbstractFlexibleItem<DiscoveryItem.DiscoveryViewHolder> {
    /**
     * Data for this card; bindViewHolder reads it on each bind, and the thumbnail error callback
     * reads it again when it fires.
     */
    public FindModel model;
    /**
     * Half the screen width, as computed in the latest bind; the frame width is derived from it.
     */
    private int mWidth;
    /**
     * Context of the most recently bound holder, set first in bindViewHolder and read later by the
     * thumbnail error callback.
     */
    Context mContext;

    public DiscoveryItem(FindModel model) {
        this.model = model;
    }

    /**
     * When an item is equals to another?
     * Write your own concept of equals, according to fields of the model class.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sns_fragment_community_item;
    }

    @Override
    public DiscoveryViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new DiscoveryViewHolder(inflater.inflate(getLayoutRes(),null), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final DiscoveryViewHolder holder, int position, List payloads) {
        mContext = holder.itemView.getContext();

        // With a screen width of 1080, the image becomes 540 by 360 and the frame below 490 by
        // 360; both are set on every bind so a recycled holder takes this card's size.
        int imageWidth = DensityUtil.getScreenWidth(mContext)/2;
        int imageHeight = DensityUtil.getScreenWidth(mContext)/3;
        mWidth = imageWidth;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth,imageHeight);
        holder.showImage.setLayoutParams(layoutParams);

        String thumbnailUrl = model.thumbnailUrl;
        // The frame is 50 narrower than the image and the same height.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(mWidth-50, imageHeight);
        holder.layout.setLayoutParams(frameParams);
        // The default grid icon serves as the placeholder; onSuccess does nothing.
        YiImageLoader.loadYiImage(mContext,thumbnailUrl,holder.showImage,R.drawable.default_icon_grid, new YiImageLoader.LoadCallback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError() {
                // After logging both URLs, the media URL itself is loaded into the same view, this
                // time with no callback of its own.
                Logger.print("fail media url: "+model.mediaUrl);
                Logger.print("fail media thumbnailUrl: "+model.thumbnailUrl);
                YiImageLoader.loadYiImage(mContext,model.mediaUrl,holder.showImage, R.drawable.default_icon_grid);
            }
        });

        // Only mediaType 1 shows the play icon; the explicit GONE stops a recycled holder from
        // keeping a previous card's icon.
        if (model.mediaType == 1){
            holder.playButton.setVisibility(View.VISIBLE);
        }else {
            holder.playButton.setVisibility(View.GONE);
        }


        // TextUtils.isEmpty is true for a null or zero-length title, and either case falls back to
        // mediaMemo.
        if (TextUtils.isEmpty(model.title)){
            holder.tv_title.setText(model.mediaMemo);
        }else {
            holder.tv_title.setText(model.title);
        }
        holder.tv_user_name.setText(model.userName);
        holder.tv_visits.setText(format(model.visits));
        holder.tv_comments.setText(format(model.comments));
        // The duration shows only for mediaType 1 with a positive length; a length of zero or
        // below, or any other type, hides it.
        if (model.length > 0 && model.mediaType == 1){
            holder.videoLength.setVisibility(View.VISIBLE);
            holder.videoLength.setText(DateUtil.getTime(model.length));
        }else{
            holder.videoLength.setVisibility(View.GONE);
        }
    }
    /**
     * Values above 10000 become the whole ten-thousands, a dot, the remainder as four digits, then
     * 万: 23456 gives 2.3456万 and 10050 gives 1.0050万. Exactly 10000 and anything smaller,
     * negatives included, print as plain integers.
     */
    private String format(int i){
        String s = "";
        if (i > 10000){
            int tenThousands = i/10000;
            int remainder = i%10000;
            // Padding matters only below 1000, since a remainder from 1000 to 9999 already has
            // four digits.
            if (remainder < 1000){
                // fraction of ten thousand, zero-padded to four digits
                s = tenThousands +"."+String.format(Locale.US, "%04d", remainder)+"万";
            }else {
                s = tenThousands+"."+remainder+"万";
            }

        }else {
            s = i+"";
        }
        return s;
    }


    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    class DiscoveryViewHolder extends FlexibleViewHolder {
        ImageView showImage;
        ImageView playButton;
        public RelativeLayout layout;
        TextView tv_visits,tv_comments;
        TextView videoLength;
        TextView tv_title,tv_user_name;
        /**
         * Child views are found once here so that every later bind reuses them; flImageLayout is
         * cast to RelativeLayout, so the layout must declare it as one.
         */
        public DiscoveryViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            showImage = (ImageView)itemView.findViewById(R.id.ivCommunityShareImage);
            playButton = (ImageView)itemView.findViewById(R.id.ivPlayIcon);
            tv_visits = (TextView)itemView.findViewById(R.id.tv_visits);
            tv_comments = (TextView)itemView.findViewById(R.id.tv_comments);
            videoLength = (TextView)itemView.findViewById(R.id.tv_length);
            tv_title=(TextView)itemView.findViewById(R.id.tv_title);
            tv_user_name = (TextView)itemView.findViewById(R.id.tv_user_name);
            layout=(RelativeLayout)itemView.findViewById(R.id.flImageLayout);
        }
    }

}

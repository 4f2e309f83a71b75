/*
 * Shows one FansModel user as a list entry with an avatar, a nickname and a verification badge.
 * bindViewHolder loads the avatar through YiImageLoader using the SDK's application context, with
 * a default head image as placeholder, then sets the name and picks the badge from the isv field.
 * The holder resolves its three views once, when it is created.
 */
package com.syvolin.car.camera.sns.discovery.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.model.FansModel;
import com.syvolin.snssdk.utils.YiImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class HotUserItem extends AbstractFlexibleItem<HotUserItem.HotUserViewHolder> implements Constants{

    public FansModel fansModel;

    public HotUserItem(FansModel fansModel) {
        this.fansModel = fansModel;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sns_v_user_item;
    }

    @Override
    public HotUserViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HotUserViewHolder(inflater.inflate(getLayoutRes(),null),adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HotUserViewHolder holder, int position, List payloads) {
        YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(),fansModel.icon, holder.headShow, R.drawable.head_default);
        holder.nickName.setText(fansModel.name);
        // An isv of 0 hides the badge, 2 shows the blue badge, and any other value shows the
        // regular one. Visibility is set in both branches so a recycled holder never keeps the
        // previous user's badge.
        if (fansModel.isv == 0){
            holder.vLogo.setVisibility(View.GONE);
        }else {
            holder.vLogo.setVisibility(View.VISIBLE);
            if (fansModel.isv == 2){
                holder.vLogo.setImageResource(R.drawable.v_persional_blue);
            }else {
                holder.vLogo.setImageResource(R.drawable.v_personal);
            }
        }
    }

    class HotUserViewHolder extends FlexibleViewHolder {
        ImageView headShow,vLogo;
        TextView nickName;
        /**
         * ButterKnife.bind runs first, but the three fields are assigned by the explicit findById
         * lookups that follow it.
         */
        public HotUserViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, view);
            nickName = ButterKnife.findById(view,R.id.nick_name);
            headShow = ButterKnife.findById(view,R.id.head_show);
            vLogo = ButterKnife.findById(view,R.id.v);
        }
    }
}

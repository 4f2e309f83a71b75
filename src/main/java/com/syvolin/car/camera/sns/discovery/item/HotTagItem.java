/*
 * Shows one Classify tag name as a list entry and colours it blue when its bind position equals
 * the stored position, grey otherwise. The stored position starts at 0, so position 0 is
 * highlighted until setPosition is called. Each item keeps its own stored position, so moving the
 * highlight means updating the items concerned and rebinding them.
 */
package com.syvolin.car.camera.sns.discovery.item;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.model.Classify;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class HotTagItem extends AbstractFlexibleItem<HotTagItem.HotTagViewHolder> {
    public Classify mClassify;
    /**
     * Adapter position to highlight; defaults to 0.
     */
    private int mPosition;

    public HotTagItem(Classify classify){
        mClassify = classify;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sns_classify_item;
    }

    @Override
    public HotTagViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HotTagViewHolder(inflater.inflate(getLayoutRes(),null), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HotTagViewHolder holder, int position, List payloads) {
        holder.tvClassity.setText(mClassify.name);
        //unselected
        holder.tvClassity.setTextColor(Color.parseColor("#858FA2"));
        // Grey is applied first on every bind, so a recycled holder that was highlighted returns
        // to grey unless its position matches.
        if (mPosition == position){
            holder.tvClassity.setTextColor(Color.parseColor("#1b68fe"));
        }
    }

    /**
     * Takes effect only at the next bind of this item.
     */
    public void setPosition(int position){
        mPosition = position;
    }

    class HotTagViewHolder extends FlexibleViewHolder {
        TextView tvClassity;
        LinearLayout llContainer;
        HotTagViewHolder(View view,FlexibleAdapter adapter){
            super(view,adapter);
            tvClassity = ButterKnife.findById(view,R.id.classity);
            llContainer = ButterKnife.findById(view,R.id.llContainer);
        }
    }

}

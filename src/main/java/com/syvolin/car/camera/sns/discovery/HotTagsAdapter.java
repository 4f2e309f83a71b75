/*
 * A RecyclerView adapter over a list of hot tag items. The constructor keeps the caller's list and
 * logs each item's classify id and name. Each row's view is inflated from adapter_hot_tag, and the
 * row count follows the list size.
 */
package com.syvolin.car.camera.sns.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;

import java.util.ArrayList;
import java.util.List;

public class HotTagsAdapter extends RecyclerView.Adapter<HotTagsAdapter.ViewHolder> {
    private static String TAG = "PopularFragment";
    List<HotTagItem> mDataList = new ArrayList<>();

    /**
     * dataList must be non-null, and each item must carry a non-null mClassify, because the
     * logging loop reads them straight away; the list is kept by reference, not copied.
     */
    public HotTagsAdapter(List<HotTagItem> dataList) {
        this.mDataList = dataList;
        for(int i=0;i<mDataList.size();i++){
            L.d(TAG +"HotTagsAdapter dataList TAG="+mDataList.get(i).mClassify.id);
            L.d(TAG +"HotTagsAdapter dataList NAME="+mDataList.get(i).mClassify.name);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hot_tag, parent, false);
        return new ViewHolder(rootView);
    }


    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }


    @Override
    public void onBindViewHolder(HotTagsAdapter.ViewHolder holder, int position) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(final View rootView) {
            super(rootView);
        }
    }
}

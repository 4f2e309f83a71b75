/*
 * Lists a mirror's uploaded clips, fetched from MirrorAPISourceData for the serial passed to
 * newInstance. mediaList and the selected ids are shared by the inline adapter, the load and the
 * delete. Every change goes through showList, which redraws the list and shows the empty view and
 * delete bar from the current state. Deleting sends one request per selected id, then reloads from
 * the API.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

/**
 * A car mirror's album: the clips the mirror uploaded, as the mirror API lists them, with an empty
 * view when there are none. Tapping a clip selects it; the delete bar deletes the selected clips
 * through the API.
 */
public class MirrorVideoFragment extends BaseFragment {
    RecyclerView mRecyclerView;
    RelativeLayout rlNoPhoto;
    ImageView ivNoPhoto;
    TextView tvNoPhoto;
    RelativeLayout rlDelete;
    ImageView ivDeleteBtn;

    private final List<MirrorAPISourceData.Media> mediaList = new ArrayList<>();
    /** Ids of the selected clips. */
    private final Set<String> selected = new LinkedHashSet<>();
    private String deviceSn;

    public static MirrorVideoFragment newInstance(String deviceSn) {
        Bundle args = new Bundle();
        args.putString(Constants.INTENT_EXTRA_SELECT_DEVICE_SN, deviceSn);
        MirrorVideoFragment fragment = new MirrorVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mirror_video, container, false);
        ButterKnife.bind(this, view);
        // The serial comes from the arguments set by newInstance.
        deviceSn = getArguments().getString(Constants.INTENT_EXTRA_SELECT_DEVICE_SN);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mirror_media, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                MirrorAPISourceData.Media media = mediaList.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tvMirrorMedia)).setText(media.name + "\n"
                        + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(media.time)));
                ((ImageView) holder.itemView.findViewById(R.id.ivMirrorMediaCheck)).setImageResource(
                        selected.contains(media.id) ? R.drawable.local_album_checked : R.drawable.local_album_unchecked);
                holder.itemView.setOnClickListener(v -> {
                    // remove returns false when the id was not selected, so a tap toggles it, and
                    // showList then shows or hides the delete bar.
                    if (!selected.remove(media.id)) {
                        selected.add(media.id);
                    }
                    showList();
                });
            }

            @Override
            public int getItemCount() {
                return mediaList.size();
            }
        });
        loadMedia();
        return view;
    }

    private void loadMedia() {
        getHelper().showLoading(getContext());
        // A successful load replaces the list and clears the selection, so ids of clips no longer
        // listed cannot stay selected.
        addSubscription(MirrorAPISourceData.getInstance().getMediaList(deviceSn).subscribe(list -> {
            getHelper().dismissLoading();
            mediaList.clear();
            mediaList.addAll(list);
            selected.clear();
            showList();
        }, e -> {
            // On failure the old list and selection stay; only the message is added.
            getHelper().dismissLoading();
            getHelper().showMessage(R.string.mirror_data_failure);
            showList();
        }));
    }

    private void showList() {
        mRecyclerView.getAdapter().notifyDataSetChanged();
        rlNoPhoto.setVisibility(mediaList.isEmpty() ? View.VISIBLE : View.GONE);
        rlDelete.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
    }

    void deleteFile() {
        getHelper().showDialog(R.string.mirror_delete_content, R.string.cancel, R.string.confirm, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                getHelper().showLoading(getContext());
                // The ids are copied so the requests run over a fixed list; concatMap sends one
                // delete at a time in that order, toList waits for all of them, and the first
                // error ends the chain, so later ids are not sent.
                addSubscription(Observable.from(new ArrayList<>(selected))
                        .concatMap(id -> MirrorAPISourceData.getInstance().deleteMedia(deviceSn, id))
                        .toList()
                        .subscribe(deleted -> loadMedia(), e -> {
                            // Either way the list reloads from the API, which dismisses the
                            // loading shown above and shows which clips remain.
                            getHelper().showMessage(R.string.mirror_delete_failure);
                            loadMedia();
                        }));
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
            }
        });
    }
}

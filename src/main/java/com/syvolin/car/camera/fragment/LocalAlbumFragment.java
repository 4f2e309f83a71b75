/*
 * Lists the phone's album in a four-column grid where each day header spans a full row. loadFiles
 * rebuilds two lists from the local media source: files, the flat list, and rows, the same files
 * with a header string before each run of one day. Edit mode and the selection are shared with the
 * host over the bus. A long press posts the enter event, the fragment reacts to its own enter and
 * exit events and to select-all, and it posts the selection count after every change.
 */
package com.syvolin.car.camera.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.event.AllSelectedEvent;
import com.syvolin.car.camera.event.LocalAlbumEditEvent;
import com.syvolin.car.camera.event.LocalAlbumSelectCountEvent;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.mvp.sourcedata.ILocalMediaSourceData;
import com.syvolin.car.camera.mvp.sourcedata.LocalMediaSourceData;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.BusUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The phone's album: the photos and videos of the album folder, newest first, under a header
 * for each day. A tap opens the viewer (in pick mode it returns the file to the host instead); a
 * long press enters edit mode, where taps select files (a header selects its day) and delete
 * removes the selected ones.
 */
public class LocalAlbumFragment extends BaseFragment {
    private static final String ARG_PICK_MODE = "pickMode";
    /**
     * Result extra holding the picked file's path in pick mode.
     */
    public static final String EXTRA_FILE_PATH = "filePath";
    private static final int SPAN_COUNT = 4;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final ILocalMediaSourceData sourceData = new LocalMediaSourceData();
    /**
     * Day headers use the default locale and the device's time zone.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Headers (String) and files (FileInfo) in the order shown.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * The flat file list as loaded; select-all and the count event measure against it.
     */
    private final List<FileInfo> files = new ArrayList<>();
    /**
     * Holds files from the list while editing; cleared on leaving edit mode.
     */
    private final Set<FileInfo> selected = new HashSet<>();
    private final AlbumAdapter adapter = new AlbumAdapter();
    private boolean pickMode;
    /**
     * While true, taps toggle selection and onResume does not reload.
     */
    private boolean editMode;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private View deleteBar;

    public static LocalAlbumFragment newInstance(boolean pickMode) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_PICK_MODE, pickMode);
        LocalAlbumFragment fragment = new LocalAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance.
        pickMode = getArguments().getBoolean(ARG_PICK_MODE);
        BusUtil.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_album, container, false);
        recyclerView = view.findViewById(R.id.local_album_list);
        emptyView = view.findViewById(R.id.local_album_empty);
        deleteBar = view.findViewById(R.id.local_album_delete);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header String takes all four columns, so each day starts on a new row; a file
                // takes one column.
                return rows.get(position) instanceof String ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        deleteBar.setOnClickListener(v -> confirmDelete());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading in edit mode would rebuild the lists under the current selection, so they are
        // kept as they are until editing ends.
        if (!editMode) {
            loadFiles();
        }
    }

    @Override
    public void onDestroy() {
        BusUtil.unregister(this);
        super.onDestroy();
    }

    private void loadFiles() {
        files.clear();
        files.addAll(sourceData.getLocalMediaList());
        rows.clear();
        String day = null;
        // A header is added whenever a file's day differs from the one before, so the source must
        // list files grouped by day: files A and B on one day and C on the next give rows [day1,
        // A, B, day2, C].
        for (FileInfo file : files) {
            String fileDay = dayFormat.format(new Date(file.time));
            if (!fileDay.equals(day)) {
                day = fileDay;
                rows.add(day);
            }
            rows.add(file);
        }
        // The empty view depends on files, not on rows.
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void onFileClick(FileInfo file) {
        if (editMode) {
            // remove returns false when the file was not selected, so one tap toggles it.
            if (!selected.remove(file)) {
                selected.add(file);
            }
            selectionChanged();
        } else if (pickMode) {
            // The host gets RESULT_OK with the path in EXTRA_FILE_PATH and closes.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_FILE_PATH, file.filePath));
            getActivity().finish();
        } else {
            LocalAlbumViewActivity.launch(getActivity(), file.filePath);
        }
    }

    private boolean onFileLongClick(FileInfo file) {
        if (!editMode) {
            // The pressed file is selected before the enter event, so edit mode opens with it
            // checked; a long press while editing changes nothing.
            selected.add(file);
            BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.ENTER_EDIT_EVENT));
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * A header selects every file of its day, or clears them when all are already selected.
     */
    private void onHeaderClick(int position) {
        if (!editMode) {
            return;
        }
        List<FileInfo> day = new ArrayList<>();
        // Collects the files after the header up to the next header or the end of rows; for rows
        // [H1, A, B, H2, C], tapping H1 gives [A, B].
        for (int i = position + 1; i < rows.size() && rows.get(i) instanceof FileInfo; i++) {
            day.add((FileInfo) rows.get(i));
        }
        // If A and B are both selected, both are cleared; if only one is, both become selected.
        if (selected.containsAll(day)) {
            selected.removeAll(day);
        } else {
            selected.addAll(day);
        }
        selectionChanged();
    }

    private void selectionChanged() {
        adapter.notifyDataSetChanged();
        // Posts the total and selected counts, so subscribers see both numbers after each change.
        BusUtil.postEvent(new LocalAlbumSelectCountEvent(files.size(), selected.size()));
    }

    @Subscribe
    public void onLocalAlbumEditEvent(LocalAlbumEditEvent event) {
        if (event.editType == LocalAlbumEditEvent.ENTER_EDIT_EVENT) {
            // Handles the event whether this fragment or its host posted it; entering shows the
            // delete bar and reports the current count, which includes a long-pressed file.
            editMode = true;
            deleteBar.setVisibility(View.VISIBLE);
            selectionChanged();
        } else if (event.editType == LocalAlbumEditEvent.EXIT_EDIT_EVENT) {
            editMode = false;
            // Leaving edit mode drops the whole selection.
            selected.clear();
            deleteBar.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onAllSelectedEvent(AllSelectedEvent event) {
        // Select-all toggles: when every file is already selected it clears them, otherwise it
        // adds all of them. It compares sizes, so it relies on selected holding only files from
        // the current list.
        if (selected.size() == files.size()) {
            selected.clear();
        } else {
            selected.addAll(files);
        }
        selectionChanged();
    }

    private void confirmDelete() {
        // With nothing selected the delete bar does nothing.
        if (selected.isEmpty()) {
            return;
        }
        getHelper().showDialog(R.string.local_album_delete_confirm, android.R.string.cancel, android.R.string.ok,
                new MaterialDialogClickListener() {
                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        for (FileInfo file : selected) {
                            // Videos and photos go through separate delete calls, by path.
                            if (file.isVideo()) {
                                sourceData.deleteVideoMediaInfo(getActivity(), file.filePath);
                            } else {
                                sourceData.deletePicMediaInfo(getActivity(), file.filePath);
                            }
                        }
                        // The exit event clears the selection, ends edit mode and hides the bar
                        // before loadFiles rebuilds the list from what remains.
                        BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT));
                        loadFiles();
                    }

                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {
                    }
                });
    }

    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Headers and files use separate layouts, chosen by the row type from getItemViewType.
            int layout = viewType == TYPE_HEADER ? R.layout.item_local_album_header : R.layout.item_local_album;
            // ViewHolder is abstract, so an empty anonymous subclass is used and the views are
            // found in onBindViewHolder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            Object row = rows.get(position);
            if (row instanceof String) {
                ((TextView) view.findViewById(R.id.local_album_day)).setText((String) row);
                // The position is read when tapped, not when bound, so it stays right if rows
                // moved since binding.
                view.setOnClickListener(v -> onHeaderClick(holder.getAdapterPosition()));
                return;
            }
            FileInfo file = (FileInfo) row;
            ImageView thumb = view.findViewById(R.id.local_album_thumb);
            // Glide ties the load to this fragment's lifecycle; thumbnails load from the file
            // path.
            Glide.with(LocalAlbumFragment.this).load(new File(file.filePath)).centerCrop().into(thumb);
            view.findViewById(R.id.local_album_video).setVisibility(file.isVideo() ? View.VISIBLE : View.GONE);
            ImageView check = view.findViewById(R.id.local_album_check);
            thumb.setContentDescription(file.fileName);
            // Check marks show only in edit mode and take their state from the selected set;
            // listeners are set again on every bind for the row's current file.
            check.setVisibility(editMode ? View.VISIBLE : View.GONE);
            check.setImageResource(selected.contains(file) ? R.drawable.local_album_checked : R.drawable.local_album_unchecked);
            view.setOnClickListener(v -> onFileClick(file));
            view.setOnLongClickListener(v -> onFileLongClick(file));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}

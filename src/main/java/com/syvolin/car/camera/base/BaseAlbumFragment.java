package com.syvolin.car.camera.base;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.AlbumAdapter;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.event.AlbumSelectCountEvent;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.mvp.constract.AlbumV1Constract;
import com.syvolin.car.camera.mvp.presenter.AlbumV1Presenter;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera album: the SD card's files under the header of their day, pull to refresh, an empty
 * view, and an edit mode (the button) to select files, or whole days, and delete them on the
 * camera.
 */
public abstract class BaseAlbumFragment extends MvpFragment<AlbumV1Constract.Presenter>
        implements SwipeRefreshLayout.OnRefreshListener, AlbumV1Constract.View, FlexibleAdapter.OnItemClickListener {
    private static final int SPAN_COUNT = 3;

    RecyclerView mRecyclerView;
    protected FloatingActionButton fabShrink;
    RelativeLayout rlNoPhoto;
    protected SwipeRefreshLayout mSwipeRefreshWidget;

    /** What the list shows: each day's header, then its files. */
    protected final List<IFlexible> mAlbumItems = new ArrayList<>();
    protected AlbumAdapter mRecyclerAdapter;

    /**
     * The page that holds the album, told to stop its pager from swiping while files are being
     * selected.
     */
    public interface AlbumFragmentListener {
        void setVPDisableScroll(boolean isDisableScroll);
    }

    /** Otto finds only a listener's own methods, so the base class listens through this one. */
    private final Object editModeListener = new Object() {
        @Subscribe
        public void onAlbumEditModeChangeEvent(AlbumEditModeChangeEvent event) {
            if (!event.isEditMode) {
                onExitExpandMode();
            }
        }
    };

    @Override
    protected AlbumV1Constract.Presenter createPresenter() {
        return new AlbumV1Presenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(editModeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_album, container, false);
        ButterKnife.bind(this, view);
        mRecyclerAdapter = new AlbumAdapter(mAlbumItems, this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mRecyclerAdapter.isHeader(mRecyclerAdapter.getItem(position)) ? SPAN_COUNT : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        return view;
    }

    public abstract void loadFileInfos();

    public abstract void doDelete(List<Integer> indexes, List<AlbumItem> items);

    public boolean isEditMode() {
        return mRecyclerAdapter != null && mRecyclerAdapter.isEditMode();
    }

    @Override
    public boolean isActive() {
        return isAdded() && mRecyclerAdapter != null;
    }

    @Override
    public void showFileInfos(List<IFlexible> items) {
        mAlbumItems.clear();
        mAlbumItems.addAll(items);
        loaded();
    }

    @Override
    public void loadFileInfosFail() {
        getHelper().showMessage(R.string.disconnected_camera);
        loaded();
    }

    private void loaded() {
        CameraStateUtil.getInstance().isInAlBumLoadingState = false;
        getHelper().dismissLoading();
        mSwipeRefreshWidget.setRefreshing(false);
        mRecyclerAdapter.notifyDataSetChanged();
        rlNoPhoto.setVisibility(mAlbumItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * In edit mode a tap selects a file, or a header its whole day; outside it nothing happens.
     */
    @Override
    public boolean onItemClick(int position) {
        if (!mRecyclerAdapter.isEditMode()) {
            return false;
        }
        IFlexible item = mRecyclerAdapter.getItem(position);
        if (mRecyclerAdapter.isHeader(item)) {
            mRecyclerAdapter.selectSectionItems(position, !mRecyclerAdapter.isSelected(position));
        } else {
            if (mRecyclerAdapter.isSelected(position)) {
                mRecyclerAdapter.removeSelection(position);
            } else {
                mRecyclerAdapter.addSelection(position);
            }
            mRecyclerAdapter.notifyItemChanged(position);
            mRecyclerAdapter.selectOrNotHeader(((AlbumItem) item).getHeader());
            BusUtil.postEvent(new AlbumSelectCountEvent(mRecyclerAdapter.getSelectPosWithoutHeader().size()));
        }
        return false;
    }

    /**
     * The button enters edit mode; in edit mode it deletes the selected files, once confirmed.
     */
    public void changeExpandMode() {
        if (!mRecyclerAdapter.isEditMode()) {
            if (mAlbumItems.isEmpty()) {
                return;
            }
            mRecyclerAdapter.setMode(2);
            mRecyclerAdapter.setExpandMode(true);
            mRecyclerAdapter.notifyDataSetChanged();
            fabShrink.setImageResource(R.drawable.album_delete);
            setPagerSwipe(false);
            BusUtil.postEvent(new AlbumEditModeChangeEvent(true, fabShrink.getX(), fabShrink.getY()));
            return;
        }
        List<Integer> positions = mRecyclerAdapter.getSelectPosWithoutHeader();
        if (positions.isEmpty()) {
            return;
        }
        List<AlbumItem> items = new ArrayList<>();
        for (int position : positions) {
            items.add((AlbumItem) mRecyclerAdapter.getItem(position));
        }
        getHelper().showDialog(R.string.album_delete_confirm, R.string.cancel, R.string.confirm, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                getHelper().showLoading(getActivity());
                doDelete(positions, items);
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
            }
        });
    }

    @Override
    public void deleteFinished(List<AlbumItem> deleted) {
        getHelper().dismissLoading();
        mAlbumItems.removeAll(deleted);
        // A day whose files are all gone loses its header.
        for (int i = mAlbumItems.size() - 1; i >= 0; i--) {
            if (mRecyclerAdapter.isHeader(mAlbumItems.get(i))
                    && (i == mAlbumItems.size() - 1 || mRecyclerAdapter.isHeader(mAlbumItems.get(i + 1)))) {
                mAlbumItems.remove(i);
            }
        }
        BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0f, 0f));
        loaded();
    }

    /**
     * Leaves edit mode, its selection and its button.
     */
    public void onExitExpandMode() {
        if (mRecyclerAdapter == null || !mRecyclerAdapter.isEditMode()) {
            return;
        }
        mRecyclerAdapter.setExpandMode(false);
        mRecyclerAdapter.exitEditMode();
        fabShrink.setImageResource(R.drawable.album_edit);
        setPagerSwipe(true);
    }

    private void setPagerSwipe(boolean enabled) {
        if (getParentFragment() instanceof AlbumFragmentListener) {
            ((AlbumFragmentListener) getParentFragment()).setVPDisableScroll(!enabled);
        }
    }

    @Override
    public void onDestroy() {
        BusUtil.unregister(editModeListener);
        super.onDestroy();
    }
}

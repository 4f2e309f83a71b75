/*
 * Pages through the phone's saved media list, starting at the file whose path came in the intent.
 * Videos get a local player fragment and everything else a PhotoFragment. The activity is the view
 * side of a presenter: button presses and back go to the presenter, which calls back into
 * showDeleteDialog, backPressedShow, fullScreenShow or networkSwitch. Full screen runs through the
 * event bus: a tap on a page posts CamPlayFullEvent, the subscriber passes it to the presenter,
 * and fullScreenShow hides or shows both bars. The bus registration and presenter subscription
 * start in onCreate and end in onDestroy.
 */
package com.syvolin.car.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.fragment.YiPlayerForLocalFragment;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.mvp.constract.LocalAlbumViewConstract;
import com.syvolin.car.camera.mvp.presenter.LocalAlbumViewPresenterImpl;
import com.syvolin.car.camera.mvp.sourcedata.LocalMediaSourceData;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.BusUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Full-screen viewer of the phone's album: swipe through the files (videos play in their page),
 * delete with a confirm, share, info; a tap on a page hides or shows the bars.
 */
public class LocalAlbumViewActivity extends BaseActivity implements LocalAlbumViewConstract.LocalAlbumViewView {
    private static final String EXTRA_FILE_PATH = "filePath";

    View rlRootContainer;
    Toolbar toolbar;
    TextView tvTitle;
    ImageView deleteBtn;
    CustomViewPager mViewPager;
    LinearLayout mBottomToolbar;

    private LocalAlbumViewConstract.LocalAlbumViewPresenter presenter;
    /**
     * This is the list the pager reads. Deletes remove from it directly, so the pages, the title
     * and the current file all follow this list.
     */
    private List<FileInfo> files;
    private MediaPagerAdapter adapter;
    /**
     * Holds the last state passed to fullScreenShow; backPressedShow reads it to choose between
     * leaving full screen and closing.
     */
    private boolean isFullScreen;

    public static void launch(Context context, String filePath) {
        context.startActivity(new Intent(context, LocalAlbumViewActivity.class).putExtra(EXTRA_FILE_PATH, filePath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_view);
        ButterKnife.bind(this);
        BusUtil.register(this);
        presenter = new LocalAlbumViewPresenterImpl(this);
        presenter.subscribe();
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The list is read once here, so files added elsewhere appear only when the viewer is
        // opened again.
        files = new LocalMediaSourceData().getLocalMediaList();
        adapter = new MediaPagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        String filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        // Files are matched by path, and the jump is instant with no smooth scroll. If the path is
        // not in the list, the viewer stays on the first file.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).filePath.equals(filePath)) {
                mViewPager.setCurrentItem(i, false);
            }
        }
        // This call is needed because onPageSelected does not fire when the pager stays on item 0,
        // and the first title would otherwise stay empty.
        showTitle();
    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        presenter.unsubscribe();
        super.onDestroy();
    }

    private FileInfo currentFile() {
        // Returns null only when the list is empty; callers check for that before using the
        // result.
        return files.isEmpty() ? null : files.get(mViewPager.getCurrentItem());
    }

    private void showTitle() {
        FileInfo file = currentFile();
        tvTitle.setText(file == null ? "" : file.fileName);
    }

    void clickDeleteBtn() {
        presenter.clickDeleteBtn();
    }

    void clickShareBtn() {
        if (currentFile() != null) {
            presenter.doShare(currentFile());
        }
    }

    void clickInfoBtn() {
        FileInfo file = currentFile();
        if (file == null) {
            return;
        }
        // Shows the name, file.time formatted in the default locale's date-time style, the size in
        // readable units and the full path.
        new MaterialDialog.Builder(this)
                .title(R.string.local_album_media_info)
                .content(getString(R.string.local_album_media_info_content, file.fileName,
                        DateFormat.getDateTimeInstance().format(new Date(file.time)),
                        Formatter.formatFileSize(this, file.size), file.filePath))
                .positiveText(android.R.string.ok)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the presenter, which answers with backPressedShow.
        presenter.onBackPressed();
    }

    @Subscribe
    public void onCamPlayFullEvent(CamPlayFullEvent event) {
        presenter.onCamPlayFullEvent(event);
    }

    @Override
    public void networkSwitch() {
        getHelper().showMessage(R.string.local_album_share_on_camera_wifi);
    }

    @Override
    public void showDeleteDialog() {
        FileInfo file = currentFile();
        if (file == null) {
            return;
        }
        // The file is captured when the dialog opens, so the delete acts on that file even if the
        // pager moved in the meantime.
        getHelper().showDialog(R.string.local_album_delete_confirm, android.R.string.cancel, android.R.string.ok,
                new MaterialDialogClickListener() {
                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        // The presenter deletes the file itself, and the local list is then
                        // trimmed to match. For example, deleting index 1 of three files leaves
                        // two; the pager stays at index 1 and shows the file that was at index 2.
                        presenter.doDelete(file);
                        files.remove(file);
                        // Deleting the last remaining file closes the viewer, since there is
                        // nothing left to page.
                        if (files.isEmpty()) {
                            finish();
                            return;
                        }
                        adapter.notifyDataSetChanged();
                        showTitle();
                    }

                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {
                    }
                });
    }

    /**
     * Back first leaves full screen, then closes the viewer.
     */
    @Override
    public void backPressedShow() {
        if (isFullScreen) {
            presenter.fullScreen(false);
        } else {
            finish();
        }
    }

    @Override
    public void fullScreenShow(boolean fullScreen) {
        // The state is stored first so that a later back press knows to leave full screen rather
        // than finish.
        isFullScreen = fullScreen;
        int visibility = fullScreen ? View.GONE : View.VISIBLE;
        toolbar.setVisibility(visibility);
        mBottomToolbar.setVisibility(visibility);
    }

    private class MediaPagerAdapter extends FragmentStatePagerAdapter {
        MediaPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            FileInfo file = files.get(position);
            // The file type picks the page: videos get the local player fragment and other files a
            // PhotoFragment. Both are keyed by file path.
            return file.isVideo() ? YiPlayerForLocalFragment.newInstance(file.filePath) : PhotoFragment.newInstance(file.filePath);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are made again after a delete, so each shows the file now at its place.
            return POSITION_NONE;
        }
    }

    /**
     * A photo page; a tap hides or shows the viewer's bars.
     */
    public static class PhotoFragment extends Fragment {
        /**
         * Each page keeps its own toggle and flips it on every tap; the posted event carries the
         * new value.
         */
        private boolean isFull;

        static PhotoFragment newInstance(String filePath) {
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_FILE_PATH, filePath);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            // Glide.with(this) ties the load to this fragment's lifecycle, so loading stops when
            // the page is destroyed.
            Glide.with(this).load(new File(getArguments().getString(EXTRA_FILE_PATH))).into(imageView);
            imageView.setOnClickListener(v -> {
                isFull = !isFull;
                BusUtil.postEvent(new CamPlayFullEvent(isFull));
            });
            return imageView;
        }
    }
}

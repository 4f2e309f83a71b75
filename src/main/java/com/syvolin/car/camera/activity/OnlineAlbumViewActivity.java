/*
 * Pages through the camera's files with a FragmentStatePagerAdapter that reads mediaInfos
 * directly. Photos get OnlinePhotoViewFragment and every other type gets VideoFragment. Deleting a
 * file removes it from mediaInfos and rebuilds every page. Downloading records its paths in
 * preferences so a later viewer can remove a temporary file that never completed. Bus events hide
 * the toolbars during full-screen play and close the screen when the camera's Wi-Fi is lost; the
 * subscriber is registered in onCreate and unregistered in onDestroy.
 */
package com.syvolin.car.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.fragment.OnlinePhotoViewFragment;
import com.syvolin.car.camera.fragment.VideoClipProgressFragment;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Full-screen viewer of the camera's SD card over its Wi-Fi: swipe through the files (photos
 * zoom, videos play), delete on the camera with a confirm, download to the phone's album, info;
 * it closes when the camera's Wi-Fi drops. A delete sets the result RESULT_OK.
 */
public class OnlineAlbumViewActivity extends BaseActivity {
    /**
     * Also used by VideoFragment as its argument key, where it holds a single path string.
     */
    private static final String EXTRA_MEDIA_INFOS = "mediaInfos";
    private static final String EXTRA_POSITION = "position";

    View rlRootContainer;
    Toolbar toolbar;
    TextView tvTitle;
    CustomViewPager mViewPager;
    LinearLayout mBottomToolbar;
    Toolbar toolbarEdit;
    TextView editTitle;

    /**
     * Holds the list taken from the Intent; the adapter reads it on every call, so a removal
     * changes the count and the pages.
     */
    private ArrayList<MediaInfo> mediaInfos;
    private FragmentStatePagerAdapter adapter;

    public static Intent intent(Context context, ArrayList<MediaInfo> mediaInfos, int position) {
        return new Intent(context, OnlineAlbumViewActivity.class)
                .putParcelableArrayListExtra(EXTRA_MEDIA_INFOS, mediaInfos)
                .putExtra(EXTRA_POSITION, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_album_view);
        ButterKnife.bind(this);
        BusUtil.register(this);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Runs before any new download can write the temporary-path setting.
        deleteUnfinishedDownload();
        mediaInfos = getIntent().getParcelableArrayListExtra(EXTRA_MEDIA_INFOS);
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                MediaInfo mediaInfo = mediaInfos.get(position);
                // Any media type other than TYPE_PHOTO is shown as a video.
                return mediaInfo.mediaType == MediaInfo.TYPE_PHOTO ? OnlinePhotoViewFragment.newInstance(mediaInfo.filePath)
                        : VideoFragment.newInstance(mediaInfo.filePath);
            }

            @Override
            public int getCount() {
                return mediaInfos.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are made again after a delete, so each shows the file now at its place.
                return POSITION_NONE;
            }
        };
        mViewPager.setAdapter(adapter);
        // Keeps the title on the file that is now shown.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvTitle.setText(currentMedia().fileName);
            }
        });
        // Without smooth scrolling the pager clamps an index past the end to the last page.
        // Starting on page 0 fires no onPageSelected, so the next line sets the title itself.
        mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
        tvTitle.setText(currentMedia().fileName);
    }

    /**
     * Pager positions and list indices are the same, since getItem and getCount use the list
     * directly.
     */
    private MediaInfo currentMedia() {
        return mediaInfos.get(mViewPager.getCurrentItem());
    }

    /** A download the viewer did not finish (it was closed meanwhile) leaves no temporary file. */
    private void deleteUnfinishedDownload() {
        // The setting is removed only when a download completes, so a value still present here
        // belongs to one that was cut off.
        String temp = PreferenceUtil.getInstance().getString(Constants.PREFERENCE_ONLINE_DOWNLOAD_FILE_TEMP_PATH);
        if (temp != null && !temp.isEmpty()) {
            new File(temp).delete();
        }
    }

    void clickDeleteBtn() {
        // Taken before the dialog, so the file deleted is the one shown at the tap, even if the
        // page changes before confirming.
        MediaInfo mediaInfo = currentMedia();
        getHelper().showDialog(R.string.online_album_delete_confirm, R.string.cancel, R.string.confirm, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                getHelper().showLoading(OnlineAlbumViewActivity.this);
                // The command runs on the IO scheduler, and the result is handled on the main
                // thread, where the views are touched.
                addSubscription(CameraSourceDataUtil.getSourceData().deleteMedia(mediaInfo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(cmdResult -> {
                            getHelper().dismissLoading();
                            // A non-zero status leaves the list and pages untouched.
                            if (cmdResult.status != 0) {
                                getHelper().showMessage(R.string.online_album_delete_failed);
                                return;
                            }
                            // Lets the opening screen know the camera's files changed.
                            setResult(RESULT_OK);
                            // The item is removed before notifyDataSetChanged, so the rebuilt
                            // pages read the shorter list. If the last page was deleted, the pager
                            // moves back one; for example, with 3 files and index 2 deleted it
                            // shows index 1.
                            mediaInfos.remove(mediaInfo);
                            adapter.notifyDataSetChanged();
                            if (mediaInfos.isEmpty()) {
                                finish();
                                return;
                            }
                            // When the index is unchanged the pager fires no onPageSelected, so
                            // the title is set here.
                            tvTitle.setText(currentMedia().fileName);
                        }, throwable -> {
                            L.e("OnlineAlbumViewActivity delete failed: " + throwable);
                            getHelper().dismissLoading();
                            getHelper().showMessage(R.string.online_album_delete_failed);
                        }));
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
            }
        });
    }

    /**
     * The file goes to the phone's album folder; while it comes, the online_download_* settings
     * name it, its temporary file and its folder.
     */
    void clickDownloadBtn() {
        MediaInfo mediaInfo = currentMedia();
        // The temporary file takes the media's own name inside MEDIA_TEMP_PATH.
        File temp = new File(Constants.MEDIA_TEMP_PATH, mediaInfo.fileName);
        PreferenceUtil preferences = PreferenceUtil.getInstance();
        // All four settings are written before the download starts, so a viewer opened later can
        // find the temporary file if this one closes first.
        preferences.putString(Constants.PREFERENCE_ONLINE_DOWNLOAD_FILE_PATH, mediaInfo.filePath);
        preferences.putString(Constants.PREFERENCE_ONLINE_DOWNLOAD_FILE_TEMP_PATH, temp.getPath());
        preferences.putString(Constants.PREFERENCE_ONLINE_DOWNLOAD_FILE_NAME, mediaInfo.fileName);
        preferences.putString(Constants.PREFERENCE_ONLINE_DOWNLOAD_FILE_DIR, Constants.MEDIA_PATH);
        // fromCallable delays the camera request until the download subscribes.
        VideoClipProgressFragment.download(this, Observable.fromCallable(() -> CameraUtil.get(mediaInfo.filePath).body()),
                temp, new File(Constants.MEDIA_PATH, mediaInfo.fileName), () -> {
                    // Removing only the temporary path marks the download complete, so the next
                    // deleteUnfinishedDownload leaves the file alone; the other three settings
                    // stay.
                    preferences.remove(Constants.PREFERENCE_ONLINE_DOWNLOAD_FILE_TEMP_PATH);
                    getHelper().showMessage(R.string.online_album_downloaded);
                });
    }

    void clickInfoBtn() {
        startActivity(new Intent(this, OnlineMediaInfoActivity.class).putExtra("mediaInfo", currentMedia()));
    }

    @Subscribe
    public void onCamPlayFullEvent(CamPlayFullEvent event) {
        // Full-screen play hides both the top and bottom toolbars.
        int visibility = event.isFull() ? View.GONE : View.VISIBLE;
        toolbar.setVisibility(visibility);
        mBottomToolbar.setVisibility(visibility);
    }

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        // Without the camera's Wi-Fi, none of the listed files can be reached.
        finish();
    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        super.onDestroy();
    }

    /**
     * A video of the camera's SD card, played from the camera; a tap plays or pauses it.
     */
    public static class VideoFragment extends Fragment {
        private IjkVideoView videoView;

        /**
         * Stores the path under EXTRA_MEDIA_INFOS, which onCreateView reads back.
         */
        static VideoFragment newInstance(String url) {
            Bundle args = new Bundle();
            args.putString(EXTRA_MEDIA_INFOS, url);
            VideoFragment fragment = new VideoFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The player is the whole page, built in code with no layout.
            videoView = new IjkVideoView(getActivity());
            videoView.setVideoPath(getArguments().getString(EXTRA_MEDIA_INFOS));
            videoView.setOnClickListener(v -> {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            });
            return videoView;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // A page swiped away stops playing.
            if (!isVisibleToUser && videoView != null) {
                videoView.pause();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The state pager destroys pages far from the current one, so each page's player is
            // released with its view.
            videoView.release(true);
        }
    }
}

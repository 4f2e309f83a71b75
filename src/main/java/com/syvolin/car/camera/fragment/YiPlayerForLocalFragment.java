/*
 * Plays a local video file with a clip bar. onCreateView gives the views to a ClipPlayerHelper,
 * which plays the file and tracks the chosen clip range. The play button toggles playback, and
 * pulling down finishes the activity. The save button pauses playback and opens VideoClipFragment
 * with the helper's clip start and end. Playback pauses when the page is hidden, paused or loses
 * its view.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.videoclip.controller.ClipPlayerHelper;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

/**
 * A video page of the local viewer: play and pause, seek, a tap for full screen, pull down to
 * close, and a clip bar whose chosen part the save button keeps as a new album file.
 */
public class YiPlayerForLocalFragment extends BaseFragment {
    private static final String ARG_FILE_PATH = "filePath";

    RelativeLayout rlSeekBar;
    TextView tvVideoCurrentTime;
    SeekBar videoSeekBar;
    TextView tvVideoEndTime;
    ImageView ivVdThumb;
    ImageView mPlayBtn;
    RelativeLayout flVideo;
    IjkVideoView mVideoView;
    ProgressBar loadingPB;
    PullToCloseLayout pullToCloseLayout;
    RelativeLayout rlClipBar;
    VideoCutView viewSegments;
    TextView tvSelectedVideoDuration;
    TextView tvStartTime;
    TextView tvEndTime;
    ImageView ivSaveBtn;
    LinearLayout llScaleContainer;
    TextView tvScaleRate;
    ImageView ivVideoResolution;

    private Unbinder unbinder;
    private ClipPlayerHelper playerHelper;
    /**
     * Kept for onSaveBtnClick, which hands the same file to the clip page.
     */
    private String filePath;
    private boolean isFull;

    public static YiPlayerForLocalFragment newInstance(String filePath) {
        Bundle args = new Bundle();
        args.putString(ARG_FILE_PATH, filePath);
        YiPlayerForLocalFragment fragment = new YiPlayerForLocalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yi_player_for_local, container, false);
        unbinder = ButterKnife.bind(this, view);
        filePath = getArguments().getString(ARG_FILE_PATH);
        playerHelper = new ClipPlayerHelper(mVideoView, mPlayBtn, ivVdThumb, loadingPB, videoSeekBar,
                tvVideoCurrentTime, tvVideoEndTime, viewSegments, tvSelectedVideoDuration, tvStartTime, tvEndTime);
        // Opened with 0 and 0 as start and end, whereas VideoClipFragment opens with the range it
        // was given.
        playerHelper.open(filePath, 0, 0);
        mPlayBtn.setOnClickListener(v -> playerHelper.togglePlay());
        // Pulling down finishes the whole activity, not only this page.
        pullToCloseLayout.setOnPullToCloseListener(() -> getActivity().finish());
        return view;
    }

    /**
     * A tap on the page shows the video full screen, or brings the controls back.
     */
    void onPullToCloseLayout() {
        isFull = !isFull;
        // Full screen hides the seek bar and the clip bar, and leaving it shows them again. The
        // same flag goes to the activity on the bus.
        int visibility = isFull ? View.GONE : View.VISIBLE;
        rlSeekBar.setVisibility(visibility);
        rlClipBar.setVisibility(visibility);
        BusUtil.postEvent(new CamPlayFullEvent(isFull));
    }

    void onSaveBtnClick() {
        // Paused first so this video does not keep playing behind the clip page, which plays the
        // file with its own helper.
        playerHelper.pause();
        // The clip start and end are read at the moment of the tap, and the clip page is added
        // over the activity's content.
        VideoClipFragment.newInstance(filePath, playerHelper.getClipStart(), playerHelper.getClipEnd()).show(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page swiped away stops playing.
        if (!isVisibleToUser && playerHelper != null) {
            playerHelper.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        playerHelper.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playerHelper.release();
        unbinder.unbind();
    }
}

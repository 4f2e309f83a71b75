/*
 * ClipPlayerHelper owns playback and the cut selection, and it drives the player, seek bar, time
 * labels and VideoCutView; the activity adds only the sound toggle, pull-to-close and saving. Save
 * pauses playback and hands the file, with the helper's clip start and end, to VideoClipFragment,
 * which calls onClipSaved with the written file. The activity then returns that file's path and
 * closes. The helper is paused in onPause and released in onDestroy, so it must exist from
 * onCreate onward.
 */
package com.syvolin.car.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.VideoClipFragment;
import com.syvolin.car.camera.videoclip.controller.ClipPlayerHelper;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import java.io.File;

/**
 * Plays a phone video to choose the part to publish: the cut view sets its start and end, the
 * sound can be turned off, and save keeps that part as a new album file, whose path it returns
 * (RESULT_OK, EXTRA_FILE_PATH) once saved.
 */
public class YiPlayerForPublishActivity extends BaseToolbarActivity implements VideoClipFragment.OnClipSavedListener {
    /**
     * The same key carries the input path in launch and the saved clip's path in the result
     * Intent.
     */
    public static final String EXTRA_FILE_PATH = "filePath";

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
    ImageView ivVideoResolution;
    CheckBox cbVoice;

    private ClipPlayerHelper playerHelper;
    private String filePath;

    /**
     * The caller gets the clip's path in onActivityResult under requestCode; RESULT_OK is set only
     * in onClipSaved, so closing without saving returns no RESULT_OK.
     */
    public static void launch(Activity activity, String filePath, int requestCode) {
        activity.startActivityForResult(new Intent(activity, YiPlayerForPublishActivity.class).putExtra(EXTRA_FILE_PATH, filePath), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yi_player_for_publish);
        ButterKnife.bind(this);
        setTitle(R.string.clip_title);
        filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        // The helper receives every view it drives, so it alone updates the seek bar, the time
        // labels and the cut view.
        playerHelper = new ClipPlayerHelper(mVideoView, mPlayBtn, ivVdThumb, loadingPB, videoSeekBar,
                tvVideoCurrentTime, tvVideoEndTime, viewSegments, tvSelectedVideoDuration, tvStartTime, tvEndTime);
        playerHelper.open(filePath, 0, 0);
        mPlayBtn.setOnClickListener(v -> playerHelper.togglePlay());
        // Checked sets full volume and unchecked mutes the player.
        cbVoice.setOnCheckedChangeListener((button, checked) -> mVideoView.setVolume(checked ? 1f : 0f));
        pullToCloseLayout.setOnPullToCloseListener(this::finish);
    }

    /**
     * Playback is paused so it does not keep running behind the save dialog; the clip bounds are
     * read at the moment of the tap.
     */
    void onSaveBtnClick() {
        playerHelper.pause();
        VideoClipFragment.newInstance(filePath, playerHelper.getClipStart(), playerHelper.getClipEnd()).show(this);
    }

    @Override
    public void onClipSaved(File clip) {
        // The saved file's path goes back under EXTRA_FILE_PATH together with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_PATH, clip.getPath()));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerHelper.pause();
    }

    @Override
    protected void onDestroy() {
        // The helper is released before super.onDestroy, while the video view still exists.
        playerHelper.release();
        super.onDestroy();
    }
}

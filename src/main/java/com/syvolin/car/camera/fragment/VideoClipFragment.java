/*
 * Opens over the host activity with a range of a video and immediately starts cutting that range
 * into a new file. onCreateView hands the views to a ClipPlayerHelper for the preview, then calls
 * save. save runs VideoClipper.clip on an IO thread and relays its percentages to the main thread.
 * On success the page pops itself off the back stack and passes the new file to the activity; on
 * failure it hides the progress and stays open.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.controller.ClipPlayerHelper;
import com.syvolin.car.camera.videoclip.controller.VideoClipper;
import com.syvolin.car.camera.videoclip.ui.ClipVideoView;
import com.syvolin.car.camera.videoclip.ui.SquareLayout;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

import java.io.File;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Saves the chosen part of a video as a new album file, showing the part (it can be played) and
 * the save progress; closes when the file is saved, handing it to an activity that is an
 * {@link OnClipSavedListener}.
 */
public class VideoClipFragment extends BaseFragment {
    private static final String TAG = "VideoClipFragment";
    /**
     * Argument keys that newInstance writes and onCreateView reads; the two times go unchanged to
     * both the player and the clipper.
     */
    private static final String ARG_FILE_PATH = "filePath";
    private static final String ARG_START_TIME = "startTime";
    private static final String ARG_END_TIME = "endTime";

    SquareLayout squareLayout;
    ClipVideoView mPlayerView;
    RelativeLayout rlSaveProgress;
    TextView tvProgress;
    ImageView ivPlay;
    ProgressBar pbVideoLoadProgress;
    VideoCutView viewSegments;
    TextView tvSelectedVideoDuration;
    TextView tvStartTime;
    TextView tvEndTime;
    FrameLayout flVideoPreview;
    RelativeLayout mRlClipBar;
    RelativeLayout mRlSeekBar;
    TextView mCurrentTime;
    SeekBar mSeekBar;
    TextView mFinishTime;
    ImageView mVdThumb;
    PullToCloseLayout pullToCloseLayout;

    private Unbinder unbinder;
    private ClipPlayerHelper playerHelper;
    /**
     * Set on the IO thread just before completion, and read by the completion callback on the main
     * thread.
     */
    private File clip;

    public interface OnClipSavedListener {
        void onClipSaved(File clip);
    }

    public static VideoClipFragment newInstance(String filePath, long startTime, long endTime) {
        Bundle args = new Bundle();
        args.putString(ARG_FILE_PATH, filePath);
        args.putLong(ARG_START_TIME, startTime);
        args.putLong(ARG_END_TIME, endTime);
        VideoClipFragment fragment = new VideoClipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the page over the whole activity; back closes it.
     */
    public void show(FragmentActivity activity) {
        // The page is added under TAG and put on the back stack under TAG, so close can pop
        // exactly this entry and back removes it. commitAllowingStateLoss lets it show even after
        // the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, this, TAG).addToBackStack(TAG).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_clip, container, false);
        unbinder = ButterKnife.bind(this, view);
        String filePath = getArguments().getString(ARG_FILE_PATH);
        long startTime = getArguments().getLong(ARG_START_TIME);
        long endTime = getArguments().getLong(ARG_END_TIME);
        mPlayerView.setClipRange(startTime, endTime);
        // The cut bar is disabled because the range is fixed by the arguments.
        viewSegments.setEnabled(false);
        playerHelper = new ClipPlayerHelper(mPlayerView, ivPlay, mVdThumb, pbVideoLoadProgress, mSeekBar,
                mCurrentTime, mFinishTime, viewSegments, tvSelectedVideoDuration, tvStartTime, tvEndTime);
        playerHelper.open(filePath, startTime, endTime);
        pullToCloseLayout.setOnPullToCloseListener(this::close);
        // Saving starts as soon as the view is created, with no action from the user.
        save(filePath, startTime, endTime);
        return view;
    }

    void doPlay() {
        playerHelper.togglePlay();
    }

    private void save(String filePath, long startTime, long endTime) {
        rlSaveProgress.setVisibility(View.VISIBLE);
        tvProgress.setText(getString(R.string.clip_saving, 0));
        // BackpressureMode.LATEST drops intermediate percentages when the main thread falls behind
        // and keeps only the newest.
        addSubscription(Observable.<Integer>create(emitter -> {
            try {
                // emitter::onNext is the clipper's progress callback, so each percentage it
                // reports becomes an event.
                clip = VideoClipper.clip(filePath, startTime, endTime, emitter::onNext);
                emitter.onCompleted();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(percent -> tvProgress.setText(getString(R.string.clip_saving, percent)),
                        throwable -> {
                            rlSaveProgress.setVisibility(View.GONE);
                            // After a failure the page stays open, and the user closes it by
                            // pulling down or pressing back.
                            getHelper().showMessage(R.string.clip_failed);
                        },
                        () -> {
                            getHelper().showMessage(R.string.clip_saved);
                            // close runs before the listener, so the page is already popped when
                            // the activity receives the file.
                            close();
                            if (getActivity() instanceof OnClipSavedListener) {
                                ((OnClipSavedListener) getActivity()).onClipSaved(clip);
                            }
                        }));
    }

    private void close() {
        // isAdded prevents popping after the fragment has left its activity, for example when
        // saving finishes late. POP_BACK_STACK_INCLUSIVE removes the TAG entry itself, not only
        // the entries above it.
        if (isAdded()) {
            getFragmentManager().popBackStack(TAG, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here keeps the preview from playing while the page is not in the foreground.
        playerHelper.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helper is released before unbind clears the view fields it was built from.
        playerHelper.release();
        unbinder.unbind();
    }
}

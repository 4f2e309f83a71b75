/*
 * Hosts a video player, either as a full-screen page or as an inline player page, chosen by the
 * PAGE_TYPE argument. The bound layout is wrapped in a SnsYiPlayer. The video box and seek bar are
 * resized to the video's aspect ratio whenever the video size or the orientation changes. The
 * playback position is shared across pages through the static CommunityDetailFragment.currentPos:
 * startPlay seeks to it, onPause saves it and onDestroy clears it. A full-screen page starts
 * playing as soon as its view is created, so setPlayUrl must be called before that.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.community.mediadetail.CommunityDetailFragment;
import com.syvolin.snssdk.utils.L;

public class YiVideoPlayerFragment extends Fragment {
    public static final int FULL_SCREEN_PAGE = 0;
    public static final int PLAYER_PAGE = 1;
    public static final String PAGE_TYPE = "PAGE_TYPE";

    private SnsYiPlayer mYiPlayer;

    /**
     * Package-private so the view binding class can assign these views.
     */
    ProgressBar progressLoading;
    TextView tvErrorMsg;
    LinearLayout llErrorMsgWrapper;
    RelativeLayout flVideo;
    IjkVideoView mVideoView;
    RelativeLayout rlSeekBar;
    ImageView playIcon;
    ImageView ivFullSwitch;

    private int mPageType;  //判断是全屏页面还是小屏页面
    private String playUrl;
    /**
     * The defaults give a 16:9 ratio until the player reports the real video size.
     */
    private int mVideoHeight = 9;
    private int mVideoWidth = 16;

    public static YiVideoPlayerFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt(PAGE_TYPE, pageType);
        YiVideoPlayerFragment fragment = new YiVideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments as set by newInstance; a missing PAGE_TYPE key falls back to
        // PLAYER_PAGE.
        mPageType = getArguments().getInt(PAGE_TYPE, PLAYER_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_fragment_yi_video_player, container, false);
        ButterKnife.bind(this, view);
        mYiPlayer = new SnsYiPlayer(view);
        mYiPlayer.hideControlPanel(false);
        if (mPageType == FULL_SCREEN_PAGE) {
            ivFullSwitch.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
            startPlay(playUrl);
        }
        return view;
    }

    /**
     * 扩展 View 的点击区域在上下左右
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the parent so it runs after layout, when getHitRect gives real bounds
                // in parent coordinates. The rectangle then grows by each margin, in pixels.
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                // A parent holds one TouchDelegate, so expanding a second child of the same parent
                // replaces the first child's delegate.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void startPlay(String url) {
        mYiPlayer.play(url);
        // Seeks to the position saved by the last onPause, or to 0 after onDestroy.
        mYiPlayer.seekTo(CommunityDetailFragment.currentPos, true);
    }

    public void showPlayError(String errorMsg) {
        progressLoading.setVisibility(View.GONE);
        llErrorMsgWrapper.setVisibility(View.VISIBLE);
        tvErrorMsg.setText(errorMsg);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 播放按钮扩大点击区域
        expandViewTouchDelegate(playIcon, 100, 100, 100, 100);

        // The size is read back from the player rather than from the listener arguments, and
        // stored for later orientation changes. Orientations other than landscape or portrait
        // leave the layout as it is.
        mYiPlayer.setOnVideoSizeChangedListener((player, width, height, sar_num, sar_den) -> {
            mVideoHeight = player.getVideoHeight();
            mVideoWidth = player.getVideoWidth();
            int orientation = getActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutLandScape(mVideoWidth, mVideoHeight);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutPortrait(mVideoWidth, mVideoHeight);
            }


        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mYiPlayer != null) {
            mYiPlayer.showControlPanel(0);
            mYiPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mYiPlayer != null) {
            // Lets a resumed or newly started player pick up where this one stopped.
            CommunityDetailFragment.currentPos = mYiPlayer.getCurrentPosition();
            mYiPlayer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mYiPlayer != null) {
            // onPause has already saved the position, so this reset is what stops a later
            // startPlay from resuming it.
            CommunityDetailFragment.currentPos = 0;//不继续上次播放位置
            mYiPlayer.onDestroy();
        }
        playUrl = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mYiPlayer != null) {
            mYiPlayer.onConfigurationChanged(newConfig);
        }

        // The relayout uses the last size the player reported, or the 16:9 default if none has
        // arrived yet.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换全屏时或首次进入全屏的时候，底部UI变化和视频重新布局
            ivFullSwitch.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
            layoutLandScape(mVideoWidth, mVideoHeight);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //切换小屏时或首次进入小屏时候，底部UI变化和视频重新布局
            ivFullSwitch.setImageResource(R.drawable.ic_fullscreen_white_24dp);
            layoutPortrait(mVideoWidth, mVideoHeight);
        }
    }

    private void layoutPortrait(int mVideoWidth, int mVideoHeight) {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int width       = DensityUtil.getScreenWidth(getActivity());
        // The height follows the screen width at the video's ratio. For example, a 1080-pixel-wide
        // screen and a 1920x1080 video give 1080 / 1920 * 1080 = 607.5, truncated to 607.
        int height      = (int) ((1.0 * width / mVideoWidth) * mVideoHeight);
        L.d("newConfig" + height + " : " + width);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        flVideo.setLayoutParams(layoutParams);
        mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // The seek bar goes below app_video_box (flVideo) with a 16dp gap. addRule with 0 removes
        // the ALIGN_BOTTOM rule that landscape sets.
        layoutParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(getActivity(), 16f);
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.BELOW, R.id.app_video_box);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        rlSeekBar.setBackgroundColor(Color.TRANSPARENT);
        rlSeekBar.setLayoutParams(layoutParams);
        L.d("layoutPortrait-->isFull-->" + false);

        mYiPlayer.setShowNavIcon(false);
    }

    private void layoutLandScape(int mVideoWidth, int mVideoHeight) {
        // Same width-based formula as in portrait. In landscape, though, the screen width is the
        // long side, so a video narrower than the screen takes the screen's height instead.
        int width       = Math.min(DensityUtil.getScreenWidth(getActivity()),
                (int) ((getResources().getDisplayMetrics().heightPixels * 1.0 * mVideoWidth) / mVideoHeight));
        // Example on a 1920x1080 screen: a 640x480 video gets width min(1920, 1080 * 640 / 480 =
        // 1440) = 1440 and height 1440 * 480 / 640 = 1080, while a 16:9 video fills 1920x1080.
        int height      = (int) ((width * 1.0 * mVideoHeight) / mVideoWidth);
        L.d("newConfig" + height + " : " + width);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0,0,0,0);
        flVideo.setLayoutParams(layoutParams);
        mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // In landscape the seek bar is 50dp tall and overlays the bottom of the video box instead
        // of sitting below it.
        layoutParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.height = DensityUtil.dip2px(getActivity(), 50f);
        layoutParams.addRule(RelativeLayout.BELOW, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.app_video_box);
        rlSeekBar.setLayoutParams(layoutParams);
        mYiPlayer.setShowNavIcon(true);
    }

    public void onFullSwitch() {
        // On the full-screen page the switch finishes the activity; on the inline page the player
        // toggles full screen.
        if (mPageType == FULL_SCREEN_PAGE) {
            getActivity().finish();
        } else {
            mYiPlayer.toggleFullScreen();
        }
    }

    public void onBackPressed() {
        if (mPageType == FULL_SCREEN_PAGE) {
            getActivity().finish();
        } else {
            // On the inline page, back only forces portrait orientation and leaves the page open.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}

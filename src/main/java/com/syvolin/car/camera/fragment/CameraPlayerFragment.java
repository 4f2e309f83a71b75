/*
 * Shows the camera's live stream in a GL surface. A software decoder opens the stream at
 * CameraUtil's live URL on an I/O thread, and a renderer draws its frames on demand. Bus events
 * drive the stream: a camera mode change starts it, and other pager tabs or a camera Wi-Fi loss
 * stop it, so it runs only while this page is in use. Snapshot and lens switch send commands
 * through the camera source data. Full screen swaps orientation, player height and which buttons
 * show, and posts an event for the host's toolbar.
 */
package com.syvolin.car.camera.fragment;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.HideToolbarEvent;
import com.syvolin.car.camera.event.MainTabChangeEvent;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import kaipai.tv.libffmpeg.SWDecoder;
import kaipai.tv.libffmpeg.SWRenderer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Page 0 of the camera pager: the camera's live view once it is in movie mode, with a quick
 * snapshot, the front/rear lens switch and full screen; a retry button when the stream fails.
 */
public class CameraPlayerFragment extends BaseFragment {
    /** The camera's live stream, on its HTTP port. */
    static final String LIVE_PATH = "/live";

    GLSurfaceView playerView;
    RelativeLayout rlPlayer;
    View rlLoading;
    TextView tvBuffer;
    ProgressBar progressBar;
    Button btnError;
    LinearLayout containerError;
    RelativeLayout containerNormal;
    RelativeLayout containerTips;
    RelativeLayout rlControl;
    ImageView ivExitFullscreen;
    ImageView ivPreviewFullscreen;
    FrameLayout flSnapFull;
    FrameLayout flSnap;
    View snapView;
    ImageView ivSnap;
    ProgressBar pbSnaping;
    ImageView ivSnapFull;
    ProgressBar pbSnapingFull;
    View viewC12NoSDCard;
    View ivSwitchCamera;
    View ivSwitchCameraFull;

    /**
     * One decoder lives as long as the fragment: startPreview points it at the stream again each
     * time, and stopPreview and onDestroy release its decoders.
     */
    private final SWDecoder decoder = new SWDecoder();
    /**
     * Tracked so setFullScreen ignores repeated requests and canGoBack can answer the host.
     */
    private boolean isFullScreen;
    /**
     * Set while a photo command is in flight; further snap taps are ignored until snapDone clears
     * it.
     */
    private boolean isSnapping;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so bus events reach the fragment even
        // while it has no view; startPreview and stopPreview check for that case.
        BusUtil.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_player, container, false);
        ButterKnife.bind(this, view);
        // The renderer draws with OpenGL ES 2, and only when requestRender is called, not
        // continuously.
        playerView.setEGLContextClientVersion(2);
        playerView.setRenderer(new SWRenderer());
        playerView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        ivPreviewFullscreen.setOnClickListener(v -> setFullScreen(true));
        ivExitFullscreen.setOnClickListener(v -> setFullScreen(false));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A camera already in movie mode (its mode came before this page existed) shows at once.
        if (CameraStateUtil.getInstance().isSessionStart && CameraStateUtil.getInstance().isMovieMode()) {
            startPreview();
        }
    }

    @Subscribe
    public void onTabChangeEvent(MainTabChangeEvent event) {
        // The mode-change value is tested first, so it starts the preview even if it equals 1 or
        // 2; tabs 1 and 2 stop it, and any other tab leaves it as it is.
        if (event.tab == MainTabChangeEvent.TAB_CAMERA_MODE_CHANGED) {
            startPreview();
        } else if (event.tab == 1 || event.tab == 2) {
            stopPreview();
        }
    }

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        // Full screen is left first, so orientation, player height and the host toolbar are back
        // to normal before the stream stops.
        setFullScreen(false);
        stopPreview();
    }

    private void startPreview() {
        // Before the views are bound rlLoading is null, so an early mode event does nothing;
        // onViewCreated starts the preview later if the camera is in movie mode.
        if (rlLoading == null) {
            return;
        }
        rlLoading.setVisibility(View.VISIBLE);
        containerError.setVisibility(View.GONE);
        CameraStateUtil state = CameraStateUtil.getInstance();
        // The no-SD-card notice shows only for a C12 camera whose info reports no card.
        viewC12NoSDCard.setVisibility("C12".equals(state.deviceType) && !state.getCameraInfo().hasSDCard() ? View.VISIBLE : View.GONE);
        String url = CameraUtil.url(LIVE_PATH);
        // setData and prepare run on an I/O thread while the stream opens; the result comes back
        // on the main thread, where the views can change.
        addSubscription(Observable.fromCallable(() -> {
            decoder.setData(url);
            return decoder.prepare(true, false);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(opened -> {
            L.d("CameraPlayerFragment live view " + url + " opened=" + opened + " " + decoder.getWidth() + "x" + decoder.getHeight());
            // The views may be gone by the time the stream opens; the result is then dropped.
            if (rlLoading == null) {
                return;
            }
            rlLoading.setVisibility(View.GONE);
            if (opened) {
                playerView.setVisibility(View.VISIBLE);
                playerView.requestRender();
                containerNormal.setVisibility(View.VISIBLE);
            } else {
                showError();
            }
        }));
    }

    private void stopPreview() {
        // The decoder is released even when there is no view; the views are hidden only if they
        // exist.
        decoder.destroyAllDecoders();
        if (rlLoading != null) {
            rlLoading.setVisibility(View.GONE);
            containerNormal.setVisibility(View.GONE);
        }
    }

    private void showError() {
        containerNormal.setVisibility(View.GONE);
        containerError.setVisibility(View.VISIBLE);
    }

    /**
     * Retry handler: runs the whole open again, which also hides the error container.
     */
    void onErrorBtnClick() {
        startPreview();
    }

    void onQuickSnapClick(View view) {
        if (isSnapping || !CameraStateUtil.getInstance().isSessionStart) {
            return;
        }
        isSnapping = true;
        // A tap on the full-screen snap button updates the full-screen icon and spinner; any other
        // view updates the normal pair.
        boolean full = view == flSnapFull;
        (full ? ivSnapFull : ivSnap).setVisibility(View.INVISIBLE);
        (full ? pbSnapingFull : pbSnaping).setVisibility(View.VISIBLE);
        // Status 0 counts as taken; any other status or a thrown error counts as a failure, and
        // both paths end in snapDone.
        addSubscription(CameraSourceDataUtil.getSourceData().takePhoto()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> snapDone(full, cmdResult.status == 0), throwable -> snapDone(full, false)));
    }

    private void snapDone(boolean full, boolean taken) {
        // Cleared before the view check, so snapping works again even if the view went away
        // meanwhile.
        isSnapping = false;
        if (ivSnap == null) {
            return;
        }
        (full ? ivSnapFull : ivSnap).setVisibility(View.VISIBLE);
        (full ? pbSnapingFull : pbSnaping).setVisibility(View.GONE);
        if (taken) {
            // A successful shot flashes snapView for 150 ms.
            snapView.setVisibility(View.VISIBLE);
            snapView.postDelayed(() -> snapView.setVisibility(View.GONE), 150);
        }
        getHelper().showMessage(taken ? R.string.snap_success : R.string.snap_failure);
    }

    void switchCamera(View view) {
        // Without a camera session the tap is ignored.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            return;
        }
        addSubscription(CameraSourceDataUtil.getSourceData().switchCamera()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    // After a successful switch the stream is reopened so the view shows the other
                    // lens; an error only shows the disconnected message.
                    if (cmdResult.status == 0) {
                        startPreview();
                    }
                }, throwable -> getHelper().showMessage(R.string.disconnected_camera)));
    }

    /**
     * Full screen turns the phone to landscape and hides the bars above the pager.
     */
    private void setFullScreen(boolean fullScreen) {
        // Does nothing when already in the requested state or when the views are not bound.
        if (isFullScreen == fullScreen || rlControl == null) {
            return;
        }
        isFullScreen = fullScreen;
        getActivity().setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup.LayoutParams params = rlPlayer.getLayoutParams();
        // Full screen fills the parent; the normal height comes from camera_player_height.
        params.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
                : getResources().getDimensionPixelSize(R.dimen.camera_player_height);
        rlPlayer.setLayoutParams(params);
        rlControl.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        ivPreviewFullscreen.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        ivExitFullscreen.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        flSnapFull.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        ivSwitchCameraFull.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        BusUtil.postEvent(new HideToolbarEvent(fullScreen));
    }

    /**
     * True only while full screen; goBack then returns to portrait instead of the host handling
     * back.
     */
    public boolean canGoBack() {
        return isFullScreen;
    }

    public void goBack() {
        setFullScreen(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // GLSurfaceView must be told of resume and pause so its render thread and GL context
        // follow the fragment's lifecycle.
        playerView.onResume();
    }

    @Override
    public void onPause() {
        playerView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        BusUtil.unregister(this);
        // Releases the decoder when the fragment ends, even if no stop event came.
        decoder.destroyAllDecoders();
        super.onDestroy();
    }
}

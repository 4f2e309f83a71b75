/*
 * Shows a non-cancelable, retained update dialog with a version name and update log that moves
 * from asking, to showing download progress, to confirming cancellation. It observes
 * `DownloadBiz`: callers register it with `registeObserver`, and `onDestroy` unregisters it.
 * Progress events move the bar and its percent label, and completion or error dismisses the
 * dialog. The right button installs an APK that is already downloaded, or else switches to
 * progress mode (animated when a bar exists) and then calls the listener's right-button callback.
 * Setters chain and must run before the view is created, because `onCreateView` reads `version`,
 * `updatelog` and `versionCode`.
 */
package com.syvolin.update;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UpdateDialogFragment extends DialogFragment implements DownloadBiz.DownloadObserver {

    @Override
    public void onComplete() {
        Log.e("update", "onComplete ");
        dismiss();
    }

    @Override
    public void onError() {
        dismiss();
    }

    public UpdateDialogFragment registeObserver() {
        DownloadBiz.getInstance().addObserver(this);
        return this;
    }

    public UpdateDialogFragment unregisteObserver() {
        DownloadBiz.getInstance().deleteObserver(this);
        return this;
    }

    @Override
    public void onDestroy() {
        unregisteObserver();
        super.onDestroy();
    }

    /**
     * Sets `isDismiss` so a pending button animation does not switch modes afterwards. Dismissing
     * while allowing state loss lets observer callbacks close the dialog even after the activity
     * has saved its state.
     */
    @Override
    public void dismiss() {
        this.isDismiss = true;
        super.dismissAllowingStateLoss();
    }

    /**
     * For example, a bar 400 px wide at 25 gives `completedWidth` 100; a 40 px label then sits at
     * left + 80. The product is divided in int before conversion, so 333 × 50 / 100 gives 166.
     */
    @Override
    public void onProgress(int progress) {
        Log.e("update", "onProgress  progress=" + progress);
        if (progressBar != null) {
            progressBar.setProgress(progress);


            if (tvProgress != null) {

                float startLeft = progressBar.getX();
                int progressBarWidth = progressBar.getWidth();
                float completedWidth = (progressBarWidth * progress) / 100;

                // Center the percentage text on the end of the completed part,
                // but never let it move past the left edge of the progress bar.
                float x = startLeft + completedWidth - (tvProgress.getWidth() / 2);
                if (x < startLeft) {
                    x = startLeft;
                }
                tvProgress.setX(x);
            }
        }

        // The text is updated even when there is no progress bar.
        if (tvProgress != null) {
            tvProgress.setText(progress + "%");
        }
    }

    public interface SimpleDialogClickListener {
        public void onDialogLeftBtnClick(UpdateDialogFragment dialog);

        public void onDialogRightBtnClick(UpdateDialogFragment dialog);

        /**
         * Supplies an empty left-button callback, so subclasses need only implement the right one.
         */
        public abstract class SimpleListener implements SimpleDialogClickListener {

            @Override
            public void onDialogLeftBtnClick(UpdateDialogFragment dialog) {
            }
        }
    }

    public static final String TAG = "UpdateDialogFragment";

    /**
     * `showMode` starts at `MODE_ASK` (0), becomes `MODE_SHOW_PROGRESS` after the right button is
     * clicked, and becomes `MODE_PAUSE_PROGRESS` after the first left click during a download.
     */
    private static final int MODE_ASK = 0;
    private static final int MODE_SHOW_PROGRESS = 1;
    private static final int MODE_PAUSE_PROGRESS = 2;
    private Button btnAntsDialogLeft;
    private Button btnAntsDialogRight;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private View contentView;
    private SimpleDialogClickListener mListener;
    private int showMode;
    private boolean isDismiss;
    private TextView tvVersion;
    private TextView tvUpdatelog;
    private String version;
    private int versionCode;
    private String updatelog;
    private int dialogID = 0;


    public static UpdateDialogFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Always non-cancelable, so the dialog closes only through its buttons or through download
     * events.
     */
    public static UpdateDialogFragment newInstance(SimpleDialogClickListener listener) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setDialogClickListener(listener);
        fragment.cancelable(false); // 设置点击dialog 外围是否关闭
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Retaining the instance keeps the fields and mode across rotation.
        setRetainInstance(true); // 设置屏幕旋转时 dialog 不会销毁
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // A view given through `setContentView` replaces the inflated layout; it must contain both
        // button ids, since their listeners are set without null checks.
        View rootView = contentView;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gragment_update, container);
        }

        tvVersion = (TextView) rootView.findViewById(R.id.tv_version);
        if (!TextUtils.isEmpty(version)) {
            tvVersion.setText(version);
        }

        tvUpdatelog = (TextView) rootView.findViewById(R.id.tv_updatelog);
        if (!TextUtils.isEmpty(updatelog)) {
            tvUpdatelog.setText(updatelog);
        }

        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress);
        tvProgress = (TextView) rootView.findViewById(R.id.tv_progress);

        btnAntsDialogLeft = (Button) rootView.findViewById(R.id.update_left_btn);
        btnAntsDialogLeft.setOnClickListener(btnClickListener);


        btnAntsDialogRight = (Button) rootView.findViewById(R.id.update_right_btn);
        btnAntsDialogRight.setOnClickListener(btnClickListener);

        // If the final APK for `versionCode` already exists, the right button offers installation
        // straight away.
        if (DownloadBiz.getInstance().isDownloaded(versionCode)) {
            btnAntsDialogRight.setText("立即安装");
        }

        return rootView;
    }

    public void show(FragmentManager manager) {
        this.show(manager, TAG);
    }

    public void show(FragmentManager manager, SimpleDialogClickListener listener) {
        setDialogClickListener(listener);
        this.show(manager, TAG);
    }

    /**
     * Any exception from beginning the transaction is printed and ignored, in which case the
     * dialog simply does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            show(ft, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Running pending transactions makes the dialog attached by the time `show` returns.
        int backStackId = super.show(transaction, tag);
        getFragmentManager().executePendingTransactions();
        return backStackId;
    }

    public UpdateDialogFragment cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }


    public int getDialogID() {
        return dialogID;
    }

    public UpdateDialogFragment setDialogID(int dialogID) {
        this.dialogID = dialogID;
        return this;
    }

    public UpdateDialogFragment setDialogClickListener(SimpleDialogClickListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public UpdateDialogFragment setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }


    public String getVersion() {
        return version;
    }

    public UpdateDialogFragment setVersion(String version) {
        this.version = version;
        return this;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public UpdateDialogFragment setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public UpdateDialogFragment setUpdatelog(String updatelog) {
        this.updatelog = updatelog;
        return this;
    }


    private View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.update_left_btn) {

                // In ask mode the listener is notified, any running download is stopped, and the
                // dialog closes.
                if (showMode == MODE_ASK) {
                    if (mListener != null) {
                        mListener.onDialogLeftBtnClick(UpdateDialogFragment.this);
                    }
                    DownloadBiz.getInstance().stopDownload();
                    dismiss();
                } else if (showMode == MODE_SHOW_PROGRESS) {
                    // The first click during a download only asks for confirmation; a second click
                    // in pause mode stops the download and closes.
                    showMode = MODE_PAUSE_PROGRESS;
                    btnAntsDialogLeft.setText("确认取消下载");
                } else if (showMode == MODE_PAUSE_PROGRESS) {
                    DownloadBiz.getInstance().stopDownload();
                    dismiss();
                }

            } else if (v.getId() == R.id.update_right_btn) {

                // Installation is chosen by checking the final file again at click time, not by
                // the label set in `onCreateView`.
                if (DownloadBiz.getInstance().isDownloaded(versionCode)) {

//                    *** 进行安装 ***
                    DownloadBiz.getInstance().install(versionCode);
                    dismiss();
                } else {
                    if (progressBar != null) {

                        // Shrinks the button to the bar's minimum height so it seems to collapse
                        // into the bar; for example, 8 / 48 gives about 0.167. The mode switch
                        // waits for the 500 ms animation to end.
                        float startScale = ((float) progressBar.getMinimumHeight()) / btnAntsDialogRight.getHeight();
                        btnAntsDialogRight.setText("");
                        btnAntsDialogRight.animate().scaleY(startScale).setDuration(500).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // If the dialog was dismissed during the animation, the mode
                                // switch and the listener call are skipped.
                                if (isDismiss) {
                                    return;
                                }
                                showMode = MODE_SHOW_PROGRESS;
                                btnAntsDialogLeft.setText("取消");
                                btnAntsDialogRight.setVisibility(View.GONE);
                                if (tvProgress != null) {
                                    tvProgress.setVisibility(View.VISIBLE);
                                }
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                                if (mListener != null) {
                                    mListener.onDialogRightBtnClick(UpdateDialogFragment.this);
                                }
                            }
                        }).start();
                    } else {
                        // Without a progress bar, the dialog switches to progress mode at once,
                        // with no animation.
                        showMode = MODE_SHOW_PROGRESS;
                        btnAntsDialogLeft.setText("取消");
                        btnAntsDialogRight.setVisibility(View.GONE);
                        if (tvProgress != null) {
                            tvProgress.setVisibility(View.VISIBLE);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        if (mListener != null) {
                            mListener.onDialogRightBtnClick(UpdateDialogFragment.this);
                        }
                    }
                }


            }
        }
    };

    /**
     * 是否只显示一个按钮
     */
    private boolean isSigleButton = false;

    public UpdateDialogFragment singleButton() {
        isSigleButton = true;
        return this;
    }
}

/*
 * Uses ButterKnife to bind the circular image, progress bar, percentage text and cancel button of
 * a VideoClipProgressFragment, and sends debounced taps on the cancel button to
 * onCancelDownloadBtnClick. unbind reverses this once: it clears the four fields, then removes the
 * listener through the private copy of the button view.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CircleImageView;

public class VideoClipProgressFragment_ViewBinding<T extends VideoClipProgressFragment> implements Unbinder {
    protected T target;

    /**
     * Still holds the button after unbind has nulled target.tvCancelDownloadBtn, so the listener
     * can be removed.
     */
    private View tvCancelDownloadBtnView;

    public VideoClipProgressFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.circleImageView = Utils.findRequiredViewAsType(source, R.id.mCircleImageView, "field 'circleImageView'", CircleImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.tvPercentage = Utils.findRequiredViewAsType(source, R.id.tvPercentage, "field 'tvPercentage'", TextView.class);
        // One lookup serves both the TextView field and the click listener; a missing id throws
        // IllegalStateException naming both.
        View tvCancelDownloadBtn = Utils.findRequiredView(source, R.id.tvCancelDownloadBtn, "field 'tvCancelDownloadBtn' and method 'onCancelDownloadBtnClick'");
        target.tvCancelDownloadBtn = Utils.castView(tvCancelDownloadBtn, R.id.tvCancelDownloadBtn, "field 'tvCancelDownloadBtn'", TextView.class);
        tvCancelDownloadBtnView = tvCancelDownloadBtn;
        tvCancelDownloadBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelDownloadBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second call, since target is nulled as the final step.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.circleImageView = null;
        target.progressBar = null;
        target.tvPercentage = null;
        target.tvCancelDownloadBtn = null;

        tvCancelDownloadBtnView.setOnClickListener(null);
        tvCancelDownloadBtnView = null;

        this.target = null;
    }
}

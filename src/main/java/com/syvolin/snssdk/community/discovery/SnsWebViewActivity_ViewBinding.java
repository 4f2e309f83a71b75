/*
 * Binds SnsWebViewActivity's title bar and progress bar from the given view in its constructor,
 * and clears them again in unbind, which may run only once.
 */
package com.syvolin.snssdk.community.discovery;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.widget.WebViewTitleBar;

/**
 * ButterKnife binding of the web page's title bar and progress bar.
 */
public class SnsWebViewActivity_ViewBinding<T extends SnsWebViewActivity> implements Unbinder {
    protected T target;

    public SnsWebViewActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if either view is missing from the layout or is of another type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", WebViewTitleBar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.progressBar = null;
        this.target = null;
    }
}

/*
 * Binds a BaseAlbumFragment's views to its fields. The constructor looks up the list, the shrink
 * button, the no-photo layout and the swipe-refresh widget in the root view, and it sends
 * debounced clicks on the shrink button to changeExpandMode. unbind undoes all of this and works
 * only once per binding.
 */
package com.syvolin.car.camera.base;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class BaseAlbumFragment_ViewBinding<T extends BaseAlbumFragment> implements Unbinder {
    protected T target;
    /**
     * Kept so that unbind can still detach the click listener after the fragment's own field has
     * been cleared.
     */
    private View view2131296516;

    public BaseAlbumFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.fabShrink, "field 'fabShrink' and method 'changeExpandMode'");
        target.fabShrink = Utils.castView(view, R.id.fabShrink, "field 'fabShrink'", FloatingActionButton.class);
        this.view2131296516 = view;
        // The debouncing listener ignores a second click that arrives right after the first one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickViewOld) {
                target.changeExpandMode();
            }
        });
        target.rlNoPhoto = Utils.findRequiredViewAsType(source, R.id.rlNoPhoto, "field 'rlNoPhoto'", RelativeLayout.class);
        target.mSwipeRefreshWidget = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mSwipeRefreshWidget'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mRecyclerView = null;
        target.fabShrink = null;
        target.rlNoPhoto = null;
        target.mSwipeRefreshWidget = null;
        // Removing the listener drops the listener's reference to the fragment.
        this.view2131296516.setOnClickListener(null);
        this.view2131296516 = null;
        this.target = null;
    }
}

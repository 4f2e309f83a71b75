/*
 * Adds a presenter to BaseFragment. createPresenter runs in onCreate before the base class's
 * onCreate, subscribe runs from onViewCreated, and onDestroy unsubscribes the presenter before the
 * base teardown.
 */
package com.syvolin.carcamerabase.mvp;

import android.os.Bundle;
import android.view.View;

import com.syvolin.carcamerabase.base.BaseFragment;

/**
 * A page with a presenter: created with the page, subscribed once its views exist, and
 * unsubscribed (with the subscriptions it keyed in CompositeSubscriptionHelper) when it goes.
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment {
    protected P mvpPresenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null presenter is allowed, because both uses are guarded.
        if (mvpPresenter != null) {
            mvpPresenter.subscribe();
        }
    }

    @Override
    public void onDestroy() {
        if (mvpPresenter != null) {
            mvpPresenter.unsubscribe();
            // Also ends whatever was keyed to the presenter in the shared helper, which is
            // separate from the page's own key.
            CompositeSubscriptionHelper.getInstance().unsubscribe(mvpPresenter);
        }
        super.onDestroy();
    }
}

/*
 * Each page reuses its host screen's DialogHelper, keeps its own Rx subscriptions and forwards
 * permission answers to PermissionResults. In onDestroy it closes the loading dialog and ends both
 * its own subscriptions and those keyed to it in CompositeSubscriptionHelper.
 */
package com.syvolin.carcamerabase.base;

import android.support.v4.app.Fragment;

import com.syvolin.car.camera.permission.PermissionResults;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's pages: their dialogs, the Rx subscriptions that end with them and the answers
 * to their permission requests.
 */
public class BaseFragment extends Fragment {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private DialogHelper helper;
    /** Set by a page once its views are ready. */
    protected boolean isCreated;

    /**
     * The screen's helper: one page may show the loading dialog that another page dismisses.
     */
    public DialogHelper getHelper() {
        if (helper == null) {
            // Outside a BaseActivity the page gets its own helper for whatever getActivity returns
            // at the first call; the result is cached, so it never changes afterwards.
            helper = getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).getHelper() : new DialogHelper(getActivity());
        }
        return helper;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResults.dispatch(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // Only a helper already obtained is used, so destruction never creates one; since it is
        // usually the screen's, this also closes a loading dialog that the screen or another page
        // opened.
        if (helper != null) {
            helper.dismissLoading();
        }
        subscriptions.unsubscribe();
        CompositeSubscriptionHelper.getInstance().unsubscribe(this);
        super.onDestroy();
    }
}

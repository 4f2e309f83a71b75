/*
 * Each screen lazily makes one DialogHelper, which its BaseFragment pages reuse. It collects its
 * own Rx subscriptions in a CompositeSubscription, reports resume and pause to analytics, and
 * passes permission answers to PermissionResults after the framework has handled them. onDestroy
 * marks the screen destroyed, closes the loading dialog, and ends both its own subscriptions and
 * any keyed to it in CompositeSubscriptionHelper.
 */
package com.syvolin.carcamerabase.base;

import android.support.v7.app.AppCompatActivity;

import com.syvolin.car.camera.permission.PermissionResults;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: its dialogs, the Rx subscriptions that end with it, its analytics
 * page views and the answers to its permission requests.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Once onDestroy has unsubscribed it, RxJava 1 unsubscribes anything added later at once, so
     * addSubscription after destruction never runs the work.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private DialogHelper helper;
    /**
     * Set as the first step of onDestroy so code running during teardown can see it; it is never
     * reset.
     */
    private boolean destroyed;

    public DialogHelper getHelper() {
        if (helper == null) {
            helper = new DialogHelper(this);
        }
        return helper;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengStatistic.UmengOnResume(this);
    }

    @Override
    protected void onPause() {
        UmengStatistic.UmengOnPause(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResults.dispatch(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // getHelper here creates a helper if none exists yet; its constructor only stores this
        // context.
        getHelper().dismissLoading();
        subscriptions.unsubscribe();
        CompositeSubscriptionHelper.getInstance().unsubscribe(this);
        super.onDestroy();
    }
}

package com.syvolin.carcamerabase.base;

import android.support.v7.app.AppCompatActivity;

import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: its dialogs, and the Rx subscriptions that end with it.
 */
public class BaseActivity extends AppCompatActivity {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private DialogHelper helper;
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
    protected void onDestroy() {
        destroyed = true;
        getHelper().dismissLoading();
        subscriptions.unsubscribe();
        CompositeSubscriptionHelper.getInstance().unsubscribe(this);
        super.onDestroy();
    }
}

package com.syvolin.snssdk.community.upload;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.base.IBaseView;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters of pages that post media; their requests are kept in
 * compositeSubscription and end with the page.
 */
public class UploadPresenter extends BasePresenter<IBaseView> {
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    public UploadPresenter(IBaseView view) {
        super(view);
    }

    @Override
    public void unsubscribe() {
        compositeSubscription.clear();
        super.unsubscribe();
    }
}

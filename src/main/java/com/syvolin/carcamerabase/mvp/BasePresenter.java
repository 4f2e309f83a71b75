/*
 * MvpFragment calls subscribe from onViewCreated and unsubscribe from onDestroy.
 */
package com.syvolin.carcamerabase.mvp;

/**
 * A page's presenter: subscribe when the page's views are ready, unsubscribe when it goes.
 */
public interface BasePresenter {
    void subscribe();

    void unsubscribe();
}

/*
 * Lets BasePresentFragment end any presenter's work without knowing its type.
 */
package com.syvolin.snssdk.base;

/**
 * A screen's presenter. unsubscribe ends its requests when the screen goes.
 */
public interface IBasePresenter {

    void unsubscribe();
}

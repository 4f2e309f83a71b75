/*
 * Two calls: whether Back stays within the page, and taking that step back.
 */
package com.syvolin.carcamerabase.listener;

/**
 * A page that handles Back itself while it can go back (an edit mode, a sub-page).
 */
public interface IBackListener {
    boolean canGoBack();

    void onBackPressed();
}

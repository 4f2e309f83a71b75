/*
 * Gives community pages a presenter and a choice of when to load data. The presenter is made in
 * onCreate, before onCreateView calls initView, so view code can already use getPresenter. The
 * visibility hint decides whether onActivityCreated calls fetchData. onDestroy ends the
 * presenter's requests.
 */
package com.syvolin.snssdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syvolin.snssdk.YiSnsSdk;

/**
 * A community page with a presenter, made in onCreate before the view is built. A page made
 * off screen (a pager's neighbour) loads its data through fetchData() once its view is ready; a
 * page made on screen loads from its own view code, and the pagers that host these pages reload
 * a page when it is selected.
 */
public abstract class BasePresentFragment<P extends IBasePresenter> extends BaseFragment {
    private P presenter;
    /**
     * Starts true, so a page that never gets a visibility hint, one not hosted by a pager, never
     * fetches in onActivityCreated.
     */
    protected boolean isVisibleToUser = true;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, before initView runs, so subclasses can call getPresenter while building
        // their views.
        presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a page marked not visible loads here; a visible page loads from its own view code.
        if (!isVisibleToUser) {
            fetchData();
        }
    }

    /**
     * Empty by default; pages that load off screen override it.
     */
    public void fetchData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    protected void showMessage(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public boolean isLogin() {
        // Needs YiSnsSdk.init to have run; before that the user manager is null.
        return YiSnsSdk.getUserManager().isLogin();
    }

    public void Login() {
        YiSnsSdk.getUserManager().requestLogin(getActivity());
    }

    @Override
    public void onDestroy() {
        // Checked because createPresenter may return null.
        if (presenter != null) {
            presenter.unsubscribe();
        }
        super.onDestroy();
    }
}

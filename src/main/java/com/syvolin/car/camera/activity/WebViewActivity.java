/*
 * Loads the URL passed by launch into a LoadingWebView and learns of failure through the
 * LoadListener callback, which swaps the page for a failure text and a retry button. showPage
 * swaps them back before every load, so each try starts from a clean screen. Back steps through
 * the page's history before it closes the activity.
 */
package com.syvolin.car.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.view.LoadingWebView;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

/**
 * The in-app browser (store, forum, instructions): a page with its title, a failure text
 * and a retry button when it cannot load; back goes back in the page's history first.
 */
public class WebViewActivity extends BaseToolbarActivity implements LoadingWebView.LoadListener {
    LoadingWebView mLoadingWebViewFAQ;
    ImageView ivRight;
    Button btRecall;
    TextView textLoadFail;

    /**
     * onCreate reads both extras back; a null or empty title shows as an empty toolbar title.
     */
    public static void launch(Context context, String title, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra(Constants.INTENT_KEY_WEBLOAD_TITLE, title)
                .putExtra(Constants.INTENT_KEY_WEBLOAD_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        String title = getIntent().getStringExtra(Constants.INTENT_KEY_WEBLOAD_TITLE);
        setTitle(TextUtils.isEmpty(title) ? "" : title);
        // The listener is set before loadUrl so that a failure of the first load also reaches
        // onLoadFailed.
        mLoadingWebViewFAQ.setLoadListener(this);
        // Retry hides the failure views first and then reloads the web view's current page, not
        // the launch URL.
        btRecall.setOnClickListener(v -> {
            showPage();
            mLoadingWebViewFAQ.reload();
        });
        showPage();
        mLoadingWebViewFAQ.loadUrl(getIntent().getStringExtra(Constants.INTENT_KEY_WEBLOAD_URL));
    }

    private void showPage() {
        textLoadFail.setVisibility(View.GONE);
        btRecall.setVisibility(View.GONE);
        mLoadingWebViewFAQ.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed() {
        // INVISIBLE rather than GONE keeps the web view's space in the layout while the failure
        // text shows.
        mLoadingWebViewFAQ.setVisibility(View.INVISIBLE);
        textLoadFail.setVisibility(View.VISIBLE);
        btRecall.setVisibility(View.VISIBLE);
    }

    void onRightClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back stays in the activity only while the page has history; after that it closes the
        // activity as usual.
        if (mLoadingWebViewFAQ.canGoBack()) {
            mLoadingWebViewFAQ.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

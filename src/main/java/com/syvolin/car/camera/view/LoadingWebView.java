/*
 * A WebView with JavaScript on, a 3 dp progress bar along its top and a load-failure callback. The
 * view client shows the bar when a page starts and hides it when the page finishes. The chrome
 * client moves the bar with the load percentage. Both forms of the error callback lead to failed,
 * which hides the bar and tells the listener if one is set.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top while a page loads, that tells its listener
 * when the main page fails to load.
 */
public class LoadingWebView extends WebView {
    private final ProgressBar progressBar;
    private LoadListener loadListener;

    public interface LoadListener {
        void onLoadFailed();
    }

    public LoadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView's layout params take width, height, x and y, so the bar spans the full width at
        // the top left.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                failed();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The newer form also reports errors of images, scripts and other subresources, so
                // only main-frame errors count as a failed load.
                if (request.isForMainFrame()) {
                    failed();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The page reports 0 to 100, which matches the bar's default maximum of 100.
                progressBar.setProgress(newProgress);
            }
        });
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * The listener is optional. The bar is hidden whether or not a listener is set.
     */
    private void failed() {
        progressBar.setVisibility(View.GONE);
        if (loadListener != null) {
            loadListener.onLoadFailed();
        }
    }
}

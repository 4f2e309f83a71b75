/*
 * Hosts a WebView that loads the URL extra with an Accept-Language header and shows the TITLE
 * extra in the title bar. The back key and the title bar's left button both go through doback,
 * which steps back through WebView history before leaving the screen. The close button finishes
 * the activity at once. MyWebViewClient keeps link navigation inside the WebView and shows the
 * close button once there is history. MyWebChromeClient mirrors page-load progress in the progress
 * bar.
 */
package com.syvolin.snssdk.community.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.widget.WebViewTitleBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SnsWebViewActivity extends BaseActivity {
    /**
     * These extra keys are read in onCreate. BannerFragment puts the banner's link URL and name
     * under them.
     */
    public final static String URL ="url";
    public final static String TITLE ="title";
    protected WebViewTitleBar titleBar;
    protected WebView mWebView;
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets the content view, so it must run before titleBar or the webview lookup is
        // used. Subclasses can override it.
        initView();
        final String url = getIntent().getStringExtra(URL);
        titleBar.setMiddleTitle(getIntent().getStringExtra(TITLE));
        titleBar.setListener(new WebViewTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
               onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onCloseClick() {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js,加载图片等
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // This replaces the whole user agent string with the literal value; it does not append to
        // the default.
        webSettings.setUserAgentString("User-Agent:Android");//设置user-agent

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());


        Map<String, String> extraHeaders = new HashMap<String, String>();

        // The header takes Locale.toString form, for example "en_US" for US English, not the
        // hyphenated "en-US" form.
        extraHeaders.put("Accept-Language", Locale.getDefault().toString());
        L.d("Accept-Language : " + Locale.getDefault().toString());
        // A missing or empty URL leaves the WebView blank and loads nothing.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url, extraHeaders);
        }
    }

    protected void initView() {
        setContentView(R.layout.sns_webview_activity);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to doback, so the default key handling never
        // closes the activity while history remains.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doback();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        doback();
    }

    private void doback() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // This calls super.onBackPressed because calling this class's onBackPressed would lead
            // straight back into doback and loop.
            super.onBackPressed();
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL loads in this same WebView, and returning true stops the system from
            // handling the link elsewhere. Once the close button is shown, it is never hidden
            // again.
            view.loadUrl(url);
            if(view.canGoBack()){
                titleBar.setCloseVisible(true);
            }


            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows the bar again if it was hidden and
            // updates the progress, so each new navigation brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressBar.getVisibility() == View.GONE) {//开始加载网页时显示进度条
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);//设置进度值
            }



            super.onProgressChanged(view, newProgress);
        }
    }
}

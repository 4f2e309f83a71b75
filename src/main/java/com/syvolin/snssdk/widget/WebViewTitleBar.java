/*
 * Extends CustomTitleBar with a close view placed right after back and hidden until
 * setCloseVisible(true). setListener wires all four click handlers through one listener that also
 * has onCloseClick.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.syvolin.snssdk.R;

/**
 * The web page's title bar: back steps back through the page's history, close (shown once there
 * is a history) leaves.
 */
public class WebViewTitleBar extends CustomTitleBar {
    private final TextView close;

    public interface TitleClickListener extends CustomTitleBar.TitleClickListener {
        void onCloseClick();
    }

    public WebViewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        close = addText(R.string.sns_close, 0);
        // addText appends at the end, so the view is moved to index 1, between back and the title.
        removeView(close);
        addView(close, 1);
        close.setVisibility(View.GONE);
    }

    public void setListener(TitleClickListener listener) {
        setTitleClickListener(listener);
        close.setOnClickListener(v -> listener.onCloseClick());
    }

    public void setCloseVisible(boolean visible) {
        close.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

/*
 * A SwipeRefreshLayout that adds no behaviour of its own; both constructors only pass through, and
 * the attribute form is the one layout inflation calls.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The community's pull-to-refresh layout.
 */
public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    public BaseSwipeRefreshLayout(Context context) {
        super(context);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

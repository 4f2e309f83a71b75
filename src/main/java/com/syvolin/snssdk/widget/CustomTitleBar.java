/*
 * A horizontal bar built in code from three TextViews: a left one labelled back, a middle title
 * that takes all spare width, and an empty right one. When the context is an Activity, the left
 * view calls onBackPressed until setTitleClickListener replaces all three click handlers.
 * Subclasses add further views through addText.
 */
package com.syvolin.snssdk.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;

/**
 * A screen's title bar: back on the left (going back unless a listener is set), the title in the
 * middle, an action on the right.
 */
public class CustomTitleBar extends LinearLayout {
    protected final TextView left;
    protected final TextView middle;
    protected final TextView right;

    public interface TitleClickListener {
        void onLeftClick();

        void onMiddleClick();

        void onRightClick();
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left = addText(R.string.sns_back, 0);
        middle = addText(0, 1);
        middle.setGravity(Gravity.CENTER);
        right = addText(0, 0);
        // Any other context, such as a wrapper around an activity, leaves the back view with no
        // click handler.
        if (context instanceof Activity) {
            left.setOnClickListener(v -> ((Activity) context).onBackPressed());
        }
    }

    protected TextView addText(int textRes, float weight) {
        TextView view = new TextView(getContext());
        if (textRes != 0) {
            view.setText(textRes);
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.sns_title_padding);
        view.setPadding(padding, padding, padding, padding);
        // A positive weight gets width 0 so LinearLayout hands it the leftover space; weight 0
        // wraps its content.
        addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setMiddleTitle(String title) {
        middle.setText(title);
    }

    public void setTitleClickListener(TitleClickListener listener) {
        // This replaces the back handler set in the constructor.
        left.setOnClickListener(v -> listener.onLeftClick());
        middle.setOnClickListener(v -> listener.onMiddleClick());
        right.setOnClickListener(v -> listener.onRightClick());
    }
}

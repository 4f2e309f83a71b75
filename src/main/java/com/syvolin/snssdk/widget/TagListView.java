/*
 * A ViewGroup that places children left to right and starts a new row when the next child would
 * pass the width. setTags replaces all children with one "#"-prefixed TextView per tag. onMeasure
 * and onLayout run the same wrapping walk, the first to find the total height and the second to
 * place the children, so the two must stay in step.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.snssdk.R;

import java.util.List;

/**
 * Tags in rows that wrap at the view's width, each a tap target.
 */
public class TagListView extends ViewGroup {
    private OnTagClickListener listener;

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.sns_title_padding);
        for (String tag : tags) {
            TextView view = new TextView(getContext());
            view.setText("#" + tag);
            view.setTextColor(0xFF1B68FE);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            // The listener is read at click time, so setOnTagClickListener may be called before or
            // after setTags.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(tag);
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps a child wider than the row alone on its own row instead of
            // starting with an empty row.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the rows above plus the tallest child of the last row; rows of 40 and 50 with
        // a last row of 30 give y = 90 and 120, which resolveSize then fits to the spec.
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Wrapping here uses the laid-out width r - l, while onMeasure used the width from the
            // spec.
            if (x > 0 && x + child.getMeasuredWidth() > r - l) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}

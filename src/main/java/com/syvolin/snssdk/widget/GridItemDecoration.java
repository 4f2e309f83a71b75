/*
 * Sets each RecyclerView item's offsets so the gap size is shared evenly across the columns, then
 * paints the offset area around every child with one Paint. The span count comes from a
 * GridLayoutManager, and any other layout manager counts as one column. size starts at 0, so no
 * gap shows until setDecorationSize is called.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of one size and colour between the cells of a grid (a list is a grid of one column), and
 * around it with includeEdge.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean includeEdge;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();
    private int size;

    public GridItemDecoration(Context context, boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    public void setDecorationColor(int color) {
        paint.setColor(color);
    }

    public void setDecorationSize(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layout = parent.getLayoutManager();
        int spans = layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spans;
        if (includeEdge) {
            // With edges, each cell gives up the same total width. For 3 spans and size 30, column
            // 0 gets left 30 and right 10, column 1 gets 20 and 20, and column 2 gets 10 and 30.
            // Only the first row has a top offset; every item has a bottom one.
            outRect.set(size - column * size / spans, position < spans ? size : 0, (column + 1) * size / spans, size);
        } else {
            // Without edges, 3 spans and size 30 give column 0 left 0 and right 20, column 1 10
            // and 10, and column 2 20 and 0. Every row after the first gets size on top.
            outRect.set(column * size / spans, position >= spans ? size : 0, size - (column + 1) * size / spans, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The four rectangles fill the band between the decorated bounds (offsets plus
            // margins) and the child itself.
            canvas.drawRect(bounds.left, bounds.top, bounds.right, child.getTop(), paint);
            canvas.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, paint);
            canvas.drawRect(bounds.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            canvas.drawRect(child.getRight(), child.getTop(), bounds.right, child.getBottom(), paint);
        }
    }
}

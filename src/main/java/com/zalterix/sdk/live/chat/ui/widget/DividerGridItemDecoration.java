/*
 * Draws thin separators in a RecyclerView grid of col columns and row rows. getItemOffsets
 * reserves size pixels to the right of and below each cell that is not in the last column or last
 * row. onDraw paints rectangles into exactly that reserved gap, so both methods must keep the same
 * position tests.
 */
package com.zalterix.sdk.live.chat.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalterix.sdk.live.chat.controller.CommonUtil;

/**
 * 礼物格子的分隔线：行与行、列与列之间画一条细线（最后一行、最后一列不画）
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int row;
    private final int col;
    private final int size;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context, int row, int col) {
        this.row = row;
        this.col = col;
        // At least one pixel, so the line cannot vanish when half a dp rounds down to zero.
        this.size = Math.max(1, CommonUtil.dip2px(context, 0.5f));
        paint.setColor(0x33ffffff);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With col 4, position 7 gives 8 % 4 == 0, so it is in the last column; with row 3,
        // position 9 sits in row 9 / 4 = 2, the last row.
        boolean lastCol = (position + 1) % col == 0;
        boolean lastRow = position / col >= row - 1;
        outRect.set(0, 0, lastCol ? 0 : size, lastRow ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if ((position + 1) % col != 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
            if (position / col < row - 1) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            }
        }
    }
}

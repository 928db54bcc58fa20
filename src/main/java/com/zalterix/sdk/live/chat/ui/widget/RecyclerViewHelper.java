/*
 * Adds row clicks to a RecyclerView. A click listener is attached to each child view when it
 * attaches to the window and removed when it detaches. The adapter position is looked up at click
 * time, so it stays current after items move.
 */
package com.zalterix.sdk.live.chat.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给 RecyclerView 加上单项点击：每个显示出来的项目点击时回调其位置
 */
public class RecyclerViewHelper {
    private OnItemClickListener onItemClickListener;

    public RecyclerViewHelper(Context context, final RecyclerView recyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                // This replaces any click listener already set on the row view.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        // Clicks are ignored when the view has no adapter position, such as while
                        // it is being removed, and also when no listener is set.
                        if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                            onItemClickListener.onItemClick(position, v);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}

/*
 * Binds an array of answer strings to a list of tappable text items and tracks which positions are
 * selected in one shared set. A tap goes through updateSelectedItem, which toggles the position
 * (clearing the set first in single mode), refreshes the affected rows and reports the new count
 * to the listener. The owning layout reads the same set through getSelectedPositions when it
 * submits.
 */
package com.zalterix.sdk.live.pull.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.sdk.live.pull.R;

import java.util.HashSet;
import java.util.Set;

public class AnswerItemAdapter extends RecyclerView.Adapter<AnswerItemAdapter.ViewHolder> {
    private Context context;
    private boolean isSingleMode;
    private String[] items;
    private Set<Integer> selectedPositions;		//多选模式下，可以选择多项

    private OnItemSelectedListener itemSelectedListener;

    public AnswerItemAdapter(Context context, boolean isSingleMode, String[] items, int paddingWidth) {
        this.context = context;
        this.isSingleMode = isSingleMode;
        this.items = items;
        selectedPositions = new HashSet<>();
        // paddingWidth is applied to both sides of every item in onBindViewHolder, so the visible
        // gap between two neighbouring items is twice this value.
        this.paddingWidth = paddingWidth;
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public int getItemCount() {
        return  items == null ? 0 : items.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String item = items[position];
        holder.answerTextView.setText(item);
        // Selection is shown only through the view's selected state, recomputed on every bind so a
        // recycled view never keeps another row's state.
        holder.answerTextView.setSelected(isSelectedItem(position));
        holder.layout.setPadding(paddingWidth, 0, paddingWidth, 0);
        holder.answerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedItem(position);
            }
        });
    }

    private boolean isSelectedItem(int position) {
        return  selectedPositions.contains(position);
    }

    private void updateSelectedItem(int position) {
        if (selectedPositions.contains(position)) {
            // Set has no remove(int), so the position is boxed and removed as a value; tapping an
            // already selected item deselects it in both modes.
            selectedPositions.remove(position);
        } else {
            //单选模式：只保留当前选择的一项
            if (isSingleMode) {
                selectedPositions.clear();
            }
            //多选模式：可以选择多个
            selectedPositions.add(position);
        }

        if (isSingleMode) {
            // In single mode the previously selected row elsewhere in the list changes too, so
            // every row is rebound; in multi mode only the tapped row changes.
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }

        if (itemSelectedListener != null) {
            // totalSelected is the set size after this tap, e.g. 0 after deselecting the only
            // chosen answer, which AnswerLayout uses to toggle its submit button.
            itemSelectedListener.onItemSelected(selectedPositions.size(), position);
        }
    }

    private int paddingWidth;
    public void setPaddingWidth(int paddingWidth) {
        this.paddingWidth = paddingWidth;
    }

    public Set<Integer> getSelectedPositions() {
        // Returns the live set rather than a copy, so it reflects later taps, and any change a
        // caller makes also alters what the adapter draws.
        return selectedPositions;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View layout;
        private TextView answerTextView;
        private ViewHolder(View view) {
            super(view);
            layout = view;
            answerTextView = (TextView) view.findViewById(R.id.text_view);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int totalSelected, int currentSelected);
    }
}

/*
 * Combines rows from an intermediary with footer views shown after them. Positions below the
 * intermediary's count belong to the intermediary; each later position is a footer, in the order
 * the footers were added. A footer's view type encodes its index, onCreateViewHolder decodes that
 * index back into the stored view, and footer rows are never bound.
 */
package com.app.huiyicheng.taohong.ui.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.app.huiyicheng.taohong.ui.intermediary.IRecyclerViewIntermediary;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that takes its rows from an intermediary (adapter position = intermediary position) and
 * shows footer views after them. Adding a footer it already holds does nothing.
 */
public class RecyclerViewHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Footer i has view type TYPE_FOOTER + i, below any type an intermediary uses. */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private final IRecyclerViewIntermediary intermediary;
    private final List<View> footers = new ArrayList<>();

    public RecyclerViewHeaderFooterAdapter(RecyclerView.LayoutManager layoutManager, IRecyclerViewIntermediary intermediary) {
        this.intermediary = intermediary;
    }

    public void addFooter(View footer) {
        // Null and already-added footers are ignored, so each footer view appears at most once.
        if (footer == null || footers.contains(footer)) {
            return;
        }
        // RecyclerView needs its own LayoutParams type on item views; anything else is replaced
        // with full width and wrap-content height.
        if (!(footer.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footers.add(footer);
        // The new footer is the last item, e.g. 10 rows plus a first footer means an insert at
        // position 10.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return intermediary.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int count = intermediary.getItemCount();
        // For example, with 10 rows, position 11 is footer 1 and gets type MIN_VALUE + 1.
        return position < count ? intermediary.getItemViewType(position) : TYPE_FOOTER + position - count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only footer types give an index in range. Type MIN_VALUE + 1 gives 1, while type 0 wraps
        // to MIN_VALUE and -1 wraps to MAX_VALUE, so those go to the intermediary.
        int index = viewType - TYPE_FOOTER;
        if (index >= 0 && index < footers.size()) {
            return new FooterViewHolder(footers.get(index));
        }
        return intermediary.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer views are built by their owner and have nothing to bind.
        if (position < intermediary.getItemCount()) {
            intermediary.onBindViewHolder(holder, position);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}

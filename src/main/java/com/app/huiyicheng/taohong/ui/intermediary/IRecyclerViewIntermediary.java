/*
 * Contract an adapter delegates to: row count, item lookup, holder creation per view type, type
 * per position, and binding.
 */
package com.app.huiyicheng.taohong.ui.intermediary;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface IRecyclerViewIntermediary {
    int getItemCount();

    Object getItem(int position);

    RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int type);

    int getItemViewType(int position);

    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);
}

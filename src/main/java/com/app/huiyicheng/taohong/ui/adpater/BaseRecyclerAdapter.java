/*
 * Generic base adapter that keeps its rows in mDatas. addData appends rows and reports only the
 * inserted range, while refreshData replaces every row and reports a full change. RecyclerView's
 * create and bind callbacks are passed straight to the abstract methods that subclasses implement.
 */
package com.app.huiyicheng.taohong.ui.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list held in mDatas; subclasses create and bind the rows.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    /** Appends the rows. */
    public void addData(List<T> data) {
        if (data != null) {
            // The start index is taken before adding. For example, 5 rows plus 3 new ones gives
            // notifyItemRangeInserted(5, 3); an empty list reports a range of length 0.
            int start = mDatas.size();
            mDatas.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    /** Replaces the rows with a copy of data. */
    public void refreshData(List<T> data) {
        // Copying first keeps this working when data is mDatas itself, which clear() would
        // otherwise empty before addAll. A null list leaves no rows.
        List<T> copy = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        mDatas.clear();
        mDatas.addAll(copy);
        notifyDataSetChanged();
    }

    public abstract VH onBaseCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBaseBindViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onBaseCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBaseBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Common holder type that the VH bound requires.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Creates row holders in two steps: it builds a fresh SwipeMenu, lets the recycler's creator fill
 * it and wraps the subclass's row view with it in a SwipeMenuLayout, then lets the subclass build
 * its ViewHolder around that wrapper. Binding closes the menu before the subclass binds data.
 */
package com.android.uilib.listview.swipeRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of a SwipeMenuRecyclerView: wraps each row view made by onCreateItemView together with
 * the menu from the recycler's SwipeMenuCreator. A rebound row starts with its menu closed.
 */
public abstract class SwipeMenuRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final SwipeMenuRecyclerView recyclerView;

    public SwipeMenuRecyclerViewAdapter(Context context, SwipeMenuRecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public abstract View onCreateItemView(ViewGroup parent, int viewType);

    /**
     * itemView is the SwipeMenuLayout, not the view from onCreateItemView, so holders must look up
     * their views inside it.
     */
    public abstract RecyclerView.ViewHolder onCreateWrapViewHolder(View itemView, int viewType);

    public abstract void onBindWrapViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SwipeMenu menu = new SwipeMenu(context);
        // Without a creator the menu stays empty and the row cannot be swiped.
        if (recyclerView.getMenuCreator() != null) {
            recyclerView.getMenuCreator().create(menu);
        }
        View itemView = new SwipeMenuLayout(context, onCreateItemView(parent, viewType), menu, recyclerView);
        return onCreateWrapViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A recycled row would keep the scroll from its earlier position; closeNow resets it
        // without animation.
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).closeNow();
        }
        onBindWrapViewHolder(holder, position);
    }
}

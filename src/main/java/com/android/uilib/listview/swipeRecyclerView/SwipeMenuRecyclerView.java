package com.android.uilib.listview.swipeRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose rows (built by a SwipeMenuRecyclerViewAdapter) slide left to show a menu.
 * Menu taps go to the OnMenuItemClickListener with the row's adapter position.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /** Opens the menu of the row at position; positions without a row shown are ignored. */
    public void smoothOpenMenu(int position) {
        SwipeMenuLayout layout = layoutAt(position);
        if (layout != null) {
            layout.smoothOpen();
        }
    }

    /** Closes the menu of the row at position; positions without a row shown are ignored. */
    public void smoothCloseMenu(int position) {
        SwipeMenuLayout layout = layoutAt(position);
        if (layout != null) {
            layout.smoothClose();
        }
    }

    private SwipeMenuLayout layoutAt(int position) {
        ViewHolder holder = position < 0 ? null : findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView instanceof SwipeMenuLayout ? (SwipeMenuLayout) holder.itemView : null;
    }

    void onMenuItemClick(SwipeMenuLayout layout, int menuPosition) {
        int position = getChildAdapterPosition(layout);
        if (onMenuItemClickListener != null && position != NO_POSITION) {
            onMenuItemClickListener.onMenuItemClick(position, layout.getMenu(), menuPosition);
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int fromViewPosition, SwipeMenu menu, int menuPosition);
    }
}

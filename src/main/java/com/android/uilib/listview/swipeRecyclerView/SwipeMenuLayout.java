/*
 * Holds the row view and a horizontal strip of menu buttons side by side, with the strip placed
 * just past the right edge; showing the menu means scrolling this view's content left by the
 * strip's width, so getScrollX runs from 0 when closed to menuWidth when open. Touch handling
 * decides when a horizontal swipe owns the gesture and follows the finger, and animateTo snaps to
 * either end, cancelling the one shared animator before each new snap. Button taps report to the
 * SwipeMenuRecyclerView and then close the row.
 */
package com.android.uilib.listview.swipeRecyclerView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeMenuRecyclerView: the row view with its menu laid out to its right. Dragging
 * left scrolls the menu into view; released past half the menu it opens, otherwise it closes. A
 * tap on the row while open closes it.
 */
class SwipeMenuLayout extends ViewGroup {
    private static final int ANIMATION_DURATION = 200;
    private final View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private final int touchSlop;
    /**
     * The running snap animation, if any; cancelled before a new snap or an immediate close.
     */
    private ValueAnimator animator;
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Last x seen while dragging; each move scrolls by the distance from it.
     */
    private float lastX;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final SwipeMenuRecyclerView recyclerView) {
        super(context);
        this.contentView = contentView;
        this.menu = menu;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // RecyclerView params because this view becomes the row's item view.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // onMeasure reads the content's layout params height, so the content needs params.
        if (contentView.getLayoutParams() == null) {
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(contentView);
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            // The item's index in the menu, fixed for this button.
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first, then the row slides closed.
                    recyclerView.onMenuItemClick(SwipeMenuLayout.this, menuPosition);
                    smoothClose();
                }
            });
            // Item width in pixels; the strip's measured width is the sum of these.
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    SwipeMenu getMenu() {
        return menu;
    }

    private int menuWidth() {
        return menuView.getMeasuredWidth();
    }

    boolean isOpen() {
        // menuWidth must be positive, since with no menu a scroll of 0 would equal a width of 0;
        // mid-animation the row does not count as open.
        return menuWidth() > 0 && getScrollX() == menuWidth();
    }

    void smoothOpen() {
        animateTo(menuWidth());
    }

    void smoothClose() {
        animateTo(0);
    }

    void closeNow() {
        // Stops a running snap so it cannot scroll the row again after this reset.
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
    }

    private void animateTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current scroll; example: at scroll 120, closing animates from 120 to 0
        // over 200 ms.
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Content is forced to the full width; its height follows its own params within the
        // parent's limit.
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, contentView.getLayoutParams().height));
        int height = contentView.getMeasuredHeight();
        // Unspecified width lets the strip take the sum of its button widths, e.g. 80 + 100 = 180
        // px; its height is forced to the content's so the buttons fill the row.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // Placed from x = width, outside the row, until scrolling brings it in.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Example: width 1080, open at scroll 180, leaves the row visible for x below 900;
            // touches there are taken, touches on the menu reach its buttons.
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // while open, a touch on the row itself is taken to close the menu
                return isOpen() && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                return startDragIfSwiped(ev);
        }
        return false;
    }

    private boolean startDragIfSwiped(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // Needs a menu, a move past the slop, and more horizontal than vertical travel.
        if (!dragging && menuWidth() > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            // Restarts from here so the row does not jump by the slop distance.
            lastX = ev.getX();
            // Stops the RecyclerView from taking the rest of the gesture as a vertical scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down or it was intercepted; returning true keeps
                // the gesture here.
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSwiped(ev)) {
                    // Moving left makes the scroll grow; example: scroll 50, lastX 300, x 280
                    // gives 70, then clamped between 0 and the menu width.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example with a 180 px menu: released at 100 it opens, at 80 it closes; a release
                // without a drag, such as the intercepted tap on an open row, closes.
                if (dragging && getScrollX() > menuWidth() / 2) {
                    smoothOpen();
                } else {
                    smoothClose();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

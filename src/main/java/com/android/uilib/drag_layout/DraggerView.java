/*
 * Splits a pull-down gesture between interception and handling: onInterceptTouchEvent watches
 * moves until the gesture counts as a downward drag, then returns true so the rest of it goes to
 * onTouchEvent, which moves the whole view by the finger's distance. The downX, downY and dragging
 * fields carry the gesture from one method to the other and are reset on each ACTION_DOWN. On
 * release the view either runs closeActivity or animates back to its place.
 */
package com.android.uilib.drag_layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-screen container that the user can drag down to close its Activity. A drag starts only
 * while sliding is enabled and the touched content cannot scroll further up; released past a
 * third of the height it closes the screen, otherwise it slides back.
 */
public class DraggerView extends FrameLayout {
    /**
     * Milliseconds, used for both the closing slide and the slide back.
     */
    private static final int CLOSE_DURATION = 250;
    /**
     * Device-scaled distance in pixels a finger must travel before a drag is taken.
     */
    private final int touchSlop;
    private boolean slideEnabled = true;
    private boolean dragging;
    private float downX;
    private float downY;

    public DraggerView(Context context) {
        this(context, null);
    }

    public DraggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    /**
     * Slides the content down out of sight, then finishes the host Activity.
     */
    public void closeActivity() {
        final Activity activity = findActivity();
        // Moves by the full height, so the view ends just below its own bottom edge.
        animate().translationY(getHeight()).setDuration(CLOSE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The Activity is null when none wraps the context; the isFinishing check skips an
                // Activity already being finished.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    // No exit animation, since the view has already slid away.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }).start();
    }

    private Activity findActivity() {
        Context context = getContext();
        // Unwraps wrapper contexts one level at a time until an Activity or a non-wrapper context
        // is reached.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the view's own translation while dragging does not
                // shift the measured distance.
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                // Example with a slop of 16 px: dy 20 and dx 10 start a drag, dy 20 and dx 25 do
                // not, and an upward move never does because dy is negative.
                if (slideEnabled && dy > touchSlop && dy > Math.abs(ev.getRawX() - downX)
                        && !canChildScrollUp(this, ev.getX(), ev.getY())) {
                    dragging = true;
                }
                break;
        }
        // Once true, the children get a cancel and the later events come straight to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when no child took the down, so the moves and release still
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Clamped at 0 so the view never moves above its place.
                    setTranslationY(Math.max(0, ev.getRawY() - downY));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: with a height of 1200 px, a release past 400 px closes; anything less
                // slides back.
                if (dragging && getTranslationY() > getHeight() / 3f) {
                    closeActivity();
                } else {
                    // Clearing the listener matters: animate() reuses one animator per view, and a
                    // listener left by closeActivity would otherwise finish the Activity after
                    // this slide.
                    animate().translationY(0).setDuration(CLOSE_DURATION).setListener(null).start();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Whether a view under (x, y) in parent's coordinates can still scroll up. */
    private static boolean canChildScrollUp(View view, float x, float y) {
        // -1 asks about scrolling up, toward the start of the content.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks from the last child, drawn on top, and maps the point into each child's
            // coordinates; example: x 100 in a parent with scrollX 0 and a child at left 40 gives
            // cx 60.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + view.getScrollX() - child.getLeft();
                float cy = y + view.getScrollY() - child.getTop();
                // Only visible children containing the point are searched, recursively.
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canChildScrollUp(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}

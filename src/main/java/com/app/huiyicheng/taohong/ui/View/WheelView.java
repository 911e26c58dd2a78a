/*
 * Shows a list of strings as a fixed-height picker whose middle row holds the selected item.
 * Offset blank rows at each end let the first and last items reach the middle, so a scroll of
 * index × itemHeight centres item index. A touch sets a user-scrolling flag. On release, a
 * runnable polls the position until it stops, snaps it to a row and reports the selection, and
 * scrolls during that time recolour the rows. setItems and setOffset rebuild every row and reset
 * the selection to the first item.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the items scroll past a middle row between two lines, with offset blank rows
 * above and below. A scroll that comes to rest snaps to the nearest item and reports it.
 */
public class WheelView extends ScrollView {
    /**
     * Poll period in milliseconds for detecting that a fling or snap has stopped.
     */
    private static final int CHECK_DELAY = 50;
    private final List<String> items = new ArrayList<>();
    private LinearLayout container;
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex;
    /**
     * Position at the previous poll; -1 is not a real position, so the first poll after a reset
     * always waits one more period.
     */
    private int lastScrollY = -1;
    /** True from a touch until its scroll settles; only then does scrolling change the selection. */
    private boolean userScrolling;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // Still moving, so check again; rest is declared only when two polls 50 ms apart see
            // the same position.
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            // Rounds to the nearest row boundary; e.g. with itemHeight 120, y 130 gives 1 × 120 =
            // 120 and y 190 gives 2 × 120 = 240.
            int target = Math.round((float) y / itemHeight) * itemHeight;
            if (target != y) {
                smoothScrollTo(0, target);
                // Forces the next poll to wait, since the smooth scroll has not moved yet; the
                // snap passes through onScrollChanged, which still updates the selection.
                lastScrollY = -1;
                postDelayed(this, CHECK_DELAY);
            } else {
                // Aligned, so the gesture is over and later programmatic scrolls no longer change
                // the selection.
                userScrolling = false;
                if (onWheelViewListener != null && !items.isEmpty()) {
                    onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
                }
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Every row is 40 dp high; snapping, measuring and the selection lines all use this one
        // height.
        itemHeight = DensityUtil.dp2px(context, 40);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        setBackground(new SelectionLines());
    }

    public void setOffset(int offset) {
        this.offset = offset;
        rebuild();
    }

    /**
     * Copies the items and selects the first.
     */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        rebuild();
    }

    /**
     * Selects the item at index, clamped to the items.
     */
    public void setSeletion(final int index) {
        // No items give 0; otherwise with 5 items, for example, index 7 becomes 4 and -2 becomes
        // 0.
        selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        refreshColors();
        scrollTo(0, selectedIndex * itemHeight);
        post(new Runnable() {
            @Override
            public void run() {
                // Scrolls again after the pending layout, because ScrollView clamps scrollTo to
                // the measured content and freshly rebuilt rows may not be measured yet.
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * Adds offset blank rows, one row per item, then offset blank rows, so child i shows item i -
     * offset.
     */
    private void rebuild() {
        container.removeAllViews();
        for (int i = 0; i < offset; i++) {
            container.addView(createItem(""));
        }
        for (String item : items) {
            container.addView(createItem(item));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(createItem(""));
        }
        requestLayout();
        setSeletion(0);
    }

    private TextView createItem(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    private void refreshColors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tv = (TextView) container.getChildAt(i);
            // Child i shows item i - offset, so only child selectedIndex + offset gets the
            // selected colour.
            tv.setTextColor(ContextCompat.getColor(getContext(),
                    i - offset == selectedIndex ? R.color.wheel_selected_text : R.color.wheel_normal_text));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to offset rows, the middle row and offset rows, e.g. 360 px for offset
        // 1 and itemHeight 120, whatever the parent asked for.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Programmatic scrolls, such as those from setSeletion, leave the selection alone.
        if (!userScrolling || items.isEmpty()) {
            return;
        }
        // The row nearest the scroll position sits in the middle; e.g. t 250 with itemHeight 120
        // rounds to 2, then is clamped to the last item.
        int index = Math.max(0, Math.min(Math.round((float) t / itemHeight), items.size() - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Cancels a pending check from the previous gesture so it cannot report while the
            // finger is down.
            userScrolling = true;
            removeCallbacks(scrollChecker);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A fling continues after release, so polling starts here and waits for the motion to
            // stop.
            lastScrollY = -1;
            removeCallbacks(scrollChecker);
            postDelayed(scrollChecker, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollChecker);
        super.onDetachedFromWindow();
    }

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /** Two lines around the middle row, fixed while the items scroll. */
    private class SelectionLines extends Drawable {
        private final Paint paint = new Paint();

        SelectionLines() {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.wheel_line));
            paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
        }

        @Override
        public void draw(Canvas canvas) {
            int width = getBounds().width();
            // The lines mark the top and bottom of the middle row, e.g. at 120 and 240 px for
            // offset 1 and itemHeight 120.
            canvas.drawLine(0, itemHeight * offset, width, itemHeight * offset, paint);
            canvas.drawLine(0, itemHeight * (offset + 1), width, itemHeight * (offset + 1), paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

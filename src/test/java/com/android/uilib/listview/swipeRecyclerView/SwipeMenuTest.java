/*
 * Builds a three-row SwipeMenuRecyclerView inside a 480 by 800 frame in a real activity, gives
 * every row one menu item 120 pixels wide, and drives it with synthetic touches. A left drag
 * across the second row opens its menu; this shows as the row's scrollX reaching the menu width. A
 * tap inside the revealed menu must then reach the click listener with that row's position and the
 * item's title. After each touch, one frame of looper time lets scrolling and animations move on.
 */
package com.android.uilib.listview.swipeRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.app.huiyicheng.taohong.AppTestRunner;

/** Deleting a row: a left swipe shows the row's menu, and a tap on it reports that row. */
@RunWith(AppTestRunner.class)
public class SwipeMenuTest {
    /**
     * Set by the menu click listener; -1 means no click was reported.
     */
    private int clickedRow = -1;
    private String clickedTitle;

    @Test
    public void swipeLeftShowsTheMenuAndATapReportsTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SwipeMenuRecyclerView recyclerView = new SwipeMenuRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                menu.addMenuItem(new SwipeMenuItem(recyclerView.getContext()).setTitle("删除")
                        .setBackground(new ColorDrawable(0xffdddddd)).setWidth(120));
            }
        });
        recyclerView.setOnMenuItemClickListener(new SwipeMenuRecyclerView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int fromViewPosition, SwipeMenu menu, int menuPosition) {
                clickedRow = fromViewPosition;
                clickedTitle = menu.getMenuItems().get(menuPosition).getTitle();
                return false;
            }
        });
        recyclerView.setAdapter(new SwipeMenuRecyclerViewAdapter(activity, recyclerView) {
            @Override
            public View onCreateItemView(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Rows are 100 pixels high, so y = 150 falls in the second row, which is adapter
                // position 1.
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return row;
            }

            @Override
            public RecyclerView.ViewHolder onCreateWrapViewHolder(View itemView, int viewType) {
                return new RecyclerView.ViewHolder(itemView) { };
            }

            @Override
            public void onBindWrapViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        FrameLayout content = new FrameLayout(activity);
        content.addView(recyclerView, new FrameLayout.LayoutParams(480, 800));
        activity.setContentView(content);
        // Runs the pending layout so the rows exist before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();

        touch(recyclerView, MotionEvent.ACTION_DOWN, 400, 150);
        // Two moves carry the finger 150 pixels to the left, further than the 120-pixel menu is
        // wide.
        touch(recyclerView, MotionEvent.ACTION_MOVE, 330, 150);
        touch(recyclerView, MotionEvent.ACTION_MOVE, 250, 150);
        touch(recyclerView, MotionEvent.ACTION_UP, 250, 150);
        // Half a second lets the row settle before its scrollX is read; 120 means the menu is
        // fully open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(120, recyclerView.findViewHolderForAdapterPosition(1).itemView.getScrollX());

        // x = 420 lies in the rightmost 120 pixels of the 480-wide list (360 to 480), where the
        // opened menu is drawn.
        touch(recyclerView, MotionEvent.ACTION_DOWN, 420, 150);
        touch(recyclerView, MotionEvent.ACTION_UP, 420, 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, clickedRow);
        assertEquals("删除", clickedTitle);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state is zero.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // 16 ms is about one frame at 60 Hz.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
}

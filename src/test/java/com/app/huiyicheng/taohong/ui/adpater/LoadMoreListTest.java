/*
 * Checks RecyclerViewHeaderFooterAdapter wrapped around a plain 30-row list. A footer added twice
 * counts once, and an OnRcvScrollListener reports onBottom only when scrolling reaches the last
 * position. Rows are 100 px tall in an 800 px tall view, so the scroll distances decide which rows
 * show.
 */
package com.app.huiyicheng.taohong.ui.adpater;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.ui.intermediary.IRecyclerViewIntermediary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.app.huiyicheng.taohong.AppTestRunner;

/** The paged lists: a footer added again on refresh shows once, and reaching the end asks for more. */
@RunWith(AppTestRunner.class)
public class LoadMoreListTest {
    /**
     * Counts the onBottom calls from the anonymous listener; each test instance starts it at 0.
     */
    private int bottoms;

    @Test
    public void footerShowsOnceAndScrollingToTheEndCallsOnBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        RecyclerViewHeaderFooterAdapter adapter = new RecyclerViewHeaderFooterAdapter(manager, new Rows(activity, 30));
        recyclerView.setAdapter(adapter);
        View footer = new TextView(activity);
        adapter.addFooter(footer);
        adapter.addFooter(footer);
        // Expects 30 rows plus one footer, because the second addFooter with the same view adds
        // nothing.
        assertEquals(31, adapter.getItemCount());

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                bottoms++;
            }
        });
        // Measuring and laying out at 480 by 800 px gives the list a real height, so 8 rows of 100
        // px fit and scrolling can move.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        // After 500 px the view shows rows 5 to 12, far from position 30, so onBottom must not
        // have fired.
        recyclerView.scrollBy(0, 500);
        assertEquals(0, bottoms);
        // 5000 px is more than the roughly 2200 px plus footer that the content allows. The list
        // stops at its end with the footer, position 30, as the last visible item, and onBottom
        // fires once.
        recyclerView.scrollBy(0, 5000);
        assertEquals(1, bottoms);
        assertEquals(30, manager.findLastVisibleItemPosition());
    }

    /**
     * Minimal list content for the adapter: every row is a TextView of type 0 and 100 px tall, and
     * getItem returns the position itself.
     */
    private static class Rows implements IRecyclerViewIntermediary {
        private final Activity activity;
        private final int count;

        Rows(Activity activity, int count) {
            this.activity = activity;
            this.count = count;
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int type) {
            TextView row = new TextView(activity);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((TextView) viewHolder.itemView).setText("row " + position);
        }
    }
}

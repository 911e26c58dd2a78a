package sun.bob.mcalendarview.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import sun.bob.mcalendarview.listeners.OnExpDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.vo.DateData;

/**
 * Stand-in for the mcalendarview library's calendar (the library is not served): a month grid,
 * Sunday first, opening on the current month, with the days in the given (live) list marked. A
 * tap on a day goes to the date listener with the day's cell; a horizontal swipe over a quarter of
 * the width turns to the next or previous month and tells the month listener, which also hears the
 * drag as it goes.
 */
public class ExpCalendarView extends LinearLayout {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int MARK_COLOR = Color.parseColor("#E84E40");
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    private final ArrayList<DateData> markedDays;
    private final TextView[] cells = new TextView[42];
    private final int touchSlop;
    private int year;
    private int month;
    private OnExpDateClickListener dateClickListener;
    private OnMonthScrollListener monthScrollListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public ExpCalendarView(Context context, ArrayList<DateData> markedDays) {
        super(context);
        this.markedDays = markedDays;
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int cellHeight = (int) (40 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        for (String name : WEEK_DAYS) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.GRAY);
            header.addView(label, new LayoutParams(0, cellHeight, 1));
        }
        addView(header);

        ColorStateList textColors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.WHITE, TEXT_COLOR});
        OnClickListener cellClick = new OnClickListener() {
            @Override
            public void onClick(View cell) {
                if (dateClickListener != null) {
                    dateClickListener.onDateClick(cell, (DateData) cell.getTag());
                }
            }
        };
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextColor(textColors);
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(MARK_COLOR));
                background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
                cell.setBackground(background);
                cell.setOnClickListener(cellClick);
                week.addView(cell, new LayoutParams(0, cellHeight, 1));
                cells[row * 7 + column] = cell;
            }
            addView(week);
        }

        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        showMonth();
    }

    public ExpCalendarView setOnDateClickListener(OnExpDateClickListener listener) {
        dateClickListener = listener;
        return this;
    }

    public ExpCalendarView setOnMonthScrollListener(OnMonthScrollListener listener) {
        monthScrollListener = listener;
        return this;
    }

    private void showMonth() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int length = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        DateData today = new DateData(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - offset + 1;
            if (day >= 1 && day <= length) {
                DateData date = new DateData(year, month, day);
                cell.setText(String.valueOf(day));
                cell.setTag(date);
                cell.setEnabled(true);
                cell.setSelected(markedDays.contains(date));
                cell.setTypeface(null, date.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
            } else {
                cell.setText("");
                cell.setTag(null);
                cell.setEnabled(false);
                cell.setSelected(false);
            }
        }
    }

    private void turnMonth(int step) {
        month += step;
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        showMonth();
        if (monthScrollListener != null) {
            monthScrollListener.onMonthChange(year, month);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackDrag(event);
        return true;
    }

    /** Follows a horizontal drag; true once the drag is a month swipe rather than a tap. */
    private boolean trackDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging && monthScrollListener != null) {
                    monthScrollListener.onMonthScroll(-dx / Math.max(getWidth(), 1));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && Math.abs(dx) > getWidth() / 4f) {
                    turnMonth(dx < 0 ? 1 : -1);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }
}

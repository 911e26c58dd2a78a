package sun.bob.mcalendarview.listeners;

import android.view.View;

import java.util.ArrayList;

import sun.bob.mcalendarview.vo.DateData;

/**
 * Stand-in for the mcalendarview library's day-tap listener (the library is not served). Given the
 * calendar's marked days, it flips the tapped day's cell between marked and unmarked; keeping the
 * list in step is left to the subclass.
 */
public class OnExpDateClickListener {

    private final ArrayList<DateData> markedDays;

    public OnExpDateClickListener(ArrayList<DateData> markedDays) {
        this.markedDays = markedDays;
    }

    public void onDateClick(View view, DateData date) {
        // The list still holds the state from before this tap.
        view.setSelected(!markedDays.contains(date));
    }
}

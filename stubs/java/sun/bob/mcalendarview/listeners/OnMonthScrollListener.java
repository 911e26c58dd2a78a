package sun.bob.mcalendarview.listeners;

/**
 * Stand-in for the mcalendarview library's month listener (the library is not served):
 * onMonthChange gets the newly shown year and month (1 to 12), onMonthScroll the part of the
 * view's width dragged so far (positive towards the next month).
 */
public abstract class OnMonthScrollListener {

    public abstract void onMonthChange(int year, int month);

    public abstract void onMonthScroll(float positionOffset);
}

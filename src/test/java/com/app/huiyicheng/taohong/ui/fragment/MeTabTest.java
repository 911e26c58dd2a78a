/*
 * Exercises the me tab of MainActivity and its centre "+" button under Robolectric at xhdpi
 * density. Helpers open the tab or fan out the "+" dialog, touch an icon at the point where it is
 * drawn, and read which activity was started next; each test compares those against the expected
 * classes. Logged out, both the tab and the button lead to the login dialog. After loggedIn("1")
 * or loggedIn("2"), each row and icon opens its own screen, and the tab keeps showing the user
 * after its view is rebuilt.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.huiyicheng.taohong.AppTestRunner;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.ui.activity.*;
import com.app.huiyicheng.taohong.util.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the centre "+" of the main screen. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "xhdpi")   // a phone's density: the icons fan out 200 px
public class MeTabTest {
    /**
     * The activity under test. opened() reads started activities from it, so every test sets it
     * first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        start();
        // Every test starts as a returning user with the first-use flag cleared.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setIsFirstUseApp(false);
    }

    private MainActivity openMeTab() {
        main = launch(MainActivity.class, null);
        click(main, R.id.tv_tab_me);
        // Idling the main looper runs the pending work from the tab switch before the views are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    private String opened() {
        // Pops the next started intent from the queue, so a later call needs a new start.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps "+", lets the icons fan out and touches the dialog's window where the icon is drawn. */
    private String publish(int icon) {
        touch(fan(), icon);
        return opened();
    }

    private DialogFragment fan() {
        click(main, R.id.tv_tab_add);
        // Advances the looper clock by one second so the icons reach their fanned-out positions
        // before they are measured.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Finds the dialog by its tag "add"; the close test expects this lookup to give null once
        // the dialog closes.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add");
    }

    /** A touch (down, up) on the dialog's window at the centre of where the icon is drawn. */
    static void touch(DialogFragment dialog, int icon) {
        View window = dialog.getDialog().getWindow().getDecorView(), view = dialog.getView().findViewById(icon);
        // Starts from the icon's own centre and maps it through the view's matrix so that
        // translation counts. For example, with translationX -200 the centre ends up 200 px left
        // of its layout position.
        float[] centre = {view.getWidth() / 2f, view.getHeight() / 2f};
        view.getMatrix().mapPoints(centre);
        int[] parent = new int[2];
        ((View) view.getParent()).getLocationInWindow(parent);
        // Window coordinates: the parent's place in the window, plus the icon's layout offset,
        // plus the mapped centre.
        float x = parent[0] + view.getLeft() + centre[0], y = parent[1] + view.getTop() + centre[1];
        // The point must fall inside the decor view, or the touch would miss the dialog
        // altogether.
        assertTrue(x > 0 && y > 0 && x < window.getWidth() && y < window.getHeight());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point, both at time 0, make a tap on the decor view,
            // which routes it to whatever is under that point.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // Runs what the tap posted, such as starting an activity, before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedOutTheMeTabAndPlusLeadToLogIn() {
        openMeTab();
        assertEquals("登录／注册", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        click(main, R.id.ll_my_order);
        // Logged out, the order row opens the login dialog instead of the order list, and so does
        // the second publish icon.
        assertEquals(ToLoginDialogActivity.class.getName(), opened());
        assertEquals(ToLoginDialogActivity.class.getName(), publish(R.id.iv_2));
    }

    @Test
    public void theMeTabRebuiltWithoutBeingDestroyedStillShowsTheUser() {
        loggedIn("2");
        openMeTab();
        android.support.v4.app.FragmentManager manager = main.getSupportFragmentManager();
        android.support.v4.app.Fragment me = null;
        for (android.support.v4.app.Fragment fragment : manager.getFragments()) {
            // Keeps the last UserFragment found among the fragments of the manager.
            me = fragment instanceof UserFragment ? fragment : me;
        }
        // Detaching and attaching again recreates only the fragment's view, not the fragment
        // itself; in that case the user type must still show.
        manager.beginTransaction().detach(me).commitNow();
        manager.beginTransaction().attach(me).commitNow();
        assertEquals("企业", ((TextView) main.findViewById(R.id.tv_user_type)).getText().toString());
    }

    @Test
    public void closeOfThePlusDialogBringsTheIconsBackAndClosesIt() {
        main = launch(MainActivity.class, null);
        DialogFragment add = fan();
        View left = add.getView().findViewById(R.id.iv_1);
        // With the dialog fanned out at xhdpi, iv_1 sits 200 px to the left.
        assertEquals(-200f, left.getTranslationX(), 0);
        // Touching iv_3 closes the dialog. One second later iv_1 is back at 0 and the "add"
        // fragment is gone.
        touch(add, R.id.iv_3);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0f, left.getTranslationX(), 0);
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("add"));
    }

    @Test
    public void loggedInEachRowAndBothPublishIconsOpenTheirScreens() {
        loggedIn("1");
        openMeTab();
        assertEquals("艺人", ((TextView) main.findViewById(R.id.tv_user_type)).getText().toString());
        // rows and screens are parallel arrays: a click on rows[i] must open screens[i].
        int[] rows = {R.id.ll_top_header, R.id.ll_person_info, R.id.ll_to_verify, R.id.ll_my_entered,
                R.id.ll_my_notice, R.id.ll_my_attention, R.id.ll_my_order, R.id.ll_to_recharge, R.id.ll_bind_pay,
                R.id.ll_setting};
        Class<?>[] screens = {PersonalHomePageActivity.class, EditInfoActivity.class, RealNameVerifyActivity.class,
                MySignUpActivity.class, MyNoticeActivity.class, MyAttentionActivity.class, MyOrderActivity.class,
                PostVipActivity.class, SureAccountActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), opened());
        }
        // Logged in, the two publish icons open the dynamic and notice screens instead of the
        // login dialog.
        assertEquals(SendDynamicActivity.class.getName(), publish(R.id.iv_1));
        assertEquals(SendNoticeActivity.class.getName(), publish(R.id.iv_2));

        // After switching to loggedIn("2") and reopening the tab, the paid VIP row is hidden and
        // the first three rows open business screens.
        loggedIn("2");
        openMeTab();
        assertEquals(View.GONE, main.findViewById(R.id.ll_paid_vip).getVisibility());
        int[] businessRows = {R.id.ll_top_header, R.id.ll_person_info, R.id.ll_to_verify};
        Class<?>[] businessScreens = {BusinessActivity.class, EditBusinessInfoActivity.class,
                BusinessVerifyActivity.class};
        for (int i = 0; i < businessRows.length; i++) {
            click(main, businessRows[i]);
            assertEquals(businessScreens[i].getName(), opened());
        }
    }
}

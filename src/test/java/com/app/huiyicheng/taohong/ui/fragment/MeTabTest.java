package com.app.huiyicheng.taohong.ui.fragment;

import android.support.v4.app.DialogFragment;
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

import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the centre "+" of the main screen. */
@RunWith(AppTestRunner.class)
public class MeTabTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        start();
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setIsFirstUseApp(false);
    }

    private MainActivity openMeTab() {
        main = launch(MainActivity.class, null);
        click(main, R.id.tv_tab_me);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    private String opened() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps an icon of the "+" dialog and returns the screen it opened. */
    private String publish(int icon) {
        click(main, R.id.tv_tab_add);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment add = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add");
        add.getView().findViewById(icon).performClick();
        return opened();
    }

    @Test
    public void loggedOutTheMeTabAndPlusLeadToLogIn() {
        openMeTab();
        assertEquals("登录／注册", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        click(main, R.id.ll_my_order);
        assertEquals(ToLoginDialogActivity.class.getName(), opened());
        assertEquals(ToLoginDialogActivity.class.getName(), publish(R.id.iv_2));
    }

    @Test
    public void loggedInEachRowAndBothPublishIconsOpenTheirScreens() {
        loggedIn("1");
        openMeTab();
        assertEquals("艺人", ((TextView) main.findViewById(R.id.tv_user_type)).getText().toString());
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
        assertEquals(SendDynamicActivity.class.getName(), publish(R.id.iv_1));
        assertEquals(SendNoticeActivity.class.getName(), publish(R.id.iv_2));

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

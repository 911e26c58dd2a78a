/*
 * Checks start-up routing. On a first start MainActivity finishes at once and opens the guide,
 * whose btn_go on the last page opens the main screen. A later launch keeps MainActivity open and
 * starts no other screen.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;

import com.app.huiyicheng.taohong.AppTestRunner;
import com.app.huiyicheng.taohong.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideAndLaterStartsTheMainScreen() throws Exception {
        start();
        Activity first = launch(MainActivity.class, null);
        assertTrue(first.isFinishing());
        GuideActivity guide = awaitNext(first, GuideActivity.class);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(3, false);
        click(guide, R.id.btn_go);
        MainActivity main = awaitNext(guide, MainActivity.class);
        assertNotNull(main.findViewById(R.id.tv_tab_me));

        // The first start has already gone through the guide, so this launch must neither finish
        // nor start another screen.
        MainActivity later = launch(MainActivity.class, null);
        assertFalse(later.isFinishing());
        assertTrue(shadowOf(later).peekNextStartedActivity() == null);
    }
}

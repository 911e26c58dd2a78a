/*
 * Robolectric tests of the announcement and match screens, run end to end. Each test logs a user
 * in on the device and creates announcements, either through the publish form or directly through
 * AnnouncementApi. It then launches screens, taps views and waits until text shows or the
 * NoticeEndpoints records change. The private helpers at the bottom act on the latest dialog or
 * popup window. They also lay out a screen's RecyclerView at 1080 by 4000 so its rows exist and
 * can be searched with shows. The per-instance tag is appended to titles so searches and text
 * checks can pick out this test's announcements.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.AppTestRunner;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.AnnouncementApi;
import com.app.huiyicheng.taohong.model.AddNoticeCategoryModel;
import com.app.huiyicheng.taohong.model.AddNoticeModel;
import com.app.huiyicheng.taohong.model.NoticeModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.NoticeListIntermediary;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import hycsys.NoticeEndpoints;
import hycsys.Store;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Announcements and matches: publish, browse and filter, sign up, sign-up list, close, report, vote, system notices. */
@RunWith(AppTestRunner.class)
public class NoticeTest {
    /**
     * Built from the nanosecond clock, so each test instance gets a different suffix; titles carry
     * it so NoticeEndpoints.search(tag) and shows() do not match announcements left by other
     * tests.
     */
    private final String tag = "" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        // Called before any log-in, launch or API call in every test.
        start();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void businessPublishesAndSeesItUnderMyAnnouncements() throws Exception {
        loggedIn("2");
        SendNoticeActivity send = launch(SendNoticeActivity.class, null);
        ViewGroup rows = send.findViewById(R.id.ll_show_range_contianer);
        // The form adds its first range row by itself; waiting for it guarantees
        // rows.getChildAt(0) below exists.
        await(() -> rows.getChildCount() == 1);
        // Sending with the theme still empty must be refused, with the message shown somewhere in
        // the window.
        click(send, R.id.tv_send);
        await(() -> shows(send.getWindow().getDecorView(), "主题不能为空"));

        type(send, R.id.et_theme, "婚礼主持" + tag);
        click(send, R.id.rl_start_time);
        // Each time picker is confirmed with the value it opens on, through the dialog's
        // sure_height button.
        dialogClick(R.id.sure_height);
        click(send, R.id.rl_end_time);
        dialogClick(R.id.sure_height);
        // The location picker appears later than the click, so the current latest dialog is kept.
        // The wait then requires a different dialog that has a sure_height button; without it,
        // dialogClick could hit the time picker just closed.
        Dialog before = ShadowDialog.getLatestDialog();
        click(send, R.id.tv_work_location);
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.sure_height) != null);
        dialogClick(R.id.sure_height);
        type(send, R.id.et_detail_location, "人民路1号");
        View row = rows.getChildAt(0);
        // The first range row's category and sex pickers are confirmed with what they open on; the
        // stored specialty checked below shows that this default category is 跳舞.
        row.findViewById(R.id.tv_show_range).performClick();
        dialogClick(R.id.sure_height);
        row.findViewById(R.id.tv_sex).performClick();
        dialogClick(R.id.sure_height);
        ((TextView) row.findViewById(R.id.et_num)).setText("2");
        ((TextView) row.findViewById(R.id.et_salary)).setText("600");
        list(send).getChildAt(0).performClick();   // a poster photo that can't be read
        // The picker's result carries a path to a file that does not exist, so sending must fail
        // with 图片上传失败！ and leave uploadImageDialog closed.
        answer(send, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList("missing.jpg"))));
        click(send, R.id.tv_send);
        await(() -> shows(send.getWindow().getDecorView(), "图片上传失败！"));
        assertFalse(send.uploadImageDialog.isShowing());
        list(send).getChildAt(0).performClick();   // the poster photo
        // With a readable cyan photo, the picture appears in the second cell; the first cell stays
        // the one tapped to pick a photo.
        answer(send, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo(Color.CYAN).getPath()))));
        assertEquals(Color.CYAN, drawn(list(send).getChildAt(1).findViewById(R.id.iv_pic)));
        click(send, R.id.tv_send);
        // Publishing runs in the background; the wait ends once the endpoint data holds an
        // announcement found by the tag.
        await(() -> !NoticeEndpoints.search(tag).isEmpty());
        String id = (String) NoticeEndpoints.search(tag).get(0).get("id");
        Map<String, Object> stored = NoticeEndpoints.announcement(id);
        // The stored record must carry a city from the location picker and the range row's
        // specialty.
        assertTrue(stored.get("city_name") != null);
        assertEquals("跳舞", ((List<Map<String, Object>>) stored.get("specialty")).get(0).get("specialty_name"));
        // The detail screen must show the uploaded poster as exactly one cyan image in its
        // nine-image grid.
        ViewGroup poster = detail(id).findViewById(R.id.id_nine_image);
        await(() -> poster.getChildCount() == 1 && drawn(poster.getChildAt(0)) == Color.CYAN);

        MyNoticeActivity mine = launch(MyNoticeActivity.class, null);
        await(() -> shows(list(mine), "婚礼主持" + tag));
        assertEquals(1080, list(mine).getChildAt(0).getWidth());   // rows fill the width
    }

    @Test
    public void performerFindsAnnouncementsWithTheFilter() throws Exception {
        String session = business();
        // The first announcement is published with event condition "0," and the second with none;
        // the include_food filter below must keep the first and drop the second.
        publish(session, "包吃" + tag, "0,");
        publish(session, "不包" + tag, "");
        performer();
        ActiveActivity active = launch(ActiveActivity.class, null);
        await(() -> shows(list(active), "包吃" + tag) && shows(list(active), "不包" + tag));
        assertEquals(1080, list(active).getChildAt(0).getWidth());   // rows fill the width

        ((ViewGroup) active.findViewById(R.id.top_fliter)).getChildAt(3).performClick();
        // The popup opened from the fourth entry of the filter bar holds the conditions; btn_sure
        // applies them to the list.
        View filter = popup().getContentView();
        filter.findViewById(R.id.include_food).performClick();
        filter.findViewById(R.id.btn_sure).performClick();
        await(() -> shows(list(active), "包吃" + tag) && !shows(list(active), "不包" + tag));
    }

    @Test
    public void aRowWhoseSignUpCountIsNotANumberStillShows() throws Exception {
        // No app screen is used: a plain activity hosts the row adapter, and the list is measured
        // and laid out by hand so the single row is bound.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        NoticeListIntermediary rows = new NoticeListIntermediary(activity);
        RecyclerViewHeaderFooterAdapter adapter = new RecyclerViewHeaderFooterAdapter(manager, rows);
        rows.setAdapter(adapter);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Gson parses leniently here, so the unquoted names and single-quoted strings are
        // accepted; sign_up_number is an empty string, not a number.
        rows.refresh(Arrays.asList(new Gson().fromJson("{event_title:'空报名" + tag + "',sign_up_number:''}", NoticeModel.class)));
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertTrue(shows(list, "空报名" + tag));
        // With an unreadable count the row still shows its title and the hot mark stays gone
        // instead of the bind failing.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_hot).getVisibility());
    }

    @Test
    public void anotherProvinceDropsTheCityPickedBefore() throws Exception {
        publish(business(), "深圳" + tag, "");   // 广东, 深圳市
        performer();
        ActiveActivity active = launch(ActiveActivity.class, null);
        View region = ((ViewGroup) active.findViewById(R.id.top_fliter)).getChildAt(0);
        region.performClick();
        await(() -> popup() != null);
        // Narrowing to 北京市 must hide the announcement published for Shenzhen.
        pick(R.id.lv_province, "北京");
        pick(R.id.lv_city, "北京市");
        await(() -> !shows(list(active), "深圳" + tag));
        // The region popup is opened again and only the province 广东 is chosen, then it is closed
        // through space_view. The earlier 北京市 choice must be dropped, so the Shenzhen announcement
        // returns.
        region.performClick();
        pick(R.id.lv_province, "广东");
        popup().getContentView().findViewById(R.id.space_view).performClick();
        await(() -> shows(list(active), "深圳" + tag));
    }

    @Test
    public void aRecycledCategoryCellKeepsTheSelection() throws Exception {
        performer();
        ActiveActivity active = launch(ActiveActivity.class, null);
        ((ViewGroup) active.findViewById(R.id.top_fliter)).getChildAt(1).performClick();
        await(() -> popup() != null);
        // The second entry of the filter bar opens a grid of categories as checkboxes.
        GridView grid = (GridView) popup().getContentView().findViewById(R.id.gridview);
        // getView is called directly to imitate recycling. The cell made for position 1 is
        // checked, then handed in as the convertView for position 2. Asking for position 1 again
        // must show it checked, so the check state has to come from the adapter's data, not the
        // reused view.
        CheckBox cell = (CheckBox) grid.getAdapter().getView(1, null, grid);
        cell.performClick();
        grid.getAdapter().getView(2, cell, grid);   // the grid hands the cell on to the next category
        assertTrue(((CheckBox) grid.getAdapter().getView(1, null, grid)).isChecked());
    }

    @Test
    public void performerSignsUpAndSeesItUnderMySignUps() throws Exception {
        String id = publish(business(), "招聘" + tag, "");
        performer();
        NoticeDetialActivity detail = detail(id);
        // The floating button opens a dialog with a category grid; btn_sure sends the sign-up for
        // the checked category.
        click(detail, R.id.floating);
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        ((CheckBox) grid.getAdapter().getView(1, null, grid)).setChecked(true);   // 主持
        dialogClick(R.id.btn_sure);
        // After a successful sign-up the floating button is disabled, which the wait uses as its
        // end.
        await(() -> !detail.findViewById(R.id.floating).isEnabled());
        assertEquals("主持", NoticeEndpoints.signUps(id).get(0).get("specialty_name"));

        MySignUpActivity mine = launch(MySignUpActivity.class, null);
        await(() -> shows(list(mine), "招聘" + tag));
        assertEquals(1080, list(mine).getChildAt(0).getWidth());   // rows fill the width
    }

    @Test
    public void posterSeesSignUpsByCategoryAndCloses() throws Exception {
        String businessSession = business();
        String id = publish(businessSession, "年会" + tag, "");
        performer();
        // The performer signs up for the second range directly through AnnouncementApi. Because
        // filter entry 0 is 全部, that range is entry 2 (主持) in chooseCategory below.
        List<Map<String, Object>> ranges = (List<Map<String, Object>>) NoticeEndpoints.announcement(id).get("specialty");
        // A one-element array, so the listener created in listener() can set the flag that await
        // polls.
        final boolean[] done = {false};
        // Uses the session just stored by performer().
        AnnouncementApi.signUpNotice("test", PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getSessionId(),
                id, "" + ranges.get(1).get("id"), listener(done));
        await(() -> done[0]);
        // Puts the poster back on the device, using the session saved before performer() replaced
        // it.
        logIn(businessSession);

        NoticeDetialActivity detail = detail(id);
        click(detail, R.id.ll_had_sign_up);
        NoticeSignUpListActivity signUps = awaitNext(detail, NoticeSignUpListActivity.class);
        // Under 全部 the list holds the single sign-up.
        await(() -> list(signUps).getAdapter().getItemCount() == 1);
        chooseCategory(signUps, 1);      // 唱歌: nobody
        await(() -> shows(signUps.getWindow().getDecorView(), "暂无数据"));
        // Tapping the empty-text view must keep the filtered list empty.
        click(signUps, R.id.listview_empty_text);
        assertEquals(0, list(signUps).getAdapter().getItemCount());
        chooseCategory(signUps, 2);      // 主持: the performer
        await(() -> list(signUps).getAdapter().getItemCount() == 1);
        assertEquals(1080, list(signUps).getChildAt(0).getWidth());   // rows fill the width

        // Closing asks for confirmation in a SweetAlert dialog. Once confirmed, the button reads
        // 已关闭 and the stored status becomes "1".
        click(detail, R.id.tv_close);
        dialogClick(cn.pedant.SweetAlert.R.id.confirm_button);
        await(() -> "已关闭".equals(((TextView) detail.findViewById(R.id.tv_close)).getText().toString()));
        assertEquals("1", NoticeEndpoints.announcement(id).get("status"));
    }

    @Test
    public void performerReportsAnnouncement() throws Exception {
        String id = publish(business(), "虚假" + tag, "");
        performer();
        NoticeDetialActivity detail = detail(id);
        // The more button opens a dialog whose tv_report entry sends the report; the result is
        // checked through its toast.
        click(detail, R.id.iv_more);
        dialogClick(R.id.tv_report);
        awaitToast("举报成功");
    }

    @Test
    public void signUpAsksToLogInOrVerifyFirst() throws Exception {
        String session = business();
        String id = publish(session, "报名" + tag, "");
        // Clearing the session and user info leaves the device logged out, so the sign-up button
        // opens LoginActivity instead of signing up.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setSessionId(null);
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(null);
        NoticeDetialActivity loggedOut = detail(id);
        click(loggedOut, R.id.floating);
        LoginActivity login = awaitNext(loggedOut, LoginActivity.class);
        type(login, R.id.tv_account, (String) Store.sessionUser(session).get("mobile"));    // the poster logs in
        type(login, R.id.et_password, "secret1");
        click(login, R.id.bt_login);
        // After logging in, the same detail screen updates in place. The poster sees the close
        // button and both ranges of the announcement.
        await(() -> loggedOut.findViewById(R.id.tv_close).isShown());
        assertEquals(2, ((ViewGroup) loggedOut.findViewById(R.id.ll_show_range_contianer)).getChildCount());

        // User "1" is logged in without NoticeEndpoints.verified, so sign-up stops at the
        // real-name dialog and no sign-up is stored.
        loggedIn("1");
        NoticeDetialActivity unverified = detail(id);
        click(unverified, R.id.floating);
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertEquals("实名认证后才能报名哦～", title.getText().toString());
        assertTrue(NoticeEndpoints.signUps(id).isEmpty());
    }

    @Test
    public void userSignsUpForMatchAndVotes() throws Exception {
        performer();
        MatchDetailActivity match = launch(MatchDetailActivity.class, new Intent().putExtra("id", "1"));
        // The title text being set marks the match as loaded before the sign-up button is tapped.
        await(() -> ((TextView) match.findViewById(R.id.tv_match_title)).length() > 0);
        click(match, R.id.btn_match_sign_up);
        awaitToast("报名成功");
        click(match, R.id.btn_match_sign_up_list);
        GameSignUpListActivity ranking = awaitNext(match, GameSignUpListActivity.class);
        await(() -> list(ranking).getChildCount() > 0);
        assertEquals(1080, list(ranking).getChildAt(0).getWidth());   // rows fill the width
        TextView vote = (TextView) list(ranking).getChildAt(0).findViewById(R.id.tv_vote);
        vote.performClick();
        awaitToast("投票成功～");
        // The vote updates the row in place to 已投票 with a count of 1票.
        assertTrue(shows(list(ranking), "已投票") && shows(list(ranking), "1票"));
    }

    @Test
    public void systemNoticesOfAnnouncementsMatchAndTopicsOpenTheirScreens() throws Exception {
        String session = business();
        String first = publish(session, "首场" + tag, "");
        String second = publish(session, "次场" + tag, "");
        // Marks the app as used before, so MainActivity stays open instead of finishing for the
        // guide.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setIsFirstUseApp(false);
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.tv_msg);
        // The message button opens a list dialog whose item 1 leads to the system notices.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);     // 系统通知
        MsgListActivity system = awaitNext(main, MsgListActivity.class);
        // Six rows: the two publish notices, newest first, then the match notice and three topics,
        // as the titles array lists them.
        await(() -> list(system).getChildCount() == 6);
        String[] titles = {"您的通告“次场" + tag + "”已发布", "您的通告“首场" + tag + "”已发布", "才艺之星大赛开始报名啦",
                "演艺专题第3期：舞台背后的故事", "演艺专题第2期：演出市场新动向", "演艺专题第1期：才艺达人秀"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list(system).getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        // Each kind of row opens its own screen with its own extra. Announcements pass
        // announcement_id and the match passes id. Topics pass topic_id and a url ending in that
        // topic's detail page.
        assertEquals(second, tap(system, 0, NoticeDetialActivity.class).getStringExtra("announcement_id"));
        assertEquals(first, tap(system, 1, NoticeDetialActivity.class).getStringExtra("announcement_id"));
        assertEquals("1", tap(system, 2, MatchDetailActivity.class).getStringExtra("id"));
        Intent topic = tap(system, 3, LinkActivity.class);
        assertEquals("3", topic.getStringExtra("topic_id"));
        assertTrue(topic.getStringExtra("url").endsWith("/hyc-sys/topic/detail.htm?id=3"));
    }

    // ---- steps

    /** Taps a message row; returns the screen it starts, checked to be of that class. */
    private static Intent tap(MsgListActivity messages, int position, Class<?> screen) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so consecutive taps
        // each read the screen their own tap started.
        list(messages).getChildAt(position).findViewById(R.id.rl_msg).performClick();
        Intent started = shadowOf(messages).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** A business user logged in on the device; returns the session. */
    private static String business() {
        loggedIn("2");
        // Returns the session that loggedIn stored, so a caller can bring this user back with
        // logIn after another user has logged in.
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getSessionId();
    }

    /** The user of that session, stored on the device as log-in stores it. */
    private static void logIn(String session) {
        // No request is made; only the device preferences change, so the session must already
        // belong to a user in Store.
        PreferenceManager prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setSessionId(session);
        prefs.setUserInfo(new Gson().toJson(Store.sessionUser(session)));
    }

    /** A performer whose real-name verification the stand-in accepted (it gives type "3"), logged in again. */
    private static void performer() {
        // verified changes the user record in the endpoint data, so the user info stored at log-in
        // is out of date. It is rewritten from Store.user.
        String mobile = loggedIn("1");
        NoticeEndpoints.verified(mobile);
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(new Gson().toJson(Store.user(mobile)));
    }

    /** Publishes through AnnouncementApi: rows 唱歌 (id 1) and 主持 (id 3); returns the announcement's id. */
    private static String publish(String session, String title, String condition) throws Exception {
        // Holds the fields the publish form would send. The province and city codes are fixed, so
        // every announcement published here falls in the same region.
        AddNoticeModel notice = new AddNoticeModel();
        notice.setEvent_title(title);
        notice.setBegin_time("2030-01-01");
        notice.setEnd_time("2030-02-01");
        notice.setDetailed_address("人民路1号");
        notice.setEvent_condition(condition);
        notice.setProvince("44");
        notice.setCity("4403");
        notice.setCategory(Arrays.asList(range("1"), range("3")));
        // Waits for the success callback; the id is then read back by title search, and because
        // the title carries the tag, get(0) is the announcement just sent.
        boolean[] done = {false};
        AnnouncementApi.addNotice("test", session, FrameJsonParse.objectToJsonString(notice), listener(done));
        await(() -> done[0]);
        return (String) NoticeEndpoints.search(title).get(0).get("id");
    }

    /**
     * One show range for the given category id: sex left empty, one person, price 500.
     */
    private static AddNoticeCategoryModel range(String specialty) {
        AddNoticeCategoryModel range = new AddNoticeCategoryModel();
        range.setCategory_id(specialty);
        range.setSex("");
        range.setNumber("1");
        range.setPrice("500");
        return range;
    }

    /**
     * Turns the API callbacks into the done flag; onFailure throws an AssertionError carrying the
     * reason instead of setting the flag.
     */
    private static UIDataListener listener(boolean[] done) {
        return new UIDataListener() {
            public void onSuccess(Object data) {
                done[0] = true;
            }

            public void onFailure(int errorcode, String reason) {
                throw new AssertionError(reason);
            }
        };
    }

    private static NoticeDetialActivity detail(String id) throws Exception {
        NoticeDetialActivity detail = launch(NoticeDetialActivity.class, new Intent().putExtra("announcement_id", id));
        // The title view getting text marks the announcement's details as loaded before callers
        // read or tap the screen.
        await(() -> ((TextView) detail.findViewById(R.id.tv_notice_title)).length() > 0);
        return detail;
    }

    /** Picks the sign-up list filter's entry (0 = 全部, then the announcement's categories). */
    private static void chooseCategory(NoticeSignUpListActivity signUps, int position) {
        click(signUps, R.id.tv_fliter);
        ListView categories = (ListView) popup().getContentView().findViewById(R.id.lv_show_range);
        // The row is built through the popup list's adapter and its label clicked, so no layout of
        // the ListView is needed.
        categories.getAdapter().getView(position, null, categories).findViewById(R.id.tv_show_range).performClick();
    }

    /** Taps the row of the region popup's list (lv_province or lv_city) that shows that name. */
    private static void pick(int listId, String name) {
        // Rows are built through getView instead of read from the laid-out list, so entries
        // outside the visible area are found too. A name that no row shows throws an
        // AssertionError carrying that name.
        ListView list = (ListView) popup().getContentView().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_city_province);
            if (row.getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }

    private static PopupWindow popup() {
        // Robolectric keeps the most recent popup window shown in the application; it is null
        // until one has been shown, which is why callers await popup() != null.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void dialogClick(int id) {
        // Acts on whichever dialog was shown last. Callers must make sure the dialog they expect
        // is the latest, as the wait before the location picker does.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The screen's list, laid out at a phone size. */
    private static RecyclerView list(Activity activity) {
        // Measuring and laying out at 1080 by 4000 pixels makes the RecyclerView create and bind
        // rows, which the rows-fill-the-width checks then find 1080 wide. It is repeated on every
        // call, so rows added since the last call are laid out too.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerView);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Depth-first search for a TextView whose text contains the given text and that isShown (it
     * and every ancestor visible). A matching but hidden view makes only that branch false, and
     * the search goes on with its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

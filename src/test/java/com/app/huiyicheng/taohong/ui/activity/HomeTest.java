/*
 * Robolectric tests for the home tab, the search and results screens, the topic list and a few
 * standalone views. Each test seeds data first: performers through Store and announcements through
 * AnnouncementApi. It then launches a screen, taps views and checks the Intent each tap starts, in
 * the order the taps happened. The preferences are reset before every test. offline() points
 * requests at a closed port, and start() is called again before any step that expects a load to
 * succeed.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.framework.network.volley.VolleyNet;
import com.android.uilib.widget.dragLayout.ModelPagerAdapter;
import com.app.huiyicheng.taohong.AppTestRunner;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.AnnouncementApi;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.ui.View.NineImageView;
import com.app.huiyicheng.taohong.ui.View.RollView;
import com.app.huiyicheng.taohong.ui.View.TopAreaView;
import com.app.huiyicheng.taohong.ui.View.TopCarousel;
import com.app.huiyicheng.taohong.ui.adpater.DynamicImageAdapter;
import com.app.huiyicheng.taohong.model.NoticeModel;
import com.app.huiyicheng.taohong.model.PicturesModel;
import com.app.huiyicheng.taohong.model.TopCoverModel;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import hycsys.Store;
import hycsys.TopicEndpoints;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, search and topics, tried after a few sign-ups and announcements. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * Six digits from 100000 to 999998 make names and keywords unlikely to clash with data from
     * other runs; every search and name check below keys on this value.
     */
    private final String word = "星" + (100000 + new Random().nextInt(899999));
    private final com.google.gson.Gson gson = new com.google.gson.Gson();
    private PreferenceManager prefs;

    @Before
    public void setUp() throws Exception {
        start();
        prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());   // the singleton start() renewed
        // Clears the search history so the history assertions below see only this test's searches.
        prefs.setIsFirstUseApp(false);
        prefs.setSearchHistory("");
    }

    @Test
    public void homeTabShowsTheFeedRefreshesLoadsTheNextRankingPageAndEachTapOpensItsScreen() throws Exception {
        // Eleven newcomers follow the top performer and one more is added last. The last sign-up
        // is the one the new-user row must show first.
        String star = performer("人气" + word);
        for (int i = 0; i < 11; i++) {
            performer("新人" + i);
        }
        String newest = performer("最新" + word);
        // Two follows from user "2" for the first performer; the ranking row at position 6 must
        // then show that performer first.
        for (int i = 0; i < 2; i++) {
            loggedIn("2");
            call(done -> UserApi.addAttention("test", session(), star, done));
        }
        announce("通告" + word);
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recylerView);

        // Position 0 of the feed is the carousel; each slide is moved to without animation before
        // it is clicked.
        SliderLayout slider = (SliderLayout) row(list, 0).findViewById(R.id.slider);
        slider.setCurrentPosition(0, false);
        slider.getCurrentSlider().getView().performClick();
        assertEquals("http://127.0.0.1", opened(main, LinkActivity.class).getStringExtra("url").substring(0, 16));
        slider.setCurrentPosition(1, false);
        slider.getCurrentSlider().getView().performClick();
        assertEquals("1", opened(main, MatchDetailActivity.class).getStringExtra("id"));

        // Position 1 holds the shortcuts and the announcement ticker.
        View top = row(list, 1);
        top.findViewById(R.id.ll_entertainer).performClick();
        opened(main, EntertainerActivity.class);
        top.findViewById(R.id.ll_active_notice).performClick();
        opened(main, ActiveActivity.class);
        TextView ticker = (TextView) ((RollView) top.findViewById(R.id.rollView)).getCurrentView();
        // The ticker must show the announcement posted just before launch.
        assertEquals("通告" + word, ticker.getText().toString());
        ticker.performClick();
        assertTrue(opened(main, NoticeDetialActivity.class).hasExtra("announcement_id"));

        // Position 2 holds the topics; its first topic must open a link carrying topic_id 3.
        View topics = row(list, 2);
        ((RecyclerView) topics.findViewById(R.id.recylerView)).getChildAt(0).findViewById(R.id.draw_view).performClick();
        assertEquals("3", opened(main, LinkActivity.class).getStringExtra("topic_id"));
        topics.findViewById(R.id.rl_art_topic).performClick();
        opened(main, TopicListActivity.class);

        // Position 3 lists new users, newest first.
        View newUser = ((RecyclerView) row(list, 3).findViewById(R.id.recylerView)).getChildAt(0);
        assertEquals("最新" + word, text(newUser, R.id.tv_name));
        newUser.findViewById(R.id.iv_head).performClick();
        assertEquals(newest, opened(main, PersonalHomePageActivity.class).getStringExtra("mobile"));
        View rank = row(list, 6);
        assertEquals("人气" + word, text(rank, R.id.tv_name1));
        rank.findViewById(R.id.rl_item1).performClick();
        assertEquals(star, opened(main, PersonalHomePageActivity.class).getStringExtra("mobile"));
        click(main, R.id.iv_search);
        opened(main, SearchActivity.class);

        // The last position of the first page is the load-more footer, so firstPage - 1 is its
        // index.
        int firstPage = list.getAdapter().getItemCount();
        nextPageFailsThenLoads(list, firstPage - 1);
        // After the next page arrives, the footer's old position holds a ranking row with a name.
        assertTrue(text(row(list, firstPage - 1), R.id.tv_name1).length() > 0);

        announce("再通告" + word);
        // The refresh listener is private, so it is read by reflection and called directly instead
        // of simulating a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refresh))).onRefresh();
        // A refresh goes back to the first page, so the count returns to firstPage rather than
        // growing.
        await(() -> list.getAdapter().getItemCount() == firstPage);
        assertEquals("再通告" + word, text(((RollView) row(list, 1).findViewById(R.id.rollView)).getCurrentView()));
    }

    @Test
    public void eachTickerTextOpensTheNoticeItShowsAndASlideWithoutATypeOpensNothing() {
        // A bare Activity hosts the views, so they are tested without any screen of the app.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopAreaView top = new TopAreaView(activity);
        top.setRollViewData(Arrays.asList(gson.fromJson("{\"id\":\"1\",\"event_title\":\"甲\"}", NoticeModel.class),
                gson.fromJson("{\"id\":\"2\",\"event_title\":\"乙\"}", NoticeModel.class)));
        activity.setContentView(top);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));   // the ticker rolls once
        RollView roll = (RollView) top.findViewById(R.id.rollView);
        for (int i = 0; i < 2; i++) {   // the one sliding out and the one sliding in
            roll.getChildAt(i).performClick();
            // Which child holds which notice after the roll isn't fixed, so the expected id is
            // chosen from the child's text. For example, a child showing 乙 must open announcement
            // 2.
            assertEquals(text(roll.getChildAt(i)).equals("甲") ? "1" : "2",
                    opened(activity, NoticeDetialActivity.class).getStringExtra("announcement_id"));
        }
        TopCarousel carousel = new TopCarousel(activity);
        // This slide has only a cover URL and no type, so clicking it must start nothing.
        carousel.setData(Arrays.asList(gson.fromJson("{\"cover_url\":\"c\"}", TopCoverModel.class)));
        ((SliderLayout) carousel.findViewById(R.id.slider)).getCurrentSlider().getView().performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchFindsBothInRedKeepsHistoryCountsHotWordsAndClearAllEmptiesHistory() throws Exception {
        String artist = performer("歌手" + word);
        announce("招募" + word);
        // The keyword is contained in both the announcement title and the performer's nickname.
        SearchResultActivity result = search(launch(SearchActivity.class, null), word);
        View announcement = row(results(result, 0), 0);
        // Tab 0 holds announcements and tab 1 performers; each must highlight the keyword in red.
        assertRed(announcement, word);
        View found = row(results(result, 1), 0);
        assertRed(found, word);
        assertEquals("/", text(found, R.id.tv_location));   // neither has a city
        assertTrue(text(announcement, R.id.tv_location).startsWith("/"));
        found.performClick();
        assertEquals(artist, opened(result, PersonalHomePageActivity.class).getStringExtra("mobile"));

        // Wrapping the keyword in 无 ensures no seeded name contains the search term, so both tabs
        // must come back empty.
        String nothing = "无" + word + "无";
        type(result, R.id.et_search, nothing);
        enter(result);
        for (int tab = 0; tab < 2; tab++) {
            View page = ((ModelPagerAdapter) ((ViewPager) result.findViewById(R.id.pager)).getAdapter()).getItem(tab).getView();
            await(() -> page.findViewById(R.id.listview_empty_text) != null);
            assertTrue(text(page, R.id.listview_empty_text).startsWith("暂无数据"));
        }

        SearchActivity search = launch(SearchActivity.class, null);
        enter(search);   // an empty field: nothing stored
        // History is stored comma-separated, oldest first. The empty Enter above added nothing.
        assertEquals(word + "," + nothing, prefs.getSearchHistory());
        assertEquals(Arrays.asList(word, nothing), texts((AdapterView<?>) search.findViewById(R.id.lv_history)));
        AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.hot_grid);
        await(() -> hot.getAdapter() != null);
        // A keyword that was just searched must appear among the hot words.
        assertTrue(texts(hot).contains(word));
        click(search, R.id.tv_clear_all);
        assertEquals(0, ((AdapterView<?>) search.findViewById(R.id.lv_history)).getAdapter().getCount());
        search(search, "歌手");
        // After clearing, history holds only the one search made since.
        assertEquals("歌手", prefs.getSearchHistory());
    }

    @Test
    public void aFailedSearchShowsEmptyAndAFailedNextPageLoadsOnALaterScroll() throws Exception {
        for (int i = 0; i < 11; i++) {   // two pages of each
            performer("歌手" + word + i);
            announce("招募" + word + i);
        }
        // Requests fail from the very first search, so each tab shows its empty text.
        offline();
        SearchResultActivity result = search(launch(SearchActivity.class, null), word);
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView list = results(result, tab);
            View page = ((ModelPagerAdapter) ((ViewPager) result.findViewById(R.id.pager)).getAdapter()).getItem(tab).getView();
            await(() -> page.findViewById(R.id.listview_empty_text) != null);
            // Back online, tapping the empty text retries the search. Then 11 items give a first
            // page of 10 with the footer at index 10.
            start();
            page.findViewById(R.id.listview_empty_text).performClick();
            nextPageFailsThenLoads(list, 10);
        }
    }

    @Test
    public void resultsScreenOpenedWithNoHistorySavesEachNewSearch() throws Exception {
        // The results screen is opened directly with a keyword, while history is still empty from
        // setUp.
        SearchResultActivity result = launch(SearchResultActivity.class, new Intent().putExtra("keyWord", word));
        type(result, R.id.et_search, word);
        enter(result);
        type(result, R.id.et_search, "再" + word);
        enter(result);
        assertEquals(word + ",再" + word, prefs.getSearchHistory());
    }

    @Test
    public void topicListShowsTopicsByTypeAndATopicCountsItsView() throws Exception {
        TopicListActivity topics = launch(TopicListActivity.class, null);
        ViewPager pager = (ViewPager) topics.findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null);
        assertEquals("全部 才艺展示 行业资讯 活动现场", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1)
                + " " + pager.getAdapter().getPageTitle(2) + " " + pager.getAdapter().getPageTitle(3));
        // Page 2, 行业资讯, must hold exactly one topic.
        pager.setCurrentItem(2);
        lay(topics);
        RecyclerView list = (RecyclerView) ((ModelPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recylerView);
        View topic = row(list, 0);
        assertEquals("演出市场新动向", text(topic, R.id.tv_title));
        assertEquals(1, list.getAdapter().getItemCount());
        // The server's view count for topic "2" is read before the tap. Opening the topic must
        // raise it by exactly one.
        int views = TopicEndpoints.views("2");
        topic.performClick();
        awaitNext(topics, LinkActivity.class);
        await(() -> TopicEndpoints.views("2") == views + 1);
    }

    @Test
    public void theViewsNoScreenUsesYetBuildFromTheirLayouts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NineImageView nine = new NineImageView(activity);
        // With two URLs, the second image slot must be visible.
        nine.setUrls(Arrays.asList("a", "b"));
        assertEquals(View.VISIBLE, nine.findViewById(R.id.iv_dynamic_img2).getVisibility());
        PicturesModel picture = new com.google.gson.Gson().fromJson("{\"thumbnail_img_url\":\"t\"}", PicturesModel.class);
        View cell = new DynamicImageAdapter(activity, Arrays.asList(picture)).getView(0, null, null);
        assertTrue(cell.findViewById(R.id.iv_image).hasOnClickListeners());
    }

    private static String performer(String nickname) {
        // "137" plus eight digits from 10000000 to 99999998 always gives an 11-digit mobile. It is
        // returned because screens pass it as the "mobile" extra.
        String mobile = "137" + (10000000 + new Random().nextInt(89999999));
        Store.addUser(mobile, Store.md5("secret1"), "1").put("nickname", nickname);
        return mobile;
    }

    /** Points the app at a closed port, so its requests fail. */
    private static void offline() {
        System.setProperty(VolleyNet.SERVER_PROPERTY, "http://127.0.0.1:1");
    }

    /** Once the list shows its footer there: a next page that fails leaves the footer ready, and a later scroll loads it. */
    private static void nextPageFailsThenLoads(RecyclerView list, int footer) throws Exception {
        // The footer's text view is fetched while still online; the same view is then watched
        // through the failed and the successful load.
        TextView more = (TextView) row(list, footer).findViewById(R.id.tv_load_more);
        offline();
        toBottom(list);
        // Scrolling to the end starts the load at once, so the loading text shows before the
        // failure returns the footer to "点击加载更多".
        assertEquals("正在加载…", text(more));
        await(() -> text(more).equals("点击加载更多"));
        start();
        toBottom(list);
        await(() -> list.getAdapter().getItemCount() > footer + 1);
    }

    /** Scrolls a short list from its top to its end, as a finger would. */
    private static void toBottom(RecyclerView list) {
        // A 300-pixel-high viewport is shorter than the content, so the scroll below can reach the
        // end.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(300, EXACTLY));
        list.layout(0, 0, 480, 300);
        // Scrolling to the top first makes the second call a real downward move that ends at the
        // bottom.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    private static void announce(String title) throws Exception {
        loggedIn("2");
        // The title is pasted into the JSON unescaped, so it must not contain quotes or
        // backslashes. The notice has a single category.
        call(done -> AnnouncementApi.addNotice("test", session(), "{\"event_title\":\"" + title
                + "\",\"category\":[{\"category_id\":\"1\",\"number\":\"1\",\"price\":\"200\"}]}", done));
    }

    /** Types the word, presses Enter (down and up) and returns the results screen. */
    private static SearchResultActivity search(Activity screen, String keyword) throws Exception {
        type(screen, R.id.et_search, keyword);
        enter(screen);
        return awaitNext(screen, SearchResultActivity.class);
    }

    private static void enter(Activity screen) {
        View field = screen.findViewById(R.id.et_search);
        // Both the down and the up event are sent, since the screen may act on either.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The list of a results tab (0 通告, 1 艺人). */
    private static RecyclerView results(SearchResultActivity result, int tab) {
        // The screen is laid out first so the pager has built its pages before their views are
        // read.
        lay(result);
        ViewPager pager = (ViewPager) result.findViewById(R.id.pager);
        return (RecyclerView) ((ModelPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recylerView);
    }

    private static void assertRed(View row, String keyword) {
        Spanned name = (Spanned) ((TextView) row.findViewById(R.id.tv_name)).getText();
        // The first foreground span is checked: it must be opaque 0xFFFC272D and cover exactly the
        // keyword. For "歌手星123456" that is "星123456".
        ForegroundColorSpan red = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFFC272D, red.getForegroundColor());
        assertEquals(keyword, name.subSequence(name.getSpanStart(red), name.getSpanEnd(red)).toString());
    }

    private static List<String> texts(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item view is built fresh with no recycled view, and every item must be a
            // TextView.
            texts.add(((TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return texts;
    }

    private static Intent opened(Activity from, Class<?> screen) {
        // Robolectric removes each started Intent as it is read, so calls must follow the order of
        // the taps. If nothing was started, the check fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void lay(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        // Gives the window a 480 by 800 size so pagers and lists below it lay out.
        decor.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** The row of a list once loaded, laid out on a tall screen. */
    private static View row(RecyclerView list, int position) throws Exception {
        // Waits until the adapter has the row. Then a 4000-pixel-high layout binds enough rows for
        // findViewHolderForAdapterPosition to find it.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        // Throws ClassCastException if the view isn't a TextView.
        return ((TextView) view).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }
}

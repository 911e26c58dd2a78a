/*
 * Exercises dynamics, their detail screen and the message centre through the UI under Robolectric,
 * with two type "1" users: a, the author, and b, who browses, likes and comments after as(b). Some
 * setup bypasses the UI by calling DynamicApi or the hycsys endpoints directly; Answer turns each
 * asynchronous callback into a condition that await can poll. Outages point VolleyNet's server
 * property at an unreachable address, and start() is called again later. The row, scrollToEnd and
 * awaitRows helpers force RecyclerView layout so that view holders exist to inspect.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.AppTestRunner;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.DynamicApi;
import com.app.huiyicheng.taohong.model.VMDynamicListModel;
import com.app.huiyicheng.taohong.ui.fragment.ArtRingFragment;
import com.app.huiyicheng.taohong.util.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hycsys.DynamicEndpoints;
import hycsys.MessageEndpoints;
import me.iwf.photopicker.PhotoPickerActivity;

import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Dynamics and the message centre, as performer A and another user B use them. */
@RunWith(AppTestRunner.class)
public class DynamicTest {
    /**
     * Keys returned by loggedIn; they are also passed as "mobile" extras and appear as names in
     * rows and messages.
     */
    private String a;
    private String b;

    @Before
    public void setUp() throws Exception {
        start();
        b = loggedIn("1");
        // a logs in after b, and tests call as(b) when b must act, so a acts until then.
        a = loggedIn("1");
        // Marks the app as already used before any screen is launched.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setIsFirstUseApp(false);
    }

    /**
     * Native graphics let drawn() compare real pixel colours of the posted photos.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postsTextAndPhotosAndRefusesAnEmptyPost() throws Exception {
        final SendDynamicActivity send = launch(SendDynamicActivity.class, null);
        click(send, R.id.tv_send);
        awaitToast("发布失败！");
        // An empty post is refused and the upload dialog closes. Once text is typed, the same
        // screen succeeds when uploadImageDialog reaches SUCCESS_TYPE.
        assertFalse(send.uploadImageDialog.isShowing());
        type(send, R.id.et_content, "今晚演出");
        click(send, R.id.tv_send);
        await(succeeded(send));

        final SendDynamicActivity photos = launch(SendDynamicActivity.class, null);
        GridView grid = (GridView) photos.findViewById(R.id.gridview);
        // In an empty grid, cell 0 is the add button; clicking its rl_root starts
        // PhotoPickerActivity, whose result is fed back as a SELECTED_PHOTOS list.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.rl_root).performClick();
        Intent picker = shadowOf(photos).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.GREEN}) {
            paths.add(photo(color).getPath());
        }
        shadowOf(photos).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        // Two picked photos plus the add cell give 3 grid cells.
        assertEquals(3, grid.getAdapter().getCount());
        click(photos, R.id.tv_send);
        await(succeeded(photos));

        as(b);
        RecyclerView list = latest(launch(MainActivity.class, null));
        // Newest first for b: row 0 is the photo post, with its two images in pick order (red,
        // then green), and row 1 is the text-only post.
        awaitRows(list, 2);
        ViewGroup pictures = (ViewGroup) row(list, 0).findViewById(R.id.id_nine_image);
        assertEquals(2, pictures.getChildCount());
        await(() -> drawn(pictures.getChildAt(0)) == Color.RED && drawn(pictures.getChildAt(1)) == Color.GREEN);
        assertEquals("今晚演出", text(row(list, 1).findViewById(R.id.tv_dynamic_content)));
    }

    @Test
    public void aPostWhosePhotoFailsToUploadCanBeSentAgain() throws Exception {
        final SendDynamicActivity send = launch(SendDynamicActivity.class, null);
        pick(send, new File("missing.jpg").getPath());
        click(send, R.id.tv_send);
        awaitToast("图片上传失败！");
        assertFalse(send.uploadImageDialog.isShowing());
        pick(send, photo().getPath());
        System.setProperty(VolleyNet.SERVER_PROPERTY, "http://127.0.0.1:1");
        click(send, R.id.tv_send);
        await(() -> !send.uploadImageDialog.isShowing());
        start();
        click(send, R.id.tv_send);
        await(succeeded(send));
    }

    @Test
    public void latestTabShowsEveryonesNewestDynamicFirst() throws Exception {
        // Posts are created through the API as a, without opening the send screen.
        post("第一条");
        post("第二条");
        as(b);
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView list = latest(main);
        awaitRows(list, 2);
        assertEquals("第二条", text(row(list, 0).findViewById(R.id.tv_dynamic_content)));
        // The row's name field shows a's key.
        assertEquals(a, text(row(list, 0).findViewById(R.id.tv_name)));
        row(list, 0).performClick();
        // The detail's result carries comment_count "2". The count is read straight after with no
        // await, so the row updates from the result intent itself.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("comment_count", "2").putExtra("is_agreed", true));
        assertEquals("2", text(row(list, 0).findViewById(R.id.tv_comment_count)));
    }

    @Test
    public void aFailedPullToRefreshOfTheLatestTabStopsItsSpinner() throws Exception {
        post("刷新");
        RecyclerView list = latest(launch(MainActivity.class, null));
        awaitRows(list, 1);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // mListener is private in SwipeRefreshLayout, so reflection fetches the same callback a
        // pull gesture fires.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);   // as a pull leaves it
        System.setProperty(VolleyNet.SERVER_PROPERTY, "http://127.0.0.1:1");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // With the server unreachable, the refresh must still end with the spinner cleared.
        await(() -> !refresh.isRefreshing());
    }

    @Test
    public void likeCommentReportAndReply() throws Exception {
        post("求点赞");
        as(b);
        DynamicListActivity listScreen = launch(DynamicListActivity.class, new Intent().putExtra("mobile", a));
        RecyclerView list = (RecyclerView) listScreen.findViewById(R.id.recylerView);
        awaitRows(list, 1);
        row(list, 0).performClick();
        // The detail is started for result with request code 100, the code later passed to
        // onActivityResult.
        assertEquals(100, shadowOf(listScreen).peekNextStartedActivityForResult().requestCode);
        final DynamicDetailActivity detail = awaitNext(listScreen, DynamicDetailActivity.class);
        final RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recylerView);
        // Before any comment the list has two rows. Row 1 carries the like and comment counts, and
        // each comment adds a row.
        awaitRows(rows, 2);
        click(detail, R.id.ll_agree);
        await(shows(rows, 1, R.id.tv_agree_count, "赞(1)"));
        click(detail, R.id.ll_comment);
        type(detail, R.id.et_input, "  ");
        // The whitespace-only send must post nothing: after "精彩" the count reads "评论(1)" and there
        // are three rows.
        click(detail, R.id.btn_send);
        type(detail, R.id.et_input, "精彩");
        click(detail, R.id.btn_send);
        await(shows(rows, 1, R.id.tv_comment_count, "评论(1)"));
        assertEquals(3, rows.getAdapter().getItemCount());
        click(detail, R.id.iv_more);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.tv_report).performClick();
        awaitToast("举报成功");

        detail.finish();
        // The result is delivered by hand: finishing stores the code and intent on the shadow, and
        // passing them in with code 100 must give the list row 1 comment and 1 like.
        listScreen.onActivityResult(100, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("1", text(row(list, 0).findViewById(R.id.tv_comment_count)));
        assertEquals("1", text(row(list, 0).findViewById(R.id.tv_agree_count)));

        as(a);
        DynamicListActivity mineList = launch(DynamicListActivity.class, new Intent().putExtra("mobile", a));
        RecyclerView myDynamics = (RecyclerView) mineList.findViewById(R.id.recylerView);
        awaitRows(myDynamics, 1);
        row(myDynamics, 0).performClick();
        DynamicDetailActivity mine = awaitNext(mineList, DynamicDetailActivity.class);
        final RecyclerView mineRows = (RecyclerView) mine.findViewById(R.id.recylerView);
        awaitRows(mineRows, 3);
        // Row 2 is b's comment; tapping its reply sets the input hint to "回复" plus b's key.
        row(mineRows, 2).findViewById(R.id.tv_reply).performClick();
        assertEquals("回复" + b, ((TextView) mine.findViewById(R.id.et_input)).getHint().toString());
        type(mine, R.id.et_input, "谢谢");
        click(mine, R.id.btn_send);
        // The reply must appear as the only child of that comment's reply container, formatted as
        // a's key, " 回复 ", b's key, "：" and the text.
        await(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup replies = (ViewGroup) row(mineRows, 2).findViewById(R.id.ll_reply_container);
                return replies.getChildCount() == 1
                        && text(replies.getChildAt(0)).equals(a + " 回复 " + b + "：谢谢");
            }
        });
    }

    @Test
    public void commentPostedWhileTheDetailFailsToLoadClosesWithoutAChange() throws Exception {
        post("断网");
        as(b);
        // Reads the dynamic's id straight from the server-side endpoints, without the UI.
        int id = (Integer) DynamicEndpoints.latest(a, b).get("id");
        System.setProperty(VolleyNet.SERVER_PROPERTY, "http://127.0.0.1:1");
        DynamicDetailActivity detail = launch(DynamicDetailActivity.class, new Intent().putExtra("dynamic_id", id));
        // The offline launch fails to load; that SweetAlertDialog is kept to tell it apart from
        // later ones.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        Dialog offline = ShadowDialog.getLatestDialog();
        start();
        click(detail, R.id.ll_comment);
        type(detail, R.id.et_input, "精彩");
        click(detail, R.id.btn_send);
        System.setProperty(VolleyNet.SERVER_PROPERTY, "http://127.0.0.1:1");
        // The comment is sent while the server is reachable, then the address is broken again. The
        // server records comment_count "1", and a new SweetAlertDialog, different from offline,
        // must appear.
        await(() -> ShadowDialog.getLatestDialog() != offline && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("1", DynamicEndpoints.latest(a, b).get("comment_count"));
        start();
        detail.finish();
        // Closing after these failures must give result code 404.
        assertEquals(404, shadowOf(detail).getResultCode());
    }

    @Test
    public void replyShowsCommentsAddedMeanwhile() throws Exception {
        post("提问");
        Answer<VMDynamicListModel> dynamics = new Answer<>();
        DynamicApi.getDynamicList("test", a, session(), "1", dynamics);
        // get waits for the callback and returns the id of the first dynamic on page "1".
        int id = get(dynamics).getDynamic().get(0).getId();
        // hycsys.Store.login yields b's session directly, so b can comment while the screen stays
        // a's.
        String sessionOfB = hycsys.Store.login(b);
        Answer<Object> first = new Answer<>();
        DynamicApi.commentDynamic("test", sessionOfB, "" + id, "第一", first);
        get(first);
        DynamicDetailActivity detail = launch(DynamicDetailActivity.class, new Intent().putExtra("dynamic_id", id));
        final RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recylerView);
        // With one comment the list has three rows.
        awaitRows(rows, 3);
        Answer<Object> second = new Answer<>();
        // This second comment is added after the screen has loaded, so the screen does not show it
        // yet.
        DynamicApi.commentDynamic("test", sessionOfB, "" + id, "第二", second);
        get(second);

        row(rows, 2).findViewById(R.id.tv_reply).performClick();
        type(detail, R.id.et_input, "谢谢");
        click(detail, R.id.btn_send);
        // Sending the reply reloads the list: the count reads "评论(2)", and the comment added
        // meanwhile appears at row 3.
        await(shows(rows, 1, R.id.tv_comment_count, "评论(2)"));
        assertEquals("第二", text(row(rows, 3).findViewById(R.id.tv_content)));
    }

    @Test
    public void messagesOfLikesCommentsAndBookingsOpenWhatTheyName() throws Exception {
        post("看这里");
        as(b);
        Answer<VMDynamicListModel> dynamics = new Answer<>();
        DynamicApi.getDynamicList("test", a, session(), "1", dynamics);
        int id = get(dynamics).getDynamic().get(0).getId();
        Answer<Object> liked = new Answer<>();
        DynamicApi.agreeDynamic("test", session(), "" + id, liked);
        get(liked);
        Answer<Object> commented = new Answer<>();
        DynamicApi.commentDynamic("test", session(), "" + id, "好看", commented);
        get(commented);
        // Adds a RESERVATION order message for a directly on the server.
        MessageEndpoints.add(a, MessageEndpoints.ORDER, "RESERVATION", "1", null, b + "预约了您");

        as(a);
        MainActivity main = launch(MainActivity.class, null);
        MsgListActivity dynamicMessages = messageList(main, 2);
        RecyclerView messages = (RecyclerView) dynamicMessages.findViewById(R.id.recylerView);
        // Messages are listed newest first, the comment before the like. Clicking a message must
        // open the detail with the dynamic's id in "dynamic_id".
        awaitRows(messages, 2);
        assertEquals(b + "评论了你的动态：好看", text(row(messages, 0).findViewById(R.id.tv_title)));
        assertEquals(b + "赞了你的动态", text(row(messages, 1).findViewById(R.id.tv_title)));
        row(messages, 1).findViewById(R.id.rl_msg).performClick();
        assertEquals(id, awaitNext(dynamicMessages, DynamicDetailActivity.class).getIntent().getIntExtra("dynamic_id", 0));

        MsgListActivity orderMessages = messageList(main, 0);
        RecyclerView orders = (RecyclerView) orderMessages.findViewById(R.id.recylerView);
        awaitRows(orders, 1);
        row(orders, 0).findViewById(R.id.rl_msg).performClick();
        awaitNext(orderMessages, AppointmentDetailActivity.class);
    }

    @Test
    public void aNextPageOfMessagesThatFailedLoadsOnTheNextScroll() throws Exception {
        // 15 messages fill more than one page: 10 on the first, plus the footer, make 11 rows.
        for (int i = 0; i < 15; i++) {
            MessageEndpoints.add(a, MessageEndpoints.ORDER, "RESERVATION", "1", null, b + "预约了您" + i);
        }
        MsgListActivity messages = launch(MsgListActivity.class, new Intent().putExtra("notice_type", 1));
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recylerView);
        awaitRows(list, 11);   // the first page and the footer
        System.setProperty(VolleyNet.SERVER_PROPERTY, "http://127.0.0.1:1");
        // The short layout lets scrolling reach the footer and request page 2, which fails while
        // the server is unreachable.
        scrollToEnd(list);
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);   // the network error
        start();
        scrollToEnd(list);
        // After the restart, scrolling again loads the other 5: 15 messages plus the footer make
        // 16 rows.
        awaitRows(list, 16);
    }

    /** The list of the main screen's latest-dynamics tab. */
    private static RecyclerView latest(MainActivity main) {
        click(main, R.id.tv_tab_dynamic);
        // Pending transactions run first so that ArtRingFragment's view exists. The loop keeps the
        // last ArtRingFragment found, and tab stays null if there is none.
        main.getSupportFragmentManager().executePendingTransactions();
        View tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof ArtRingFragment ? fragment.getView() : tab;
        }
        return (RecyclerView) tab.findViewById(R.id.recylerView);
    }

    /** Opens the message centre's list (0 order, 1 system, 2 dynamic) from the main screen. */
    private static MsgListActivity messageList(MainActivity main, int item) throws Exception {
        click(main, R.id.tv_msg);
        // The message button opens an AlertDialog list, and clickOnItem picks the entry by index.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        return awaitNext(main, MsgListActivity.class);
    }

    /** Picks that one photo for the dynamic. */
    private static void pick(SendDynamicActivity send, String path) {
        GridView grid = (GridView) send.findViewById(R.id.gridview);
        // The last cell is the add button however many photos are already picked; the picker's
        // start is answered with a one-path SELECTED_PHOTOS list.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.rl_root).performClick();
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(path))));
    }

    private void post(String content) throws Exception {
        Answer<Object> posted = new Answer<>();
        // Posts as the current session, passing "[]" as the photo list, and waits for success; any
        // failure throws from Answer.onFailure.
        DynamicApi.addDynamic("test", session(), content, "[]", posted);
        get(posted);
    }

    private static Callable<Boolean> succeeded(final SendDynamicActivity send) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return send.uploadImageDialog.getAlertType() == SweetAlertDialog.SUCCESS_TYPE;
            }
        };
    }

    private static Callable<Boolean> shows(final RecyclerView list, final int position, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(row(list, position).findViewById(id)));
            }
        };
    }

    private static void awaitRows(final RecyclerView list, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Uses >= so that extra rows also satisfy the wait; a null adapter counts as not
                // ready.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        });
    }

    /** Scrolls the list, laid out on a short screen, from its top to its end. */
    private static void scrollToEnd(RecyclerView list) {
        // A 300-pixel-tall viewport holds few rows. Scrolling far up and then far down starts each
        // pass from the top and reaches the true end.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    /** The row's view as laid out on a tall screen. */
    private static View row(RecyclerView list, int position) {
        // A 5000-pixel-tall layout gives every row the tests use a view holder.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static <T> T get(Answer<T> answer) throws Exception {
        // await polls call(), so data is returned only after onSuccess has set done.
        await(answer);
        return answer.data;
    }

    /**
     * Adapts the API listener to a Callable whose call() turns true once a success arrives.
     */
    private static class Answer<T> implements UIDataListener<T>, Callable<Boolean> {
        T data;
        boolean done;

        public void onSuccess(T data) {
            this.data = data;
            // done is set only after data is stored.
            done = true;
        }

        public void onFailure(int errorcode, String reason) {
            // Any failure reported to the listener becomes an AssertionError carrying the reason.
            throw new AssertionError(reason);
        }

        public Boolean call() {
            return done;
        }
    }
}

/*
 * Exercises the performer and business screens end to end against the one test server that
 * TestServer starts for the whole run, so users and data from earlier tests stay on it. Tests
 * switch sides by calling loggedIn again, which replaces the session on the device. Results are
 * checked both on screen and straight in the server's store (Store, ArtistEndpoints). Screens are
 * driven by launch/awaitNext and by the helpers at the end: find lays out a view tree and searches
 * it for a text, tap clicks the nearest clickable ancestor, and pick taps an adapter row by its
 * text. page opens an artist page and waits until it has loaded.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.AppTestRunner;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.AnnouncementApi;
import com.app.huiyicheng.taohong.api.DynamicApi;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.AddNoticeCategoryModel;
import com.app.huiyicheng.taohong.model.AddNoticeModel;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hycsys.ArtistEndpoints;
import hycsys.HycServer;
import hycsys.NoticeEndpoints;
import hycsys.Store;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A performer edits the profile, ranges, schedule and photos; a business finds, follows, chats with and books her. */
@RunWith(AppTestRunner.class)
public class ArtistTest {
    /**
     * The nanosecond clock as text, appended to nicknames and titles. find then matches only what
     * this test made, not what earlier tests left on the shared server.
     */
    private final String tag = "" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        // No tearDown: screens opened here stay until TestServer.launch ends the ones that have
        // finished, or start() clears the list.
        start();
    }

    @Test
    public void editedProfileShowsOnThePageOpenedFromThePerformerList() throws Exception {
        loggedIn("1");
        EditInfoActivity edit = launch(EditInfoActivity.class, null);
        // The nickname editor is a dialog, so it is reached as the latest dialog, not through the
        // activity.
        click(edit, R.id.ll_nick_name);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("阿明" + tag);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        await(() -> text(edit, R.id.tv_nick_name).equals("阿明" + tag));
        click(edit, R.id.ll_city);
        // The place wheel appears only once its data has loaded. Confirming it keeps the default
        // selection, whatever that is.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sure_height) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_height).performClick();
        await(() -> text(edit, R.id.tv_city).contains("-"));
        // The city text reads "province-city", so a text "A-B" gives place[0] "A" for the province
        // list and place[1] "B" for the city list.
        String[] place = text(edit, R.id.tv_city).split("-");
        click(edit, R.id.ll_role);
        ChooseRoleActivity roles = awaitNext(edit, ChooseRoleActivity.class);
        // The role names load from the server; once one is shown, two are toggled and confirmed.
        await(() -> find(roles.getWindow().getDecorView(), "主持人") != null);
        find(roles.getWindow().getDecorView(), "歌手").performClick();
        find(roles.getWindow().getDecorView(), "主持人").performClick();
        click(roles, R.id.tv_sure);
        await(roles::isFinishing);

        // From here the business user, a new number, is the one logged in on the device.
        loggedIn("2");
        EntertainerActivity list = launch(EntertainerActivity.class, null);
        // The list's first load must have answered before the filter opens, or a late answer could
        // overwrite the filtered rows.
        answered();
        ((ViewGroup) list.findViewById(R.id.top_fliter)).getChildAt(0).performClick();
        await(() -> popupContent() != null);
        pick((ListView) popupContent().findViewById(R.id.lv_province), place[0]);
        pick((ListView) popupContent().findViewById(R.id.lv_city), place[1]);
        // Filtering by the performer's own province and city must bring her row up. tap climbs
        // from the name text to the clickable row.
        await(() -> find(list.getWindow().getDecorView(), "阿明" + tag) != null);
        tap(find(list.getWindow().getDecorView(), "阿明" + tag));
        PersonalHomePageActivity page = awaitNext(list, PersonalHomePageActivity.class);
        await(() -> text(page, R.id.tv_art_name).equals("阿明" + tag));
        // The artist page shows only the city part of the place.
        assertEquals(place[1], text(page, R.id.tv_city));
        assertNotNull(find(page.findViewById(R.id.ll_role_container), "歌手"));
        assertNotNull(find(page.findViewById(R.id.ll_role_container), "主持人"));
    }

    @Test
    public void anotherProvinceDropsTheCityPickedBefore() throws Exception {
        // A performer added straight to the server's store. The nickname and province are set on
        // the map that addUser returns. The number is 136 plus the last 8 digits of tag.
        java.util.Map<String, Object> shanghai = Store.addUser("136" + tag.substring(tag.length() - 8), Store.md5("secret1"), "1");
        shanghai.put("nickname", "沪" + tag);
        shanghai.put("province", "31");
        loggedIn("2");
        EntertainerActivity list = launch(EntertainerActivity.class, null);
        answered();
        View region = ((ViewGroup) list.findViewById(R.id.top_fliter)).getChildAt(0);
        region.performClick();
        await(() -> popupContent() != null);
        pick((ListView) popupContent().findViewById(R.id.lv_province), "北京");
        pick((ListView) popupContent().findViewById(R.id.lv_city), "北京市");
        // Waits for the page filtered by the first province and city before checking that the
        // added performer is absent.
        answered();
        await(() -> find(list.getWindow().getDecorView(), "沪" + tag) == null);
        region.performClick();
        pick((ListView) popupContent().findViewById(R.id.lv_province), "上海");
        // Tapping the space outside the lists closes the popup with only the new province picked.
        // The performer reappearing shows the city picked earlier was not kept.
        popupContent().findViewById(R.id.space_view).performClick();
        await(() -> find(list.getWindow().getDecorView(), "沪" + tag) != null);
    }

    @Test
    public void showRangeNeedsAPriceAndIsListedWithIt() throws Exception {
        loggedIn("1");
        ShowRangeActivity ranges = launch(ShowRangeActivity.class, null);
        click(ranges, R.id.tv_add);
        EditShowRangeConditionActivity range = awaitNext(ranges, EditShowRangeConditionActivity.class);
        await(() -> {
            // The condition taps on every pass, so await repeats the tap every 5 ms until the
            // latest dialog holds the wheel's confirm button.
            click(range, R.id.rl_type);   // the wheel of kinds, once they are loaded (not the loading dialog)
            return ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.sure_height) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_height).performClick();
        click(range, R.id.rl_unit);
        // The unit wheel is confirmed at its default position.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_height).performClick();
        // Saving without a salary must show the refusal text in the screen's own layout, and the
        // screen must stay open.
        click(range, R.id.tv_save);
        await(() -> find(range.getWindow().getDecorView(), "请选输入薪酬") != null);
        type(range, R.id.et_salary, "300");
        click(range, R.id.tv_save);
        await(range::isFinishing);
        // A fresh screen reloads the ranges from the server, so the price with its unit shows only
        // if it was saved.
        ShowRangeActivity again = launch(ShowRangeActivity.class, null);
        await(() -> find(again.getWindow().getDecorView(), "300/场") != null);
        assertNotNull(find(again.getWindow().getDecorView(), "跳舞"));
    }

    @Test
    public void manageWithNoRangesLeavesTheButtonUsable() throws Exception {
        loggedIn("1");
        ShowRangeActivity ranges = launch(ShowRangeActivity.class, null);
        click(ranges, R.id.tv_del);
        // Idling runs anything the click posted before the button's state is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ranges.findViewById(R.id.tv_del).isEnabled());
    }

    @Test
    public void markedDatesShowOnTheArtistPage() throws Exception {
        String a = loggedIn("1");
        PersonalHomePageActivity own = page(a);
        click(own, R.id.tv_edit_or_scarel);
        EditSchedulActivity schedule = awaitNext(own, EditSchedulActivity.class);
        // Day 15 of the month the calendar opens on. The asserted date below assumes that is the
        // current month.
        find(schedule.findViewById(R.id.ll_calendar), "15").performClick();
        click(schedule, R.id.tv_sure);
        await(schedule::isFinishing);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. January, index 0, prints as 01. The server
        // must hold exactly that one date.
        assertEquals(Collections.singletonList(String.format("%d-%02d-15", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1)),
                ArtistEndpoints.schedule(a));

        loggedIn("2");
        PersonalHomePageActivity visited = page(a);
        // Seen by a business, the marked day is selected and the edit button is gone.
        assertTrue(find(visited.findViewById(R.id.ll_calendar), "15").isSelected());
        assertEquals(View.GONE, visited.findViewById(R.id.tv_edit_or_scarel).getVisibility());

        // Opened with no intent extras, the editor still toggles a day on tap.
        EditSchedulActivity bare = launch(EditSchedulActivity.class, null);
        View day = find(bare.findViewById(R.id.ll_calendar), "16");
        day.performClick();
        assertTrue(day.isSelected());
    }

    @Test
    public void photoScreenClosesFromItsCancelIcon() {
        TakePhotoActivity photos = launch(TakePhotoActivity.class, null);
        photos.findViewById(R.id.iv_cancel).performClick();
        // A simulated second on the main looper runs whatever the click posted with a delay before
        // finishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(photos.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void talentPhotosAreAddedAndOneRemoved() throws Exception {
        String a = loggedIn("1");
        ShowTalentActivity talent = launch(ShowTalentActivity.class, new Intent().putExtra("mobile", a));
        click(talent, R.id.tv_thumbnail_push);
        ArrayList<String> photos = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.GREEN}) {
            photos.add(photo(color).getPath());
        }
        // The picker is not run; its result is delivered straight to the request code the screen
        // used when starting it.
        int request = shadowOf(talent).getNextStartedActivityForResult().requestCode;
        shadowOf(talent).callOnActivityResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        await(() -> photos(talent) == 2);
        // URLs before the removal; after the removal, what remains is the one deleted URL.
        List<String> deleted = ArtistEndpoints.talentUrls(a);
        click(talent, R.id.tv_select);
        GridView grid = grid(talent);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image).performClick();   // the newest, green
        // The select-count button acts on the photo marked above.
        click(talent, R.id.tv_select_count);
        await(() -> photos(talent) == 1);
        deleted.removeAll(ArtistEndpoints.talentUrls(a));
        // The deleted photo's URL is fetched through the proxy that TestServer set, so a 404 means
        // the server dropped the file.
        await(() -> ((HttpURLConnection) new URL(deleted.get(0)).openConnection()).getResponseCode() == 404);

        loggedIn("2");
        RecyclerView thumbnails = page(a).findViewById(R.id.img_recylerView);
        assertEquals(1, thumbnails.getAdapter().getItemCount());
        // drawn rounds each channel to 0 or 255, so the JPEG's slightly shifted red still compares
        // equal to Color.RED once the image has loaded.
        await(() -> drawn(thumbnails.getChildAt(0)) == Color.RED);
    }

    @Test
    public void failedTalentUploadsCloseTheDialogAndCanBeRetried() throws Exception {
        String a = loggedIn("1");
        ShowTalentActivity talent = launch(ShowTalentActivity.class, new Intent().putExtra("mobile", a));
        // A path with no file fails before any upload, and the failure toast must come with the
        // dialog closed.
        pickTalent(talent, new File("missing.jpg").getPath());
        awaitToast("上传失败");
        assertFalse(talent.uploadImageDialog.isShowing());
        // From now on the server refuses to save the talent, so the upload goes through but saving
        // fails; the dialog must still close.
        HycServer.on("app/user/talent/upt_talent.htm", call -> {
            throw HycServer.refuse("保存失败");
        });
        try {
            pickTalent(talent, photo().getPath());
            await(() -> !talent.uploadImageDialog.isShowing());
        } finally {
            // Restores the normal endpoints even if the wait fails, since the server is shared
            // with every later test.
            ArtistEndpoints.register();
        }
        // The third try, with normal endpoints, must add exactly one photo on screen and on the
        // server.
        pickTalent(talent, photo().getPath());
        await(() -> photos(talent) == 1);
        assertEquals(1, ArtistEndpoints.talentUrls(a).size());

        // Sets the simulated external storage to mounted before the camera path is taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every upload from this screen fails, because its upload store is a file; the camera
        // result below must still close the dialog.
        ShowTalentActivity camera = launchFailingUploads(ShowTalentActivity.class, new Intent().putExtra("mobile", a));
        click(camera, R.id.tv_take_photo_push);
        answer(camera, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        await(() -> !camera.uploadImageDialog.isShowing());
    }

    @Test
    public void followFindUnderMyFollowsAndUnfollow() throws Exception {
        String a = performer("小红" + tag);
        loggedIn("2");
        click(page(a), R.id.iv_attention);
        awaitToast("关注成功");
        MyAttentionActivity follows = launch(MyAttentionActivity.class, null);
        await(() -> find(follows.getWindow().getDecorView(), "小红" + tag) != null);
        find(follows.getWindow().getDecorView(), "取消关注").performClick();
        await(() -> find(follows.getWindow().getDecorView(), "小红" + tag) == null);
        // The server's follower count for her is back to 0 after unfollowing.
        assertEquals(0, ArtistEndpoints.followers(a));
    }

    @Test
    public void chatMessagesAreListed() throws Exception {
        String a = performer("小红" + tag);
        String b = loggedIn("2");
        // The chat account is created and logged in before the chat screen opens. onError is
        // empty, so a failed log-in shows only as await's timeout.
        EMChatManager.getInstance().createAccountOnServer(b, "pw");
        boolean[] in = {false};
        EMChatManager.getInstance().login(b, "pw", new EMCallBack() {
            public void onSuccess() {
                in[0] = true;
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        await(() -> in[0]);
        PersonalHomePageActivity page = page(a);
        click(page, R.id.btn_chat);
        ChatActivity chat = awaitNext(page, ChatActivity.class);
        ListView messages = chat.findViewById(R.id.lv_chat);
        for (String text : new String[]{"你好", "明天有空吗"}) {
            // Each send must add exactly one row before the next is typed, so the rows keep the
            // order they were sent in.
            int before = messages.getCount();
            type(chat, R.id.et_chat_message, text);
            click(chat, R.id.btn_chat_send);
            await(() -> messages.getCount() == before + 1);
        }
        assertEquals("我：你好", messages.getItemAtPosition(0));
        assertEquals("我：明天有空吗", messages.getItemAtPosition(1));
    }

    @Test
    public void bookingNeedsAVerifiedArtistAndARange() throws Exception {
        String a = performer("小红" + tag);
        // Saved as the performer. The flags passed to done are never read; the server's list of
        // ranges is polled instead, and a failure still throws from onSuccess's twin.
        UserApi.saveSpeciaity("t", session(), 0, "2", "300", "1", done(new boolean[1]));
        await(() -> ArtistEndpoints.ranges(a).size() == 1);
        UserApi.saveSpeciaity("t", session(), 0, "1", "200", "1", done(new boolean[1]));
        await(() -> ArtistEndpoints.ranges(a).size() == 2);
        loggedIn("2");
        AddNoticeModel notice = new AddNoticeModel();
        notice.setEvent_title("年会" + tag);
        AddNoticeCategoryModel row = new AddNoticeCategoryModel();
        row.setCategory_id("2");
        row.setNumber("1");
        row.setPrice("300");
        notice.setCategory(Collections.singletonList(row));
        boolean[] published = {false};
        // The business publishes a notice with one category row (id "2", one person, price 300).
        // Booking later offers this notice by its tagged title.
        AnnouncementApi.addNotice("t", session(), FrameJsonParse.objectToJsonString(notice), done(published));
        await(() -> published[0]);

        click(page(a), R.id.btn_order);
        awaitToast("该艺人还没实名认证，不能被预约哦～");
        // Marked verified on the server; a freshly opened page is needed because the old one keeps
        // what it loaded.
        NoticeEndpoints.verified(a);
        PersonalHomePageActivity page = page(a);
        // The first pass confirms with no range chosen and must be refused; the second picks
        // ranges and must be booked.
        for (boolean chooseRange : new boolean[]{false, true}) {
            click(page, R.id.btn_order);
            await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_notice) != null);
            pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_notice), "年会" + tag);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.gridview) != null);
            if (chooseRange) {
                pick((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview), "唱歌");
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_plus).performClick();
                pick((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview), "跳舞");
                // The total shown after choosing the two kinds and tapping plus.
                assertEquals("600", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_total_price)).getText().toString());
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            awaitToast(chooseRange ? "预约成功！等待艺人回复。" : "请选择演出范畴");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownCoverIsUploadedSavedAndShown() throws Exception {
        String a = loggedIn("1");
        PersonalHomePageActivity own = page(a);
        click(own, R.id.modify_cover);
        // A missing file fails the upload, and the dialog must be closed again before the next
        // try.
        answer(own, new Intent().setData(Uri.fromFile(new File("missing.jpg"))));
        awaitToast("上传失败");
        assertFalse(own.uploadImageDialog.isShowing());
        click(own, R.id.modify_cover);
        answer(own, new Intent().setData(Uri.fromFile(photo(Color.MAGENTA))));
        // The dialog turns to its success type once the cover is uploaded and saved.
        await(() -> own.uploadImageDialog.getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        String cover = (String) Store.user(a).get("cover_url");
        // The saved URL points at the cover host, and uploaded() finds the file the server stored
        // for it.
        assertTrue(cover.startsWith("http://cover-images.example/") && uploaded(cover).isFile());
        loggedIn("2");
        View shown = page(a).findViewById(R.id.iv_cover);
        // The page loads the cover through the proxy; drawn's rounding lets the JPEG colour match
        // Color.MAGENTA.
        await(() -> drawn(shown) == Color.MAGENTA);
    }

    @Test
    public void newAvatarIsSavedAndTheOldOneDeleted() throws Exception {
        String a = loggedIn("1");
        EditInfoActivity edit = launch(EditInfoActivity.class, null);
        // Starts with one null, so the first wait compares against "no avatar saved yet". After
        // pass i, index i holds the URL saved by that pass.
        ArrayList<Object> avatars = new ArrayList<>(Collections.singletonList(null));
        for (int i = 1; i <= 2; i++) {
            click(edit, R.id.ll_avater);
            // The first answer goes to the picker and the second to the crop screen that the
            // picker's result starts.
            answer(edit, new Intent().setData(Uri.fromFile(photo())));
            answer(edit, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            await(() -> !Objects.equals(avatars.get(avatars.size() - 1), Store.user(a).get("head_portrait_url")));
            avatars.add(Store.user(a).get("head_portrait_url"));
            assertTrue(uploaded(avatars.get(i)).isFile());
        }
        // The avatar saved by the first pass is deleted once the second replaces it.
        await(() -> !uploaded(avatars.get(1)).exists());
        edit.finish();
        // The user stored on the device must carry the same avatar URL as the server.
        assertEquals(Store.user(a).get("head_portrait_url"), CommonUtil.getUserModel(RuntimeEnvironment.getApplication()).getHead_portrait_url());
    }

    @Test
    public void latestDynamicIsLikedOpenedAndLeadsToAllDynamics() throws Exception {
        String a = loggedIn("1");
        // Posted oldest first, so the page's single latest dynamic must be the second text.
        for (String text : new String[]{"旧动态", "新动态"}) {
            boolean[] posted = {false};
            DynamicApi.addDynamic("t", session(), text, "[]", done(posted));
            await(() -> posted[0]);
        }
        loggedIn("2");
        PersonalHomePageActivity page = page(a);
        assertEquals("新动态", text(page, R.id.tv_dynamic_content));
        assertEquals("0", text(page, R.id.tv_agree_count));
        click(page, R.id.ll_agree);
        await(() -> text(page, R.id.tv_agree_count).equals("1"));
        click(page, R.id.ll_dynamic);
        DynamicDetailActivity detail = awaitNext(page, DynamicDetailActivity.class);
        await(() -> find(detail.getWindow().getDecorView(), "新动态") != null);
        // The page is still clicked after the detail screen started; only the next started screen
        // is awaited.
        click(page, R.id.tv_more_dynamic);
        awaitNext(page, DynamicListActivity.class);
    }

    /** The file that the Tencent stand-in keeps in the app's bucket for that image URL. */
    private static File uploaded(Object url) {
        // The last path segment is the id. A URL ending in "/abc.jpg" maps to the file
        // taohong/abc.jpg under the upload store folder.
        String id = url.toString().substring(url.toString().lastIndexOf('/') + 1);
        return new File(System.getProperty("upload.store.dir"), "taohong/" + id);
    }

    /** A performer with that nickname, logged in on the device. */
    private static String performer(String nickname) {
        // Stays logged in as this performer, so calls made next act as her.
        String mobile = loggedIn("1");
        Store.user(mobile).put("nickname", nickname);
        return mobile;
    }

    /** The artist page of that mobile, once loaded. */
    private static PersonalHomePageActivity page(String mobile) throws Exception {
        PersonalHomePageActivity page = launch(PersonalHomePageActivity.class, new Intent().putExtra("mobile", mobile));
        // The calendar is filled only once the page's data has arrived, so children there serve as
        // the loaded signal.
        await(() -> ((ViewGroup) page.findViewById(R.id.ll_calendar)).getChildCount() > 0);
        return page;
    }

    /**
     * onFailure throws while await idles the main looper, which fails the calling test with the
     * server's reason.
     */
    private static UIDataListener done(boolean[] done) {
        return new UIDataListener() {
            public void onSuccess(Object data) {
                done[0] = true;
            }

            public void onFailure(int errorcode, String reason) {
                throw new AssertionError(reason);
            }
        };
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the loading dialog has closed: the page asked for has answered (an earlier one can answer later). */
    private static void answered() throws Exception {
        // Expects a dialog to have been shown already; the wait ends when the latest one is no
        // longer showing.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View popupContent() {
        // Null until some popup has been shown in this application.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : popup.getContentView();
    }

    /** Picks that photo in the talent screen's album. */
    private static void pickTalent(ShowTalentActivity talent, String path) {
        click(talent, R.id.tv_thumbnail_push);
        // The request code the screen used when starting the album, so the result reaches the same
        // branch a real pick would.
        int request = shadowOf(talent).getNextStartedActivityForResult().requestCode;
        shadowOf(talent).callOnActivityResult(request, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(path))));
    }

    private static GridView grid(ShowTalentActivity talent) {
        ExpandableListView list = talent.findViewById(R.id.expandableListView);
        // Asks the adapter for the first group's first child with no view to reuse, and returns
        // that view's grid, not necessarily the one on screen.
        return list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.grid_view);
    }

    private static int photos(ShowTalentActivity talent) {
        ExpandableListView list = talent.findViewById(R.id.expandableListView);
        // No groups means no photos; otherwise, the count of the first group's grid.
        return list.getExpandableListAdapter().getGroupCount() == 0 ? 0 : grid(talent).getAdapter().getCount();
    }

    /** Taps the row of the list that shows that text. */
    private static void pick(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        // Each row is built fresh from the adapter and searched with find, which lays it out
        // because it has no parent.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView row = find(adapter.getView(i, null, list), text);
            if (row != null) {
                tap(row);
                return;
            }
        }
        // No row showing the text fails the test at once instead of waiting.
        throw new AssertionError("no row " + text);
    }

    /** Clicks the view or the nearest parent that handles clicks. */
    private static void tap(View view) {
        // Climbs until a view has a click listener or the parent is no longer a View. In a
        // detached row the climb stops at the row itself.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Lays the views out at a phone's size and returns the first text view showing that text, or null. */
    private static TextView find(View root, String text) {
        // Only detached views and window roots are laid out, at 1080 by 4000 px so that rows far
        // down still get a size. Children found in the recursion are not laid out again.
        if (root.getParent() == null || root.getRootView() == root) {
            root.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
            root.layout(0, 0, 1080, 4000);
        }
        // A view that is not VISIBLE hides its whole subtree, so nothing under it can match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Depth first, in child order: the first match returns.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

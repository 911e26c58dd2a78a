/*
 * Drives the business and performer screens end to end under Robolectric against the test server,
 * and checks results both in widget text and in the server-side user record read through
 * Store.user. Each test starts the server in setUp, logs in a user of a given type, launches a
 * screen, and feeds it taps, typed text and activity results. Replies arrive asynchronously, so
 * await, awaitNext and awaitToast poll for the expected state. Outage cases point VolleyNet's
 * server property at an unreachable address and later call start() again. The private helpers
 * perform a photo upload and read snackbar or TextView text.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.AppTestRunner;
import com.app.huiyicheng.taohong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


import cn.pedant.SweetAlert.SweetAlertDialog;
import hycsys.Store;

import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A business's page and its editing, real-name and business verification, VIP purchase, Alipay account binding. */
@RunWith(AppTestRunner.class)
public class BusinessTest {

    @Before
    public void setUp() throws Exception {
        // This runs before every test; the outage scenarios call it again mid-test after
        // redirecting the server property.
        start();
    }

    @Test
    public void businessFillsItsProfileAndSeesItOnItsPage() throws Exception {
        // The tests pass "2" for businesses and "1" for the performer; the returned string is the
        // key for Store.user and is also sent as the "mobile" extra.
        String b = loggedIn("2");
        EditBusinessInfoActivity edit = launch(EditBusinessInfoActivity.class, null);
        click(edit, R.id.ll_logo);
        // The logo flow takes two results in turn: first the picked file's URI, then an 8x8 bitmap
        // in the "data" extra.
        answer(edit, new Intent().setData(Uri.fromFile(photo())));
        answer(edit, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The upload is checked on the server: the stored logo_url must start with the photo host.
        await(() -> String.valueOf(Store.user(b).get("logo_url")).startsWith("http://photos.example/"));
        click(edit, R.id.ll_nick_name);
        // The nickname editor is a plain Dialog, so it is reached as the latest dialog shown.
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.edit)).setText("淘红文化");
        name.findViewById(R.id.sure).performClick();
        await(() -> "淘红文化".equals(text(edit, R.id.tv_nick_name)));

        click(edit, R.id.ll_location);
        BusinessLocationActivity location = awaitNext(edit, BusinessLocationActivity.class);
        click(location, R.id.ll_location);
        // The picker dialog appears asynchronously, so the test waits for its cancel button;
        // cancelling leaves no city chosen.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cancel_height) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_height).performClick();
        type(location, R.id.et_detail_location, "人民路1号");
        click(location, R.id.tv_sure);
        // With only the street typed, saving is refused. Confirming the picker on the second
        // opening then lets the save finish the activity.
        awaitToast("请选择城市");
        click(location, R.id.ll_location);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_height).performClick();
        click(location, R.id.tv_sure);
        await(() -> location.isFinishing());

        click(edit, R.id.ll_type);
        BusinessChoosePlanTypeActivity types = awaitNext(edit, BusinessChoosePlanTypeActivity.class);
        GridView grid = (GridView) types.findViewById(R.id.gridview);
        await(() -> grid.getAdapter() != null);
        ((CheckBox) grid.getAdapter().getView(2, null, grid)).setChecked(true);
        click(types, R.id.tv_sure);
        await(() -> "3".equals(Store.user(b).get("plan_type")));
        click(edit, R.id.ll_type);
        BusinessChoosePlanTypeActivity again = awaitNext(edit, BusinessChoosePlanTypeActivity.class);
        GridView cells = (GridView) again.findViewById(R.id.gridview);
        await(() -> cells.getAdapter() != null);
        ((CheckBox) cells.getAdapter().getView(2, null, cells)).setChecked(false);
        ((CheckBox) cells.getAdapter().getView(0, null, cells)).setChecked(true);
        assertFalse(((CheckBox) cells.getAdapter().getView(2, null, cells)).isChecked());   // the cell re-bound on scroll
        click(again, R.id.tv_sure);
        // Position 0 stores "1", following the same position-plus-one rule.
        await(() -> "1".equals(Store.user(b).get("plan_type")));
        // Port 1 on the loopback address gets no reply, so loading the type list fails and a
        // SweetAlertDialog reports it.
        System.setProperty(VolleyNet.SERVER_PROPERTY, "http://127.0.0.1:1");
        click(edit, R.id.ll_type);
        BusinessChoosePlanTypeActivity offline = awaitNext(edit, BusinessChoosePlanTypeActivity.class);
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // The server is started again before saving, yet the save still ends in "获取数据失败" and
        // plan_type stays "1". A screen whose load failed leaves the stored choice unchanged.
        start();
        click(offline, R.id.tv_sure);
        awaitToast("获取数据失败");
        assertEquals("1", Store.user(b).get("plan_type"));

        click(edit, R.id.ll_introduce);
        BusinessIntroduceActivity introduce = awaitNext(edit, BusinessIntroduceActivity.class);
        type(introduce, R.id.et_sumary, "十年演出经验");
        click(introduce, R.id.tv_sure);
        await(() -> introduce.isFinishing());


        // The public page is opened by the business's key; its fields must echo what the edits
        // stored.
        BusinessActivity page = launch(BusinessActivity.class, new Intent().putExtra("mobile", b));
        await(() -> "淘红文化".equals(text(page, R.id.tv_name)));
        assertEquals("人民路1号", text(page, R.id.tv_location));
        assertEquals("十年演出经验", text(page, R.id.tv_summary));
    }

    @Test
    public void aRotatedScreenNoLongerHearsTheAppsEvents() {
        ActivityController<BusinessLocationActivity> screen = Robolectric.buildActivity(BusinessLocationActivity.class).setup();
        BusinessLocationActivity before = screen.get();
        // recreate() destroys the first instance and builds a new one, so only the new instance
        // may stay registered on the default EventBus.
        screen.recreate();
        assertFalse(EventBus.getDefault().isRegistered(before));
        assertTrue(EventBus.getDefault().isRegistered(screen.get()));
    }

    @Test
    public void performerPassesRealNameVerificationWithThreePhotos() throws Exception {
        String a = loggedIn("1");
        RealNameVerifyActivity verify = launch(RealNameVerifyActivity.class, null);
        // The status must first read "未认证" before the form is filled in.
        await(() -> "未认证".equals(text(verify, R.id.tv_verify_status)));
        type(verify, R.id.et_code, "110101199001011234");
        click(verify, R.id.btn_post);
        // Validation reports the empty name first even though the ID number is filled in, then
        // fewer than three photos.
        assertEquals("姓名不能为空", snack(verify));
        type(verify, R.id.et_name, "王小明");
        upload(verify, R.id.iv_add1);
        click(verify, R.id.btn_post);
        assertEquals("请上传好三张照片", snack(verify));
        upload(verify, R.id.iv_add2);
        upload(verify, R.id.iv_add3);
        click(verify, R.id.btn_post);
        awaitToast("提交成功，等待审核");
        // authentication becomes "1", and user_type changes from the "1" passed to loggedIn to
        // "3".
        assertEquals("1", Store.user(a).get("authentication"));
        assertEquals("3", Store.user(a).get("user_type"));
    }

    @Test
    public void businessSubmitsItsUploadedLicence() throws Exception {
        loggedIn("2");
        BusinessVerifyActivity verify = launch(BusinessVerifyActivity.class, null);
        await(() -> "未认证".equals(text(verify, R.id.tv_verify_status)));
        type(verify, R.id.et_name, "淘红文化");
        upload(verify, R.id.iv_add1);
        click(verify, R.id.btn_post);
        // One licence photo is enough here, unlike the three needed for real-name verification,
        // and success arrives as a snackbar rather than a toast.
        await(() -> "提交成功，等待审核".equals(snack(verify)));
    }

    @Test
    public void failedVerificationUploadsCloseTheDialog() throws Exception {
        loggedIn("2");
        RealNameVerifyActivity missing = launch(RealNameVerifyActivity.class, null);
        click(missing, R.id.iv_add1);
        // The URI names a file that does not exist, so the upload fails before any request; the
        // dialog must still be dismissed.
        answer(missing, new Intent().setData(Uri.fromFile(new File("missing.jpg"))));
        awaitToast("上传失败");
        assertFalse(missing.uploadImageDialog.isShowing());
        // launchFailingUploads makes the upload of a real photo fail. Both screens must dismiss
        // uploadImageDialog, and the licence screen also shows a retry snackbar.
        RealNameVerifyActivity realName = launchFailingUploads(RealNameVerifyActivity.class, null);
        click(realName, R.id.iv_add1);
        answer(realName, new Intent().setData(Uri.fromFile(photo())));
        await(() -> !realName.uploadImageDialog.isShowing());
        BusinessVerifyActivity licence = launchFailingUploads(BusinessVerifyActivity.class, null);
        click(licence, R.id.iv_add1);
        answer(licence, new Intent().setData(Uri.fromFile(photo())));
        await(() -> "上传失败，再试一次".equals(snack(licence)));
        assertFalse(licence.uploadImageDialog.isShowing());
    }

    @Test
    public void vipPurchaseEndsUnpaid() throws Exception {
        String b = loggedIn("2");
        PostVipActivity vip = launch(PostVipActivity.class, null);
        // The purchase is tapped only once the grid's adapter is set.
        await(() -> ((GridView) vip.findViewById(R.id.gridview)).getAdapter() != null);
        click(vip, R.id.btn_post);
        // The purchase ends in "支付失败", and the server's vip flag stays "0".
        awaitToast("支付失败");
        assertEquals("0", Store.user(b).get("vip"));
        click(vip, R.id.tv_dec_vip);
        // Tapping tv_dec_vip must start LinkActivity.
        awaitNext(vip, LinkActivity.class);
    }

    @Test
    public void alipayAccountIsBoundOnceThePasswordIsConfirmed() throws Exception {
        String b = loggedIn("2");
        SureAccountActivity sure = launch(SureAccountActivity.class, null);
        type(sure, R.id.et_password, "wrong1");
        click(sure, R.id.btn_sure);
        // A wrong password gets "密码错误" and stays on this screen; "secret1" leads on to
        // BindAlPayActivity.
        awaitToast("密码错误");
        type(sure, R.id.et_password, "secret1");
        click(sure, R.id.btn_sure);
        BindAlPayActivity bind = awaitNext(sure, BindAlPayActivity.class);
        type(bind, R.id.et_pay_account, "pay@example.com");
        type(bind, R.id.et_sure_pay_account, "pay@example.com");
        click(bind, R.id.btn_sure);
        awaitToast("绑定成功！");
        // Both account fields carry the same value, and the stored alipay_account_number must
        // equal it.
        assertEquals("pay@example.com", Store.user(b).get("alipay_account_number"));
    }

    /** Taps the add button, picks a photo and waits for its upload. */
    private static void upload(BaseActionBarActivity screen, int add) throws Exception {
        click(screen, add);
        answer(screen, new Intent().setData(Uri.fromFile(photo())));
        // Done means the dialog reached SUCCESS_TYPE, so a failed upload does not count as
        // finished.
        await(() -> screen.uploadImageDialog.getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
    }

    private static String snack(BaseActionBarActivity screen) {
        // Returns "" when no snackbar was ever assigned, otherwise the text of the design
        // library's snackbar_text view. It does not check whether that snackbar is still showing.
        return screen.snackbar == null ? "" : ((TextView) screen.snackbar.getView()
                .findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Assumes the view with this id exists and is a TextView; otherwise this throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

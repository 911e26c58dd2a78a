/*
 * Robolectric tests of booking and orders. The @Before method creates an agreed booking, and each
 * test starts from it. Tests switch the logged-in user with as and check the order lists, deposit
 * payment and charge-back screens against the status stored in OrderEndpoints. TestWallet.pays
 * decides whether a payment succeeds and is turned off after each test. Views are laid out 480
 * pixels wide, so rows are expected at that width.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.TestWallet;
import com.android.uilib.widget.dragLayout.ModelPagerAdapter;
import com.app.huiyicheng.taohong.AppTestRunner;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.AnnouncementApi;
import com.app.huiyicheng.taohong.api.FlowApi;
import com.app.huiyicheng.taohong.api.OrderApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;


import hycsys.NoticeEndpoints;
import hycsys.OrderEndpoints;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static com.app.huiyicheng.taohong.TestServer.*;
import static org.junit.Assert.assertEquals;

/** A business books a performer, who agrees; my orders, paying the deposit through Alipay, charge-backs. */
@RunWith(AppTestRunner.class)
public class OrderTest {
    /**
     * a and b hold the mobiles that loggedIn returned for the verified performer and the business;
     * order is set in bookAndAgree.
     */
    private String a;
    private String b;
    private String order;

    /** B books verified performer A for B's announcement; A opens the booking from its message and agrees. */
    @Before
    public void bookAndAgree() throws Exception {
        start();
        a = loggedIn("1");
        NoticeEndpoints.verified(a);
        b = loggedIn("2");
        String title = "年会" + System.nanoTime();
        // The announcement body is written by hand: a title and one 唱歌 range of one person at 200.
        call(done -> AnnouncementApi.addNotice("test", session(), "{\"event_title\":\"" + title
                + "\",\"category\":[{\"category_id\":\"1\",\"number\":\"1\",\"price\":\"200\"}]}", done));
        String announcement = (String) NoticeEndpoints.search(title).get(0).get("id");
        call(done -> FlowApi.order("test", session(), announcement, a, "1", "唱歌", "200", "1", "2", "400", done));

        as(a);
        // Notice type 1 lists the booking message; its first row opens the booking detail.
        MsgListActivity messages = launch(MsgListActivity.class, new Intent().putExtra("notice_type", 1));
        row((RecyclerView) messages.findViewById(R.id.recylerView), 0).findViewById(R.id.rl_msg).performClick();
        AppointmentDetailActivity booking = awaitNext(messages, AppointmentDetailActivity.class);
        // Waiting for the 400元 total ensures the booking has loaded before agreeing.
        await(() -> "400元".equals(text(booking, R.id.tv_total_price)));
        click(booking, R.id.btn_agree);
        awaitToast("已同意");
        // Agreeing creates the order; it is read back as the performer's first order.
        order = (String) OrderEndpoints.ordersOfArtist(a).get(0).get("order_id");
    }

    @After
    public void tearDown() {
        // Turns payment off again, since depositStaysUnpaidUnlessTheWalletPays expects its first
        // payment to fail.
        TestWallet.pays(false);
    }

    @Test
    public void bothPartiesSeeTheAgreedOrderUnderMyOrders() throws Exception {
        // Both parties see the same first-tab row: status 支付定金 with a deposit of ￥120.
        for (String party : new String[]{b, a}) {
            as(party);
            View row = row(myOrders(0), 0);
            assertEquals(480, row.getWidth());   // the row fills the list
            assertEquals("支付定金", text(row, R.id.tv_status));
            assertEquals("￥120", text(row, R.id.tv_price));
        }
    }

    @Test
    public void depositStaysUnpaidUnlessTheWalletPays() throws Exception {
        as(b);
        OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent().putExtra("order_id", order));
        await(() -> "应付定金：".equals(text(detail, R.id.tv_should)));
        click(detail, R.id.btn_sure);
        awaitToast("支付失败");
        // Status "0" stays after the failed payment; after a successful one, the detail switches
        // from the deposit due to the balance due.
        assertEquals("0", status());

        TestWallet.pays(true);
        click(detail, R.id.btn_sure);
        awaitToast("支付成功");
        await(() -> "应付尾款：".equals(text(detail, R.id.tv_should)));
    }

    @Test
    public void chargeBackIsAppliedForAndAnswered() throws Exception {
        as(b);
        TestWallet.pays(true);
        // The deposit is paid directly through OrderApi, after which the performer's order detail
        // shows the charge-back reply button.
        call(done -> OrderApi.payOrderDeposit("test", session(), order, done));
        as(a);
        OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent().putExtra("order_id", order));
        await(() -> detail.findViewById(R.id.tv_reply_charge_back).isShown());
        click(detail, R.id.tv_reply_charge_back);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the reply moves the order to status "3". The business's agreement then moves
        // it to "4", and the order is listed in the 已完成 tab as 已收退款.
        await(() -> "3".equals(status()));

        as(b);
        MsgListActivity messages = launch(MsgListActivity.class, new Intent().putExtra("notice_type", 1));
        row((RecyclerView) messages.findViewById(R.id.recylerView), 0).findViewById(R.id.rl_msg).performClick();
        ChargeBackDetailActivity chargeBack = awaitNext(messages, ChargeBackDetailActivity.class);
        await(() -> "120".equals(text(chargeBack, R.id.tv_end_price)));
        click(chargeBack, R.id.btn_agree);
        await(() -> "4".equals(status()));
        assertEquals("已收退款", text(row(myOrders(2), 0), R.id.tv_status));
    }

    /** The list of a tab of my orders (0 待付定金, 1 进行中, 2 已完成) once it has loaded. */
    private static RecyclerView myOrders(int tab) throws Exception {
        MyOrderActivity mine = launch(MyOrderActivity.class, null);
        // The tab pages are fragments. The whole window is laid out 800 high after switching, so
        // the selected page has its view before its list is taken from the adapter's fragment.
        ViewPager pager = (ViewPager) mine.findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        layOut(mine.getWindow().getDecorView(), 800);
        return (RecyclerView) ((ModelPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recylerView);
    }

    /** The row of a list once loaded, laid out on a tall screen. */
    private static View row(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the list is laid
        // out 4000 high once the adapter holds the requested position.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        layOut(list, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(View view, int height) {
        view.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(height, EXACTLY));
        view.layout(0, 0, 480, height);
    }

    private String status() {
        // Status of the performer's first order, the one created in bookAndAgree.
        return (String) OrderEndpoints.ordersOfArtist(a).get(0).get("status");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

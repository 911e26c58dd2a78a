/*
 * Stand-in for the app's server (hyc-sys): bookings (FlowApi: a business books a performer for one of its
 * announcements; the performer agrees or refuses), orders (OrderApi, UserApi.getUserOrder: the agreement makes an
 * order with a deposit and a balance), paying them through Alipay order strings, charge-backs and the deposit
 * explanation page. Order states as the app reads them: 0 deposit unpaid, 1 deposit paid, 2 paid in full,
 * 3 charge-back asked (refunding), 4 refunded. Each step leaves the other party a message (MessageEndpoints).
 * Alipay's stand-in never takes money, so no trade is ever paid here unless a test's wallet pays (walletPays).
 */
package hycsys;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderEndpoints {

    private static final String[] UNITS = {"小时", "场", "天"};
    private static final BigDecimal DEPOSIT_RATE = new BigDecimal("0.3");

    /**
     * Alipay's notice that the wallet paid each trade it is handed. Test code alone sets it (through
     * com.alipay.sdk.app.TestWallet, together with the Alipay stand-in's own answer); nothing else does.
     */
    public static volatile boolean walletPays;

    private static final Map<String, Map<String, Object>> reservations = new HashMap<>();
    private static final List<Map<String, Object>> orders = new ArrayList<>();
    private static final Map<String, Map<String, Object>> chargeBacks = new HashMap<>();
    private static int lastId;

    /** The performer's orders, oldest first: {order_id, announcement_id, event_title, status, deposit, ...}. */
    public static synchronized List<Map<String, Object>> ordersOfArtist(String mobile) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (order.get("order_mobile").equals(mobile)) {
                Map<String, Object> row = new LinkedHashMap<>(order);
                row.put("order_id", order.get("id"));
                row.put("specialty_type_name", order.get("specialty_name"));
                row.put("nickname", name((String) order.get("mobile")));
                rows.add(row);
            }
        }
        return rows;
    }

    /** An Alipay order string for a trade. */
    static String payInfo(String tradeNo, String amount, String subject) {
        // Unlike the order string Alipay's alipay.trade.app.pay method expects, this one is not a
        // real Alipay order string. Alipay's version puts the trade fields inside a JSON
        // biz_content parameter and adds charset, timestamp, version, sign_type and a sign, with
        // the values URL-encoded. This one has only app_id, method and the three trade fields as
        // bare unsigned parameters, and the subject is not encoded.
        return "app_id=hyc&method=alipay.trade.app.pay&out_trade_no=" + tradeNo + "&total_amount=" + amount
                + "&subject=" + subject;
    }

    public static void register() {
        HycServer.on("app/flow/reservation.htm", call -> {
            Map<String, Object> me = call.user();
            Map<String, Object> notice = NoticeEndpoints.announcement(call.param("announcement_id"));
            Map<String, Object> artist = Store.user(String.valueOf(call.param("mobile")));
            if (notice == null || !me.get("mobile").equals(notice.get("mobile"))) {
                throw HycServer.refuse("请选择您发布的通告");
            }
            if (artist == null || "2".equals(artist.get("user_type"))) {
                throw HycServer.refuse("艺人不存在");
            }
            BigDecimal price = amount(call.param("price"));
            BigDecimal number = amount(call.param("number"));
            String unit = call.param("unit");
            Map<String, Object> booking = new LinkedHashMap<>();
            booking.put("mobile", me.get("mobile"));
            booking.put("nickname", name((String) me.get("mobile")));
            booking.put("artist", artist.get("mobile"));
            booking.put("announcement_id", notice.get("id"));
            booking.put("event_title", notice.get("event_title"));
            booking.put("specialty_type_id", call.param("specialty_type_id"));
            booking.put("specialty_type_name", call.param("specialty_type_name"));
            booking.put("price", plain(price));
            booking.put("unit", unit != null && unit.matches("[0-2]") ? UNITS[Integer.parseInt(unit)] : unit);
            booking.put("number", plain(number));
            booking.put("total_amount", plain(price.multiply(number)));
            booking.put("status", "0");
            booking.put("create_time", MessageEndpoints.now());
            synchronized (OrderEndpoints.class) {
                booking.put("id", String.valueOf(++lastId));
                reservations.put((String) booking.get("id"), booking);
            }
            MessageEndpoints.add((String) booking.get("artist"), MessageEndpoints.ORDER, "RESERVATION",
                    (String) booking.get("id"), null, booking.get("nickname") + "预约了您的演出");
            return null;
        });
        HycServer.on("app/flow/get_reservation_detail.htm", call -> {
            Map<String, Object> booking = reservation(call.user(), null, call.param("notice_id"), false);
            synchronized (OrderEndpoints.class) {
                return new LinkedHashMap<>(booking);
            }
        });
        HycServer.on("app/flow/reservation_agree.htm",
                call -> answerBooking(call.user(), call.param("reservation_id"), call.param("notice_id"), true));
        HycServer.on("app/flow/reservation_disagree.htm",
                call -> answerBooking(call.user(), call.param("reservation_id"), call.param("notice_id"), false));
        HycServer.on("app/user/get_page_me_order_payment_deposit.htm", call -> myOrders(call, "0"));
        HycServer.on("app/user/get_page_me_order_payment_balance.htm", call -> myOrders(call, "1", "3"));
        HycServer.on("app/user/get_page_me_order_finish.htm", call -> myOrders(call, "2", "4"));
        HycServer.on("app/order/get_order_detail.htm", call -> {
            Map<String, Object> me = call.user();
            String orderId = call.param("order_id");
            if (orderId == null || orderId.isEmpty()) {
                orderId = related(call.param("notice_id"));
            }
            return detail(order(me, orderId));
        });
        HycServer.on("app/order/pay_order_deposit.htm", call -> {
            Map<String, Object> me = call.user();
            synchronized (OrderEndpoints.class) {
                Map<String, Object> order = order(me, call.param("order_id"));
                if (!me.get("mobile").equals(order.get("mobile"))) {
                    throw HycServer.refuse("只有雇主可以支付");
                }
                boolean deposit = "0".equals(order.get("status"));
                if (!deposit && !"1".equals(order.get("status"))) {
                    throw HycServer.refuse("订单无需支付");
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("pay_info", payInfo(order.get("order_number") + (deposit ? "D" : "B"),
                        (String) order.get(deposit ? "deposit" : "balance"), deposit ? "定金" : "尾款"));
                if (walletPays) {
                    order.put("status", deposit ? "1" : "2");
                    order.put("paid_amount", order.get(deposit ? "deposit" : "total_amount"));
                }
                return answer;
            }
        });
        HycServer.on("app/order/order_back_apply.htm", call -> {
            Map<String, Object> me = call.user();
            Map<String, Object> back = new LinkedHashMap<>();
            synchronized (OrderEndpoints.class) {
                Map<String, Object> order = order(me, call.param("order_id"));
                if (!"1".equals(order.get("status"))) {
                    throw HycServer.refuse("当前订单不能退单");
                }
                order.put("status", "3");
                back.put("id", String.valueOf(++lastId));
                back.put("order_id", order.get("id"));
                back.put("applicant", me.get("mobile"));
                back.put("other", me.get("mobile").equals(order.get("mobile")) ? order.get("order_mobile") : order.get("mobile"));
                chargeBacks.put((String) back.get("id"), back);
            }
            MessageEndpoints.add((String) back.get("other"), MessageEndpoints.ORDER, "ORDERBACK_APPLY",
                    (String) back.get("id"), null, name((String) me.get("mobile")) + "申请退单");
            return null;
        });
        HycServer.on("app/order/order_back_detail.htm", call -> {
            Map<String, Object> me = call.user();
            String id = call.param("order_back_id");
            if (id == null || id.isEmpty() || id.equals("null")) {
                id = related(call.param("notice_id"));
            }
            synchronized (OrderEndpoints.class) {
                return detail(order(me, (String) chargeBack(id).get("order_id")));
            }
        });
        HycServer.on("app/order/order_back_agree.htm", call -> answerChargeBack(call.user(), call.param("order_back_id"), true));
        HycServer.on("app/order/order_back_disagree.htm", call -> answerChargeBack(call.user(), call.param("order_back_id"), false));
        HycServer.on("/app-sys/deposit_explain.jsp", call -> new HycServer.Page("text/html",
                "<html><body><h3>定金说明</h3><p>艺人同意预约后，雇主先付总额的30%作为定金，演出前付清尾款；"
                        + "付定金后双方都可申请退单，对方同意后定金退回。</p></body></html>"));
    }

    /** The performer agrees (an order is made) or refuses; the business hears of it. */
    private static Object answerBooking(Map<String, Object> me, String id, String noticeId, boolean agree) {
        Map<String, Object> booking = reservation(me, id, noticeId, true);
        Map<String, Object> order = new LinkedHashMap<>();
        synchronized (OrderEndpoints.class) {
            if (!"0".equals(booking.get("status"))) {
                throw HycServer.refuse("该预约已回复");
            }
            booking.put("status", agree ? "1" : "2");
            if (agree) {
                BigDecimal total = new BigDecimal((String) booking.get("total_amount"));
                BigDecimal deposit = total.multiply(DEPOSIT_RATE).setScale(2, RoundingMode.HALF_UP);
                order.put("id", String.valueOf(++lastId));
                order.put("order_number", "HYC" + (100000 + lastId));
                order.put("create_time", MessageEndpoints.now());
                for (String key : Arrays.asList("mobile", "announcement_id", "event_title", "price", "unit", "number",
                        "total_amount")) {
                    order.put(key, booking.get(key));
                }
                order.put("specialty_name", booking.get("specialty_type_name"));
                order.put("order_mobile", booking.get("artist"));
                order.put("deposit", plain(deposit));
                order.put("balance", plain(total.subtract(deposit)));
                order.put("paid_amount", "0");
                order.put("status", "0");
                orders.add(order);
            }
        }
        String artist = name((String) booking.get("artist"));
        if (agree) {
            MessageEndpoints.add((String) booking.get("mobile"), MessageEndpoints.ORDER, "REPLY",
                    (String) order.get("id"), null, artist + "同意了您的预约，请支付定金");
        } else {
            MessageEndpoints.add((String) booking.get("mobile"), MessageEndpoints.ORDER, "RESERVATION",
                    (String) booking.get("id"), null, artist + "拒绝了您的预约");
        }
        return null;
    }

    /** The party that did not apply agrees (refunded) or refuses (back to deposit paid); the applicant hears of it. */
    private static Object answerChargeBack(Map<String, Object> me, String id, boolean agree) {
        Map<String, Object> back;
        synchronized (OrderEndpoints.class) {
            back = chargeBack(id);
            Map<String, Object> order = order(me, (String) back.get("order_id"));
            if (!me.get("mobile").equals(back.get("other"))) {
                throw HycServer.refuse("只能由对方处理退单");
            }
            if (back.containsKey("agreed")) {
                throw HycServer.refuse("该退单已处理");
            }
            back.put("agreed", agree);
            order.put("status", agree ? "4" : "1");
        }
        MessageEndpoints.add((String) back.get("applicant"), MessageEndpoints.ORDER, "ORDERBACK_REPLY",
                (String) back.get("order_id"), null, name((String) me.get("mobile")) + (agree ? "同意了退单" : "拒绝了退单"));
        return null;
    }

    /** One page of the user's orders (as business or performer) in those states, newest first. */
    private static Object myOrders(HycServer.Call call, String... states) {
        String mobile = (String) call.user().get("mobile");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (OrderEndpoints.class) {
            for (Map<String, Object> order : orders) {
                if ((mobile.equals(order.get("mobile")) || mobile.equals(order.get("order_mobile")))
                        && Arrays.asList(states).contains(order.get("status"))) {
                    rows.add(0, detail(order));
                }
            }
        }
        return MessageEndpoints.page("order", rows, call.param("currentPage"));
    }

    /** An order as the detail and the lists show it: the business's name, address and logo, the performer's. */
    private static Map<String, Object> detail(Map<String, Object> order) {
        Map<String, Object> business = Store.user((String) order.get("mobile"));
        Map<String, Object> artist = Store.user((String) order.get("order_mobile"));
        Map<String, Object> out = new LinkedHashMap<>(order);
        out.put("nickname", name((String) order.get("mobile")));
        out.put("detailed_address", business.get("detailed_address"));
        out.put("head_portrait_url", business.get("logo_url") != null ? business.get("logo_url") : business.get("head_portrait_url"));
        out.put("order_nickname", name((String) order.get("order_mobile")));
        out.put("order_head_portrait_url", artist.get("head_portrait_url"));
        return out;
    }

    /** The booking by its id or by the message that names it; only its business or performer may see it. */
    private static synchronized Map<String, Object> reservation(Map<String, Object> me, String id, String noticeId,
                                                                boolean artistOnly) {
        Map<String, Object> booking = reservations.get(id != null && !id.isEmpty() ? id : related(noticeId));
        if (booking == null || !(me.get("mobile").equals(booking.get("artist"))
                || !artistOnly && me.get("mobile").equals(booking.get("mobile")))) {
            throw HycServer.refuse("预约不存在");
        }
        return booking;
    }

    private static synchronized Map<String, Object> order(Map<String, Object> me, String id) {
        for (Map<String, Object> order : orders) {
            if (order.get("id").equals(id)
                    && (me.get("mobile").equals(order.get("mobile")) || me.get("mobile").equals(order.get("order_mobile")))) {
                return order;
            }
        }
        throw HycServer.refuse("订单不存在");
    }

    private static synchronized Map<String, Object> chargeBack(String id) {
        Map<String, Object> back = chargeBacks.get(id);
        if (back == null) {
            throw HycServer.refuse("退单不存在");
        }
        return back;
    }

    /** The relation_id of a message, by its id. */
    private static String related(String noticeId) {
        Map<String, Object> message = noticeId == null ? null : MessageEndpoints.message(noticeId);
        return message == null ? null : (String) message.get("relation_id");
    }

    /** A business goes by its company name, a performer by its nickname; else the mobile. */
    private static String name(String mobile) {
        Map<String, Object> user = Store.user(mobile);
        for (String key : new String[]{"company_name", "nickname"}) {
            Object value = user == null ? null : user.get(key);
            if (value != null && !value.toString().isEmpty()) {
                return value.toString();
            }
        }
        return mobile;
    }

    private static BigDecimal amount(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            if (value.signum() > 0) {
                return value;
            }
        } catch (NumberFormatException | NullPointerException e) {
            // refused below
        }
        throw HycServer.refuse("预约信息不完整");
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }
}

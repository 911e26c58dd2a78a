/*
 * Stand-in for the app's server (hyc-sys): verification (UserApi.getVerifyInfo / realNameVerify: a performer's
 * real-name check with the ID number and three ID photos, a business's check with its licence photo), the VIP fee
 * (UserApi.addAnnualfee: an Alipay order string for one of the dictionary's plans) and its explanation page.
 * A business's profile is kept by user_udpate and shown by artist_homepage (AccountEndpoints, ArtistEndpoints).
 * A complete verification is accepted at once; Alipay's notice of a paid VIP plan arrives only while a test's
 * wallet pays (OrderEndpoints.walletPays).
 */
package hycsys;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BusinessEndpoints {

    private static final String[] PHOTOS = {"identity_card_positive_url", "identity_card_negative_url",
            "identity_card_handheld_url"};
    /** The verification record of each user, by mobile. */
    private static final Map<String, Map<String, Object>> records = new HashMap<>();
    private static int lastTrade;

    public static void register() {
        HycServer.on("app/user/authentication/get_authentication.htm", call -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("authentication", record((String) call.user().get("mobile")));
            return answer;
        });
        HycServer.on("app/user/authentication/add_authentication.htm", call -> {
            String mobile = (String) call.user().get("mobile");
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("status", "2");
            record.put("name", filled(call.param("name"), "姓名不能为空"));
            if (blank(call.param("business_license_url"))) {
                record.put("identity_card", filled(call.param("identity_card"), "身份证号不能为空"));
                for (String photo : PHOTOS) {
                    record.put(photo, filled(call.param(photo), "请上传好三张照片"));
                }
            } else {
                record.put("business_license_url", call.param("business_license_url"));
            }
            synchronized (BusinessEndpoints.class) {
                if ("2".equals(record(mobile).get("status"))) {
                    throw HycServer.refuse("已认证");
                }
                records.put(mobile, record);
            }
            NoticeEndpoints.verified(mobile);
            return null;
        });
        HycServer.on("app/user/annualfee/add_annualfee.htm", call -> {
            Map<String, Object> user = call.user();
            for (JsonElement plan : Store.data("annual_type").getAsJsonArray()) {
                JsonObject p = plan.getAsJsonObject();
                if (p.get("name").getAsString().equals(call.param("number_months"))
                        && p.get("us_annual_price").getAsString().equals(call.param("money"))) {
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("pay_info", OrderEndpoints.payInfo("V" + ++lastTrade, call.param("money"),
                            "会员" + call.param("number_months") + "个月"));
                    if (OrderEndpoints.walletPays) {
                        synchronized (Store.class) {
                            user.put("vip", "1");
                        }
                    }
                    return answer;
                }
            }
            throw HycServer.refuse("没有这个会员套餐");
        });
        HycServer.on("/app-sys/vip_explain.jsp", call -> new HycServer.Page("text/html",
                "<html><body><h3>会员说明</h3><p>会员在艺人列表中优先展示，并带有会员标识。</p></body></html>"));
    }

    /** The user's record, or {status "4"} (未认证) when none was accepted. */
    private static synchronized Map<String, Object> record(String mobile) {
        Map<String, Object> record = records.get(mobile);
        if (record == null) {
            record = new LinkedHashMap<>();
            record.put("status", "4");
        }
        return record;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String filled(String value, String refusal) {
        if (blank(value)) {
            throw HycServer.refuse(refusal);
        }
        return value.trim();
    }
}

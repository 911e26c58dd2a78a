/*
 * Stand-in for the app's server (hyc-sys): the account endpoints (UserApi): is a number registered, sign up,
 * log in (password and sign checked as the app computes them), change the user's data, change the password;
 * and the user agreement page the sign-up screen opens.
 */
package hycsys;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AccountEndpoints {

    public static void register() {
        HycServer.on("app/user/user_no_registration.htm", call -> {
            if (Store.user(call.param("mobile")) != null) {
                throw HycServer.refuse("该手机号已注册");
            }
            return null;
        });
        HycServer.on("app/user/user_have_registration.htm", call -> {
            registered(call.param("mobile"));
            return null;
        });
        HycServer.on("app/user/add_user.htm", call -> {
            String mobile = call.param("mobile");
            if (mobile == null || mobile.isEmpty() || Store.user(mobile) != null) {
                throw HycServer.refuse("该手机号已注册");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("hyc_user", Store.addUser(mobile, call.param("password"), call.param("user_type")));
            return answer;
        });
        HycServer.on("app/user/login/app_login.htm", call -> {
            String mobile = call.param("mobile");
            String password = call.param("password");
            String sign = Store.md5(mobile + "^_^" + password + "^_^APP_SIGN_SECRET^_^" + call.param("timestamp"));
            if (!sign.equals(call.param("sign"))) {
                throw HycServer.refuse("签名错误");
            }
            Map<String, Object> user = registered(mobile);
            if (!Objects.equals(Store.password(mobile), password)) {
                throw HycServer.refuse("密码错误");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("session_id", Store.login(mobile));
            answer.put("hyc_user", user);
            return answer;
        });
        // The forgotten-password screen sends only a new password, after the SMS check, with whatever session
        // the app holds; any other change needs a live session.
        HycServer.on("app/user/user_udpate.htm", call -> {
            JsonObject changes = JsonParser.parseString(call.param("upt_params")).getAsJsonObject();
            Map<String, Object> user;
            if (changes.size() == 1 && changes.has("password")) {
                user = registered(call.param("mobile"));
            } else {
                user = call.user();
            }
            synchronized (Store.class) {
                for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
                    String value = change.getValue().isJsonPrimitive() ? change.getValue().getAsString() : null;
                    if (change.getKey().equals("password")) {
                        Store.setPassword((String) user.get("mobile"), value);
                    } else if (change.getKey().equals("occupation_type")) {
                        user.put("occupation_type", roles(value));
                    } else {
                        user.put(change.getKey(), value != null ? value : change.getValue());
                    }
                }
                for (JsonElement province : Store.data("province").getAsJsonArray()) {
                    JsonObject p = province.getAsJsonObject();
                    if (p.get("id").getAsString().equals(user.get("province"))) {
                        user.put("province_name", p.get("name").getAsString());
                        for (JsonElement city : p.getAsJsonArray("city")) {
                            if (city.getAsJsonObject().get("id").getAsString().equals(user.get("city"))) {
                                user.put("city_name", city.getAsJsonObject().get("name").getAsString());
                            }
                        }
                    }
                }
            }
            return null;
        });
        HycServer.on("app/user/update_password.htm", call -> {
            Map<String, Object> user = call.user();
            String mobile = (String) user.get("mobile");
            if (!Objects.equals(Store.password(mobile), call.param("oldpassword"))) {
                throw HycServer.refuse("原密码错误");
            }
            Store.setPassword(mobile, call.param("newpassword"));
            return null;
        });
        HycServer.on("registration_agreement.jsp", call -> new HycServer.Page("text/html",
                "<html><body><h3>用户注册协议</h3><p>注册即表示您同意遵守本平台的用户规则。</p></body></html>"));
    }

    private static Map<String, Object> registered(String mobile) {
        Map<String, Object> user = Store.user(mobile);
        if (user == null) {
            throw HycServer.refuse("该手机号未注册");
        }
        return user;
    }

    /** Comma-joined role ids ("3,5") to the roles {id, name} of the dictionary. */
    private static List<JsonElement> roles(String ids) {
        List<JsonElement> roles = new ArrayList<>();
        for (JsonElement role : Store.data("occupation_type").getAsJsonArray()) {
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                if (role.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                    roles.add(role);
                }
            }
        }
        return roles;
    }
}

/*
 * Stand-in for the app's server (hyc-sys): its in-memory store, shared by every area's endpoints. Users are kept
 * by mobile as the JSON object the app stores as its UserModel (keys = the app's field names) with the password
 * digest kept apart; a session id names one user, and a user's next log-in ends the earlier session. The
 * dictionaries come from the data file hyc-data.json on the class path.
 */
package hycsys;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** The fields of a user, in the order the app's UserModel reads them. */
    private static final String[] USER_FIELDS = {"mobile", "user_type", "nickname", "head_portrait_url",
            "thumbnail_img_url", "cover_url", "sex", "age", "height", "weight", "three_dimensional", "school",
            "province_name", "city_name", "introduce", "alipay_account_number", "logo_url", "company_name",
            "establish_time", "detailed_address", "contact_information", "plan_type"};

    private static final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static JsonObject data;
    private static int lastUserId;

    public static synchronized Map<String, Object> user(String mobile) {
        return users.get(mobile);
    }

    /** A new user; the password is the digest the app sends. */
    public static synchronized Map<String, Object> addUser(String mobile, String password, String userType) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", ++lastUserId);
        for (String field : USER_FIELDS) {
            user.put(field, null);
        }
        user.put("mobile", mobile);
        user.put("user_type", userType);
        user.put("vip", "0");
        user.put("authentication", "0");
        user.put("finish_number", "0");
        user.put("focus_number", "0");
        user.put("occupation_type", new ArrayList<Object>());
        users.put(mobile, user);
        passwords.put(mobile, password);
        return user;
    }

    /** Every user, in sign-up order. */
    public static synchronized List<Map<String, Object>> users() {
        return new ArrayList<>(users.values());
    }

    public static synchronized String password(String mobile) {
        return passwords.get(mobile);
    }

    public static synchronized void setPassword(String mobile, String password) {
        passwords.put(mobile, password);
    }

    /** Starts a session for the user and ends the user's earlier one; returns its id. */
    public static synchronized String login(String mobile) {
        sessions.values().remove(mobile);
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, mobile);
        return sessionId;
    }

    /** The user of a live session, else null. */
    public static synchronized Map<String, Object> sessionUser(String sessionId) {
        String mobile = sessionId == null ? null : sessions.get(sessionId);
        return mobile == null ? null : users.get(mobile);
    }

    /** A member of the data file (a fresh copy). */
    public static synchronized JsonElement data(String name) {
        if (data == null) {
            try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/hyc-data.json"),
                    StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("hyc-data.json: " + e, e);
            }
        }
        return data.get(name).deepCopy();
    }

    /** The app's digest (CommonUtil.encrypt): MD5, lowercase hex. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

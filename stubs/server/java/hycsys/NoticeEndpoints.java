/*
 * Stand-in for the app's server (hyc-sys): announcements (通告, AnnouncementApi under app/announcement/) and the
 * user's own lists of them (UserApi: my announcements, my sign-ups). What a user publishes is kept in memory with
 * its recruit rows (each row has its own id); lists filter and page what was stored, the detail reports the viewer's
 * sign-up, a sign-up names a row and is listed by the row's specialty, the poster closes, anyone logged in reports.
 * Publishing tells the publisher in a system message (ANNOUNCEMENT) that the announcement is out.
 */
package hycsys;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NoticeEndpoints {

    private static final int PAGE_SIZE = 10;
    private static final long DAY = 24L * 3600 * 1000;
    private static final String[] CONDITIONS = {"包吃", "包住", "包路费"};

    /** Every announcement, oldest first; each a record with the detail's keys plus "sign_ups" and "created". */
    private static final List<Map<String, Object>> notices = new ArrayList<>();
    private static final List<Map<String, Object>> complaints = new ArrayList<>();
    private static int lastId;
    private static int lastRowId;

    public static void register() {
        HycServer.on("app/announcement/add_announcement.htm", call -> add(call.user(), call.param("add_params")));
        HycServer.on("app/announcement/get_page_announcement.htm", call -> page(filter(call), call.param("currentPage")));
        HycServer.on("app/announcement/detail_announcement.htm",
                call -> detail(need(call.param("announcement_id")), Store.sessionUser(call.param("session_id"))));
        HycServer.on("app/announcement/upt_announcement_sign_up.htm",
                call -> signUp(call.user(), need(call.param("announcement_id")), call.param("specialty_type")));
        HycServer.on("app/announcement/get_page_announcement_sign_up.htm",
                call -> signUpPage(need(call.param("announcement_id")), call.param("specialty_type"), call.param("currentPage")));
        HycServer.on("app/announcement/upt_announcement_close.htm", call -> close(call.user(), need(call.param("announcement_id"))));
        HycServer.on("app/announcement/upt_complaint_announcement.htm", call -> report(call.user(), need(call.param("relation_id"))));
        HycServer.on("app/announcement/get_user_announcement.htm", call -> open(call.user()));
        HycServer.on("app/user/get_page_me_release.htm", call -> page(mine(call.user()), call.param("currentPage")));
        HycServer.on("app/user/get_page_sign_up_user.htm", call -> mySignUps(call.user(), call.param("currentPage")));
        HycServer.on("app/user/get_page_order_implement.htm", call -> myOrders(call.user(), "0,1,3", call.param("currentPage")));
        HycServer.on("app/user/get_page_order_success.htm", call -> myOrders(call.user(), "2,4", call.param("currentPage")));
    }

    /** Every open announcement, newest first, as a list row (NoticeModel / SearchResultNoticeModel keys). */
    public static synchronized List<Map<String, Object>> announcements() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if ("0".equals(notices.get(i).get("status"))) {
                rows.add(row(notices.get(i)));
            }
        }
        return rows;
    }

    /** The open announcements whose title or content holds the keyword, newest first. */
    public static synchronized List<Map<String, Object>> search(String keyword) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : announcements()) {
            Map<String, Object> notice = announcement((String) row.get("id"));
            if (keyword != null && (((String) notice.get("event_title")).contains(keyword)
                    || String.valueOf(notice.get("event_content")).contains(keyword))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The stored record of an announcement, or null. */
    public static synchronized Map<String, Object> announcement(String id) {
        for (Map<String, Object> notice : notices) {
            if (notice.get("id").equals(id)) {
                return notice;
            }
        }
        return null;
    }

    /** Its sign-ups in order: {mobile, row_id, specialty_id, specialty_name, sign_up_time}. */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, Object>> signUps(String announcementId) {
        Map<String, Object> notice = announcement(announcementId);
        return notice == null ? new ArrayList<Map<String, Object>>()
                : new ArrayList<>((List<Map<String, Object>>) notice.get("sign_ups"));
    }

    /** A performer passed real-name verification, as the stand-in records an accepted one: authentication "1", type "3". */
    public static void verified(String mobile) {
        synchronized (Store.class) {
            Map<String, Object> user = Store.user(mobile);
            user.put("authentication", "1");
            if ("1".equals(user.get("user_type"))) {
                user.put("user_type", "3");
            }
        }
    }

    private static synchronized Object add(Map<String, Object> user, String json) {
        JsonObject in = JsonParser.parseString(json == null ? "{}" : json).getAsJsonObject();
        String title = text(in, "event_title");
        JsonArray category = in.has("category") && in.get("category").isJsonArray() ? in.getAsJsonArray("category") : new JsonArray();
        if (title.isEmpty()) {
            throw HycServer.refuse("主题不能为空");
        }
        if (category.size() == 0) {
            throw HycServer.refuse("请完善招募人员信息");
        }
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("id", "" + ++lastId);
        notice.put("mobile", user.get("mobile"));
        notice.put("status", "0");
        notice.put("event_title", title);
        notice.put("event_content", text(in, "event_content"));
        notice.put("begin_time", text(in, "begin_time"));
        notice.put("end_time", text(in, "end_time"));
        notice.put("event_condition", text(in, "event_condition"));
        notice.put("province", text(in, "province"));
        notice.put("city", text(in, "city"));
        String[] place = place(text(in, "province"), text(in, "city"));
        notice.put("province_name", place[0]);
        notice.put("city_name", place[1]);
        notice.put("detailed_address", text(in, "detailed_address"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement element : category) {
            JsonObject c = element.getAsJsonObject();
            String specialtyId = text(c, "category_id");
            String name = name(Store.data("specialty"), specialtyId);
            if (name == null || text(c, "number").isEmpty() || text(c, "price").isEmpty()) {
                throw HycServer.refuse("请完善招募人员信息");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", ++lastRowId);
            row.put("specialty_id", specialtyId);
            row.put("specialty_name", name);
            row.put("sex", text(c, "sex"));
            row.put("number", text(c, "number"));
            row.put("price", text(c, "price"));
            rows.add(row);
        }
        notice.put("specialty", rows);
        List<Map<String, Object>> pictures = new ArrayList<>();
        if (in.has("images") && in.get("images").isJsonArray()) {
            for (JsonElement url : in.getAsJsonArray("images")) {
                Map<String, Object> picture = new LinkedHashMap<>();
                picture.put("url", url.getAsString());
                picture.put("thumbnail_img_url", url.getAsString());
                picture.put("picture_url", url.getAsString());
                pictures.add(picture);
            }
        }
        notice.put("propaganda_chart", pictures);
        notice.put("created", System.currentTimeMillis());
        notice.put("create_time", now());
        notice.put("sign_ups", new ArrayList<Map<String, Object>>());
        notices.add(notice);
        MessageEndpoints.add((String) user.get("mobile"), MessageEndpoints.SYSTEM, "ANNOUNCEMENT", (String) notice.get("id"),
                null, "您的通告“" + title + "”已发布");
        return Collections.singletonMap("id", notice.get("id"));
    }

    /** The open announcements the list's filter lets through, in its order. */
    @SuppressWarnings("unchecked")
    private static synchronized List<Map<String, Object>> filter(HycServer.Call call) {
        List<String> specialties = new ArrayList<>();
        String types = call.param("specialty_type");
        if (types != null && types.startsWith("[")) {
            for (JsonElement type : JsonParser.parseString(types).getAsJsonArray()) {
                specialties.add(type.getAsString());
            }
        }
        String sex = blank(call.param("sex"));
        String begin = blank(call.param("begin_time"));
        String end = blank(call.param("end_time"));
        String condition = blank(call.param("event_condition"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Map<String, Object> notice = notices.get(i);
            boolean rowFits = specialties.isEmpty() && sex.isEmpty();
            for (Map<String, Object> row : (List<Map<String, Object>>) notice.get("specialty")) {
                rowFits |= (specialties.isEmpty() || specialties.contains(row.get("specialty_id")))
                        && (sex.isEmpty() || sex.equals(row.get("sex")) || "".equals(row.get("sex")));
            }
            boolean fits = "0".equals(notice.get("status")) && rowFits
                    && (blank(call.param("province")).isEmpty() || call.param("province").equals(notice.get("province")))
                    && (blank(call.param("city")).isEmpty() || call.param("city").equals(notice.get("city")))
                    && (begin.isEmpty() || ((String) notice.get("end_time")).compareTo(begin) >= 0)
                    && (end.isEmpty() || ((String) notice.get("begin_time")).compareTo(end) <= 0);
            for (String code : condition.split(",")) {
                fits &= code.isEmpty() || ((String) notice.get("event_condition")).contains(code + ",");
            }
            if (fits) {
                found.add(notice);
            }
        }
        String order = blank(call.param("order_by"));
        if (order.equals("3")) {      // 信用优先: verified posters first
            Collections.sort(found, Comparator.comparing(n -> !"1".equals(Store.user((String) n.get("mobile")).get("authentication"))));
        } else if (order.equals("4")) {   // 人气最高: most sign-ups first
            Collections.sort(found, Comparator.comparing(n -> -((List<?>) n.get("sign_ups")).size()));
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, Object> detail(Map<String, Object> notice, Map<String, Object> viewer) {
        Map<String, Object> poster = Store.user((String) notice.get("mobile"));
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : Arrays.asList("id", "mobile", "status", "event_title", "begin_time", "end_time", "province_name",
                "city_name", "detailed_address", "event_content", "specialty", "propaganda_chart")) {
            out.put(key, notice.get(key));
        }
        out.put("deadline", "" + daysLeft(notice));
        out.put("head_portrait_url", poster.get("head_portrait_url"));
        out.put("nickname", poster.get("nickname"));
        out.put("user_type", poster.get("user_type"));
        StringBuilder condition = new StringBuilder();
        for (int i = 0; i < CONDITIONS.length; i++) {
            if (((String) notice.get("event_condition")).contains(i + ",")) {
                condition.append(condition.length() > 0 ? " " : "").append(CONDITIONS[i]);
            }
        }
        out.put("event_condition", condition.toString());
        List<Map<String, Object>> signUps = (List<Map<String, Object>>) notice.get("sign_ups");
        List<Map<String, Object>> users = new ArrayList<>();
        boolean signedUp = false;
        for (Map<String, Object> signUp : signUps) {
            users.add(0, Store.user((String) signUp.get("mobile")));
            signedUp |= viewer != null && signUp.get("mobile").equals(viewer.get("mobile"));
        }
        out.put("sign_up_user", users);
        out.put("already_sign_up", signedUp ? "1" : "0");
        out.put("sign_up_number", "" + signUps.size());
        return out;
    }

    @SuppressWarnings("unchecked")
    private static synchronized Object signUp(Map<String, Object> user, Map<String, Object> notice, String rowId) {
        if (!"0".equals(notice.get("status"))) {
            throw HycServer.refuse("通告已关闭");
        }
        if ("2".equals(user.get("user_type"))) {
            throw HycServer.refuse("艺人才能报名哦～");
        }
        if (!"1".equals(user.get("authentication"))) {
            throw HycServer.refuse("实名认证后才能报名哦～");
        }
        List<Map<String, Object>> signUps = (List<Map<String, Object>>) notice.get("sign_ups");
        for (Map<String, Object> signUp : signUps) {
            if (signUp.get("mobile").equals(user.get("mobile"))) {
                throw HycServer.refuse("你已经报过名了");
            }
        }
        for (Map<String, Object> row : (List<Map<String, Object>>) notice.get("specialty")) {
            if (String.valueOf(row.get("id")).equals(rowId)) {
                Map<String, Object> signUp = new LinkedHashMap<>();
                signUp.put("mobile", user.get("mobile"));
                signUp.put("row_id", row.get("id"));
                signUp.put("specialty_id", row.get("specialty_id"));
                signUp.put("specialty_name", row.get("specialty_name"));
                signUp.put("sign_up_time", now());
                signUps.add(signUp);
                return null;
            }
        }
        throw HycServer.refuse("请选择报名的范畴");
    }

    /** Who signed up, newest first; the filter is the dictionary specialty id of the row signed up for. */
    private static synchronized Object signUpPage(Map<String, Object> notice, String specialtyId, String currentPage) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> signUp : signUps((String) notice.get("id"))) {
            if (blank(specialtyId).isEmpty() || specialtyId.equals(signUp.get("specialty_id"))) {
                Map<String, Object> user = Store.user((String) signUp.get("mobile"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("head_portrait_url", user.get("head_portrait_url"));
                row.put("nickname", user.get("nickname"));
                row.put("specialty_name", signUp.get("specialty_name"));
                row.put("mobile", user.get("mobile"));
                row.put("sign_up_time", signUp.get("sign_up_time"));
                row.put("vip", user.get("vip"));
                rows.add(0, row);
            }
        }
        return paged("sign_up_user", rows, currentPage);
    }

    private static synchronized Object close(Map<String, Object> user, Map<String, Object> notice) {
        if (!notice.get("mobile").equals(user.get("mobile"))) {
            throw HycServer.refuse("只有发布者可以关闭通告");
        }
        notice.put("status", "1");
        return null;
    }

    private static synchronized Object report(Map<String, Object> user, Map<String, Object> notice) {
        Map<String, Object> complaint = new LinkedHashMap<>();
        complaint.put("mobile", user.get("mobile"));
        complaint.put("relation_id", notice.get("id"));
        complaint.put("create_time", now());
        complaints.add(complaint);
        return null;
    }

    /** The user's open announcements [{id, event_title}], newest first (the booking picker). */
    private static synchronized Object open(Map<String, Object> user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> notice : mine(user)) {
            if ("0".equals(notice.get("status"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", notice.get("id"));
                item.put("event_title", notice.get("event_title"));
                list.add(item);
            }
        }
        return list;
    }

    private static synchronized List<Map<String, Object>> mine(Map<String, Object> user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).get("mobile").equals(user.get("mobile"))) {
                list.add(notices.get(i));
            }
        }
        return list;
    }

    /** 待预约: the announcements the user signed up for and was not booked against yet, newest sign-up first. */
    @SuppressWarnings("unchecked")
    private static synchronized Object mySignUps(Map<String, Object> user, String currentPage) {
        List<Object> booked = new ArrayList<>();
        for (Map<String, Object> order : OrderEndpoints.ordersOfArtist((String) user.get("mobile"))) {
            booked.add(order.get("announcement_id"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> notice : notices) {
            for (Map<String, Object> signUp : (List<Map<String, Object>>) notice.get("sign_ups")) {
                if (signUp.get("mobile").equals(user.get("mobile")) && !booked.contains(notice.get("id"))) {
                    Map<String, Object> row = row(notice);
                    row.put("announcement_id", notice.get("id"));
                    row.put("sign_up_specialty", signUp.get("specialty_name"));
                    rows.add(0, row);
                }
            }
        }
        return paged("announcement", rows, currentPage);
    }

    /** 进行中 / 已完成: the orders of the artist in those states, newest first, each with its announcement's row. */
    private static synchronized Object myOrders(Map<String, Object> user, String states, String currentPage) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : OrderEndpoints.ordersOfArtist((String) user.get("mobile"))) {
            Map<String, Object> notice = announcement(String.valueOf(order.get("announcement_id")));
            if (notice != null && Arrays.asList(states.split(",")).contains(String.valueOf(order.get("status")))) {
                Map<String, Object> row = row(notice);
                row.put("announcement_id", notice.get("id"));
                row.put("sign_up_specialty", order.get("specialty_type_name"));
                for (String key : Arrays.asList("deposit", "paid_amount", "status", "order_id")) {
                    row.put(key, order.get(key) == null ? null : String.valueOf(order.get(key)));
                }
                rows.add(0, row);
            }
        }
        return paged("announcement", rows, currentPage);
    }

    private static Object page(List<Map<String, Object>> found, String currentPage) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> notice : found) {
            rows.add(row(notice));
        }
        return paged("announcement", rows, currentPage);
    }

    /** {key: the page's rows, totalPage: "n"}, PAGE_SIZE a page, pages from 1. */
    private static Map<String, Object> paged(String key, List<Map<String, Object>> rows, String currentPage) {
        int page = Math.max(1, Integer.parseInt(blank(currentPage).isEmpty() ? "1" : currentPage));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(key, new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
        out.put("totalPage", "" + (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return out;
    }

    /** A list row: {id, event_title, sign_up_number, specialty:[{id,name,specialty_name}], nickname, ...}. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> row(Map<String, Object> notice) {
        Map<String, Object> poster = Store.user((String) notice.get("mobile"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", notice.get("id"));
        row.put("event_title", notice.get("event_title"));
        row.put("sign_up_number", "" + ((List<?>) notice.get("sign_ups")).size());
        List<Map<String, Object>> specialties = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Map<String, Object> range : (List<Map<String, Object>>) notice.get("specialty")) {
            if (!seen.contains(range.get("specialty_id"))) {
                seen.add(range.get("specialty_id"));
                Map<String, Object> specialty = new LinkedHashMap<>();
                specialty.put("id", range.get("specialty_id"));
                specialty.put("name", range.get("specialty_name"));
                specialty.put("specialty_name", range.get("specialty_name"));
                specialties.add(specialty);
            }
        }
        row.put("specialty", specialties);
        row.put("nickname", poster.get("nickname"));
        row.put("head_portrait_url", poster.get("head_portrait_url"));
        row.put("mobile", notice.get("mobile"));
        row.put("create_time", notice.get("create_time"));
        row.put("city_name", notice.get("city_name"));
        row.put("new_announcement", System.currentTimeMillis() - (Long) notice.get("created") < 3 * DAY ? "1" : "0");
        return row;
    }

    /** Days left until the end date, the end day counted; "0" once it passed or the poster closed it. */
    private static long daysLeft(Map<String, Object> notice) {
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            long end = day.parse((String) notice.get("end_time")).getTime();
            long today = day.parse(day.format(new Date())).getTime();
            return "0".equals(notice.get("status")) && end >= today ? (end - today) / DAY + 1 : 0;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static Map<String, Object> need(String id) {
        Map<String, Object> notice = announcement(id);
        if (notice == null) {
            throw HycServer.refuse("通告不存在");
        }
        return notice;
    }

    /** Province and city names of the data file's ids. */
    private static String[] place(String provinceId, String cityId) {
        for (JsonElement province : Store.data("province").getAsJsonArray()) {
            JsonObject p = province.getAsJsonObject();
            if (p.get("id").getAsString().equals(provinceId)) {
                return new String[]{p.get("name").getAsString(), name(p.getAsJsonArray("city"), cityId)};
            }
        }
        return new String[]{null, null};
    }

    /** The name of the id in a dictionary [{id, name}], or null. */
    private static String name(JsonElement dictionary, String id) {
        for (JsonElement item : dictionary.getAsJsonArray()) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString().trim() : "";
    }

    private static String blank(String value) {
        return value == null ? "" : value;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

/*
 * Stand-in for the app's server (hyc-sys): the artist endpoints (UserApi): an artist's home page, show ranges with price and unit, the schedule, talent photos, the performer list with its
 * filters and sort orders, and follows. Every answer is computed from what was stored here or in Store.
 */
package hycsys;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ArtistEndpoints {

    private static final int PAGE_SIZE = 10;
    private static final String[] UNITS = {"小时", "场", "天"};

    private static final Map<String, List<Map<String, Object>>> ranges = new HashMap<>();
    private static final Map<String, List<String>> schedules = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> talents = new HashMap<>();
    /** Follower mobile -> the mobiles that user follows, in the order followed. */
    private static final Map<String, Set<String>> follows = new HashMap<>();
    private static int lastRangeId;
    private static int lastTalentId;

    /** How many users follow this user. */
    public static synchronized int followers(String mobile) {
        int count = 0;
        for (Set<String> followed : follows.values()) {
            count += followed.contains(mobile) ? 1 : 0;
        }
        return count;
    }

    public static synchronized boolean follows(String fanMobile, String mobile) {
        return follows.containsKey(fanMobile) && follows.get(fanMobile).contains(mobile);
    }

    /** The user's schedule dates, "yyyy-MM-dd". */
    public static synchronized List<String> schedule(String mobile) {
        return new ArrayList<>(listOf(schedules, mobile));
    }

    /** The user's show ranges {id:int, specialty:int, specialty_name, price, unit, unit_name}. */
    public static synchronized List<Map<String, Object>> ranges(String mobile) {
        return new ArrayList<>(listOf(ranges, mobile));
    }

    /** The user's talent photo URLs, oldest first. */
    public static synchronized List<String> talentUrls(String mobile) {
        List<String> urls = new ArrayList<>();
        for (Map<String, Object> talent : listOf(talents, mobile)) {
            urls.add((String) talent.get("talent_url"));
        }
        return urls;
    }

    public static void register() {
        HycServer.on("app/user/artist_homepage.htm", call -> {
            String mobile = call.param("mobile");
            Map<String, Object> user = known(mobile);
            List<Map<String, Object>> shown = new ArrayList<>();
            for (String url : talentUrls(mobile)) {
                Map<String, Object> picture = new LinkedHashMap<>();
                picture.put("picture_url", url);
                picture.put("thumbnail_img_url", url);
                shown.add(0, picture);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("basic_information", row(user));
            answer.put("show_talent", shown);
            answer.put("schedule", schedule(mobile));
            Map<String, Object> viewer = Store.sessionUser(call.param("session_id"));
            answer.put("new_dynamic", DynamicEndpoints.latest(mobile, viewer == null ? null : (String) viewer.get("mobile")));
            return answer;
        });
        HycServer.on("app/user/get_specialty.htm", call ->
                single("specialty", ranges(known(call.param("mobile")).get("mobile").toString())));
        HycServer.on("app/user/specialty_udpate.htm", call -> {
            String mobile = (String) call.user().get("mobile");
            List<JsonElement> kind = named("specialty", new String[]{call.param("specialty")});
            String price = call.param("price");
            String unit = call.param("unit");
            if (kind.isEmpty()) {
                throw HycServer.refuse("请选择演出类型");
            }
            if (price == null || !price.matches("[1-9][0-9]{0,8}|0")) {
                throw HycServer.refuse("请输入正确的价格");
            }
            if (unit == null || !unit.matches("[0-2]")) {
                throw HycServer.refuse("请选择单位");
            }
            synchronized (ArtistEndpoints.class) {
                Map<String, Object> range = null;
                if (call.param("id") == null || call.param("id").isEmpty()) {
                    range = new LinkedHashMap<>();
                    range.put("id", ++lastRangeId);
                    listOf(ranges, mobile).add(range);
                } else {
                    for (Map<String, Object> own : listOf(ranges, mobile)) {
                        range = own.get("id").toString().equals(call.param("id")) ? own : range;
                    }
                    if (range == null) {
                        throw HycServer.refuse("演出范畴不存在");
                    }
                }
                range.put("specialty", kind.get(0).getAsJsonObject().get("id").getAsInt());
                range.put("specialty_name", kind.get(0).getAsJsonObject().get("name").getAsString());
                range.put("price", price);
                range.put("unit", unit);
                range.put("unit_name", UNITS[Integer.parseInt(unit)]);
            }
            return null;
        });
        HycServer.on("app/user/specialty_del.htm", call -> {
            String mobile = (String) call.user().get("mobile");
            synchronized (ArtistEndpoints.class) {
                if (!listOf(ranges, mobile).removeIf(range -> range.get("id").toString().equals(call.param("id")))) {
                    throw HycServer.refuse("演出范畴不存在");
                }
            }
            return null;
        });
        HycServer.on("app/user/schedule/upt_schedule.htm", call -> {
            String mobile = (String) call.user().get("mobile");
            JsonElement dates = JsonParser.parseString(call.param("upt_params")).getAsJsonObject().get("schedule");
            Set<String> schedule = new LinkedHashSet<>();
            for (JsonElement date : dates == null || dates.isJsonNull() ? new JsonArray() : dates.getAsJsonArray()) {
                if (!date.getAsString().matches("\\d{4}-\\d{2}-\\d{2}")) {
                    throw HycServer.refuse("日期格式错误");
                }
                schedule.add(date.getAsString());
            }
            synchronized (ArtistEndpoints.class) {
                schedules.put(mobile, new ArrayList<>(schedule));
            }
            return null;
        });
        HycServer.on("app/user/schedule/get_schedule.htm", call ->
                single("schedule", schedule((String) call.user().get("mobile"))));
        HycServer.on("app/user/talent/get_talent_page.htm", call -> {
            Map<String, Map<String, Object>> days = new LinkedHashMap<>();
            synchronized (ArtistEndpoints.class) {
                List<Map<String, Object>> all = listOf(talents, known(call.param("mobile")).get("mobile").toString());
                for (int i = all.size() - 1; i >= 0; i--) {
                    Map<String, Object> talent = all.get(i);
                    Map<String, Object> day = days.get(talent.get("create_date"));
                    if (day == null) {
                        day = new LinkedHashMap<>();
                        day.put("create_date", talent.get("create_date"));
                        day.put("url", new ArrayList<>());
                        days.put((String) talent.get("create_date"), day);
                    }
                    Map<String, Object> photo = new LinkedHashMap<>(talent);
                    photo.remove("create_date");
                    ((List<Object>) day.get("url")).add(photo);
                }
            }
            Map<String, Object> answer = page("talent", new ArrayList<>(days.values()), call.param("currentPage"));
            answer.put("currentpage", call.param("currentPage"));
            return answer;
        });
        HycServer.on("app/user/talent/upt_talent.htm", call -> {
            String mobile = (String) call.user().get("mobile");
            JsonElement urls = JsonParser.parseString(call.param("upt_params")).getAsJsonObject().get("talent");
            if (urls == null || !urls.isJsonArray() || urls.getAsJsonArray().size() == 0) {
                throw HycServer.refuse("请选择照片");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            synchronized (ArtistEndpoints.class) {
                for (JsonElement url : urls.getAsJsonArray()) {
                    Map<String, Object> talent = new LinkedHashMap<>();
                    talent.put("id", String.valueOf(++lastTalentId));
                    talent.put("talent_url", url.getAsString());
                    talent.put("thumbnail_img_url", url.getAsString());
                    talent.put("create_date", today);
                    listOf(talents, mobile).add(talent);
                }
            }
            return null;
        });
        HycServer.on("app/user/talent/del_talent.htm", call -> {
            String mobile = (String) call.user().get("mobile");
            JsonElement ids = JsonParser.parseString(call.param("del_params")).getAsJsonObject().get("talent");
            Set<String> gone = new LinkedHashSet<>();
            for (JsonElement id : ids == null || !ids.isJsonArray() ? new JsonArray() : ids.getAsJsonArray()) {
                gone.add(id.getAsString());
            }
            if (gone.isEmpty()) {
                throw HycServer.refuse("请选择照片");
            }
            synchronized (ArtistEndpoints.class) {
                listOf(talents, mobile).removeIf(talent -> gone.contains(talent.get("id")));
            }
            return null;
        });
        HycServer.on("app/user/get_page_user.htm", call -> page("user", performers(call), call.param("currentPage")));
        HycServer.on("app/user/focus/add_foucs.htm", call -> {
            String me = (String) call.user().get("mobile");
            String other = known(call.param("focus_user_mobile")).get("mobile").toString();
            if (other.equals(me)) {
                throw HycServer.refuse("不能关注自己");
            }
            synchronized (ArtistEndpoints.class) {
                if (follows.containsKey(me) && follows.get(me).contains(other)) {
                    throw HycServer.refuse("你已经关注过了");
                }
                follows.computeIfAbsent(me, key -> new LinkedHashSet<>()).add(other);
            }
            countFollowers(other);
            return null;
        });
        HycServer.on("app/user/focus/del_foucs.htm", call -> {
            String me = (String) call.user().get("mobile");
            String other = null;
            synchronized (ArtistEndpoints.class) {
                for (String mobile : follows.containsKey(me) ? follows.get(me) : new LinkedHashSet<String>()) {
                    other = Store.user(mobile).get("id").toString().equals(call.param("focus_id")) ? mobile : other;
                }
                if (other == null) {
                    throw HycServer.refuse("你还没有关注该用户");
                }
                follows.get(me).remove(other);
            }
            countFollowers(other);
            return null;
        });
        HycServer.on("app/user/focus/get_foucs_page.htm", call -> {
            String me = (String) call.user().get("mobile");
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (ArtistEndpoints.class) {
                for (String mobile : follows.containsKey(me) ? follows.get(me) : new LinkedHashSet<String>()) {
                    rows.add(0, row(Store.user(mobile)));
                }
            }
            return page("focus", rows, call.param("currentPage"));
        });
    }

    /** Performers (not businesses) that pass the list's filters, in the asked order. */
    private static List<Map<String, Object>> performers(HycServer.Call call) {
        List<String> kinds = new ArrayList<>();
        String specialtyType = call.param("specialty_type");
        if (specialtyType != null && !specialtyType.isEmpty()) {
            for (JsonElement kind : JsonParser.parseString(specialtyType).getAsJsonArray()) {
                kinds.add(kind.getAsString());
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> user : Store.users()) {
            String mobile = (String) user.get("mobile");
            if ("2".equals(user.get("user_type"))
                    || !matches(call.param("province"), user.get("province"))
                    || !matches(call.param("city"), user.get("city"))
                    || !matches(call.param("sex"), user.get("sex"))
                    || !matches(call.param("vip"), user.get("vip"))
                    || !between(user.get("height"), call.param("height_begin"), call.param("height_end"))) {
                continue;
            }
            boolean free = isEmpty(call.param("activity_time_begin")) && isEmpty(call.param("activity_time_end"));
            for (String date : schedule(mobile)) {
                free |= (isEmpty(call.param("activity_time_begin")) || date.compareTo(call.param("activity_time_begin")) >= 0)
                        && (isEmpty(call.param("activity_time_end")) || date.compareTo(call.param("activity_time_end")) <= 0);
            }
            boolean offers = kinds.isEmpty();
            for (Map<String, Object> range : ranges(mobile)) {
                offers |= kinds.contains(range.get("specialty").toString());
            }
            if (free && offers) {
                rows.add(row(user));
            }
        }
        String order = call.param("order_by") == null ? "" : call.param("order_by");
        if (order.equals("2")) {
            rows.sort(Comparator.comparing((Map<String, Object> row) -> (Integer) row.get("id")).reversed());
        } else if (order.equals("3") || order.equals("4")) {
            String key = order.equals("3") ? "finish_number" : "focus_number";
            rows.sort(Comparator.comparing((Map<String, Object> row) -> Integer.parseInt(String.valueOf(row.get(key))))
                    .reversed());
        }
        return rows;
    }

    private static boolean matches(String wanted, Object value) {
        return isEmpty(wanted) || wanted.equals(value);
    }

    private static boolean between(Object height, String from, String to) {
        try {
            int h = height == null ? -1 : Integer.parseInt(height.toString());
            return (isEmpty(from) || h >= Integer.parseInt(from.trim())) && (isEmpty(to) || (h >= 0 && h <= Integer.parseInt(to.trim())));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** A copy of the user as a list row, with the follower count of now. */
    private static Map<String, Object> row(Map<String, Object> user) {
        synchronized (Store.class) {
            Map<String, Object> row = new LinkedHashMap<>(user);
            row.put("focus_number", String.valueOf(followers((String) user.get("mobile"))));
            return row;
        }
    }

    private static void countFollowers(String mobile) {
        synchronized (Store.class) {
            Store.user(mobile).put("focus_number", String.valueOf(followers(mobile)));
        }
    }

    private static Map<String, Object> known(String mobile) {
        Map<String, Object> user = mobile == null ? null : Store.user(mobile);
        if (user == null) {
            throw HycServer.refuse("用户不存在");
        }
        return user;
    }

    /** The entries {id, name} of a dictionary whose ids are given, in the dictionary's order. */
    private static List<JsonElement> named(String dictionary, String[] ids) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement entry : Store.data(dictionary).getAsJsonArray()) {
            for (String id : ids) {
                if (Objects.equals(entry.getAsJsonObject().get("id").getAsString(), id == null ? null : id.trim())) {
                    found.add(entry);
                }
            }
        }
        return found;
    }

    private static <T> List<T> listOf(Map<String, List<T>> lists, String mobile) {
        synchronized (ArtistEndpoints.class) {
            return lists.computeIfAbsent(mobile, key -> new ArrayList<>());
        }
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(key, value);
        return answer;
    }

    /** One page (currentPage from 1): {key: [...], totalPage: "n"}. */
    private static Map<String, Object> page(String key, List<?> all, String currentPage) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(currentPage));
        } catch (NumberFormatException e) {
            // the first page
        }
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        Map<String, Object> answer = single(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
        answer.put("totalPage", String.valueOf((all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return answer;
    }
}

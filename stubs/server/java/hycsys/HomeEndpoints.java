/*
 * Stand-in for the app's server (hyc-sys): the home page and search (HomePageApi under app/homepage/). The home page
 * answers the carousel slides of the data file (operator's content), the newest open announcements (the ticker), the
 * topics, the latest performers to sign up and the performers today's searches found most; the popularity ranking
 * orders performers by their followers; search finds open announcements and performers whose text holds the keyword,
 * and counts every keyword searched (the hot searches). Performers are users that are not businesses (type "2").
 */
package hycsys;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeEndpoints {

    /** Even, because the home list shows the ranking two performers a row. */
    private static final int PAGE_SIZE = 10;
    private static final int SHOWN = 10;
    private static final int HOT_WORDS = 8;

    /** Keyword -> searches made, in the order first searched. */
    private static final Map<String, Integer> searches = new LinkedHashMap<>();
    /** Mobile -> how often today's searches found that performer. */
    private static final Map<String, Integer> found = new HashMap<>();
    private static String foundDay = "";

    public static void register() {
        HycServer.on("app/homepage/get_homepage.htm", call -> home(call.base()));
        HycServer.on("app/homepage/get_popularity_ranking_page.htm",
                call -> paged("popularity_ranking", ranking(), call.param("currentpage")));
        HycServer.on("app/homepage/get_hot_search.htm", call -> hotWords());
        HycServer.on("app/homepage/get_homepage_serch_announcement.htm",
                call -> paged("announcement", NoticeEndpoints.search(keyword(call)), call.param("currentpag")));
        HycServer.on("app/homepage/get_homepage_serch_user.htm", call -> searchUsers(keyword(call), call.param("currentpag")));
    }

    /** {key: the page's rows, totalPage: "n"}, PAGE_SIZE a page, pages from 1. */
    static Map<String, Object> paged(String key, List<?> rows, String currentPage) {
        int page = currentPage == null || currentPage.trim().isEmpty() ? 1 : Math.max(1, Integer.parseInt(currentPage.trim()));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(key, new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
        answer.put("totalPage", String.valueOf((rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return answer;
    }

    private static Map<String, Object> home(String base) {
        List<JsonObject> slides = new ArrayList<>();
        for (JsonElement element : Store.data("carousel").getAsJsonArray()) {
            JsonObject slide = element.getAsJsonObject();
            if (!slide.get("url").isJsonNull()) {
                slide.addProperty("url", base + slide.get("url").getAsString());
            }
            slides.add(slide);
        }
        List<Map<String, Object>> newest = performers();
        Collections.reverse(newest);
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("carousel_figure", slides);
        home.put("new_announcement", first(NoticeEndpoints.announcements()));
        home.put("acting_topic", first(TopicEndpoints.topics("", base)));
        home.put("new_user", first(newest));
        home.put("today_search", first(todaySearched()));
        return home;
    }

    /** Performers, most followed first (ties in sign-up order). */
    private static List<Map<String, Object>> ranking() {
        List<Map<String, Object>> rows = performers();
        for (Map<String, Object> row : rows) {
            row.put("focus_number", String.valueOf(ArtistEndpoints.followers((String) row.get("mobile"))));
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> Integer.parseInt((String) row.get("focus_number"))).reversed());
        return rows;
    }

    private static synchronized List<Map<String, String>> hotWords() {
        List<String> words = new ArrayList<>(searches.keySet());
        words.sort(Comparator.comparing(searches::get).reversed());
        List<Map<String, String>> rows = new ArrayList<>();
        for (String word : words.subList(0, Math.min(HOT_WORDS, words.size()))) {
            rows.add(Collections.singletonMap("content", word));
        }
        return rows;
    }

    /** Performers whose nickname or introduction holds the keyword; a first page counts as one search. */
    private static Map<String, Object> searchUsers(String keyword, String currentPage) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> user : performers()) {
            if (holds(user.get("nickname"), keyword) || holds(user.get("introduce"), keyword)) {
                user.put("specialty", ArtistEndpoints.ranges((String) user.get("mobile")));
                rows.add(user);
            }
        }
        if (!keyword.isEmpty() && (currentPage == null || currentPage.equals("1"))) {
            counted(keyword, rows);
        }
        return paged("user", rows, currentPage);
    }

    private static synchronized void counted(String keyword, List<Map<String, Object>> rows) {
        searches.merge(keyword, 1, Integer::sum);
        today();
        for (Map<String, Object> row : rows) {
            found.merge((String) row.get("mobile"), 1, Integer::sum);
        }
    }

    /** The performers today's searches found, most often found first. */
    private static synchronized List<Map<String, Object>> todaySearched() {
        today();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> user : performers()) {
            if (found.containsKey(user.get("mobile"))) {
                rows.add(user);
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> found.get(row.get("mobile"))).reversed());
        return rows;
    }

    /** Starts a new day's count of found performers. */
    private static void today() {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (!day.equals(foundDay)) {
            found.clear();
            foundDay = day;
        }
    }

    private static boolean holds(Object text, String keyword) {
        return text != null && text.toString().contains(keyword);
    }

    private static String keyword(HycServer.Call call) {
        String keyword = call.param("content");
        return keyword == null ? "" : keyword.trim();
    }

    private static <T> List<T> first(List<T> rows) {
        return new ArrayList<>(rows.subList(0, Math.min(SHOWN, rows.size())));
    }

    /** Copies of the performers, in sign-up order. */
    private static List<Map<String, Object>> performers() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> user : Store.users()) {
            if (!"2".equals(user.get("user_type"))) {
                rows.add(new LinkedHashMap<>(user));
            }
        }
        return rows;
    }
}

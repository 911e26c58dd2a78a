/*
 * Stand-in for the app's server (hyc-sys): the message centre (NoticeApi). Each user has three lists of messages,
 * 1 order, 2 system, 3 dynamic, newest first, which other areas fill through add(); a message carries the type and
 * relation_id the app reads to open the screen it names (DYNAMIC: the dynamic's id; RESERVATION: the booking; ...).
 * The system list also holds the operator's notices, computed from its content: a TOPIC per topic (with its page's
 * url) at the topic's time and a MATCH per match at its begin_time.
 */
package hycsys;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageEndpoints {

    public static final int ORDER = 1;
    public static final int SYSTEM = 2;
    public static final int DYNAMIC = 3;
    static final int PAGE_SIZE = 10;

    private static final Map<String, List<Map<String, Object>>> lists = new HashMap<>();
    private static final Map<String, Map<String, Object>> byId = new HashMap<>();
    private static int lastId;

    public static void register() {
        list("app/notice/get_page_notice_reservation.htm", ORDER);
        list("app/notice/get_page_notice_sys.htm", SYSTEM);
        list("app/notice/get_page_notice_dynamic.htm", DYNAMIC);
    }

    /**
     * Gives the user (by mobile) a message in list noticeType (ORDER, SYSTEM or DYNAMIC) and returns it:
     * {id, content, create_time, type, relation_id, url}; type is what the app opens on a tap (ORDERBACK_APPLY,
     * ORDERBACK_REPLY, REPLY, DYNAMIC, RESERVATION, TOPIC, MATCH, ANNOUNCEMENT), relation_id its object's id.
     */
    public static synchronized Map<String, Object> add(String mobile, int noticeType, String type, String relationId,
                                                       String url, String content) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", String.valueOf(++lastId));
        message.put("content", content);
        message.put("create_time", now());
        message.put("type", type);
        message.put("relation_id", relationId);
        message.put("url", url);
        lists.computeIfAbsent(mobile + "/" + noticeType, k -> new ArrayList<>()).add(0, message);
        byId.put((String) message.get("id"), message);
        return message;
    }

    /** A message by its id (the notice_id the app sends with the screen a message opens), else null. */
    public static synchronized Map<String, Object> message(String id) {
        return byId.get(id);
    }

    /** The server's time as the app reads it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** One page (currentPage from 1) of a list: {key: [...], totalPage: "n"}. */
    static Map<String, Object> page(String key, List<?> all, String currentPage) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(currentPage));
        } catch (NumberFormatException | NullPointerException e) {
            page = 1;
        }
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
        answer.put("totalPage", String.valueOf((all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return answer;
    }

    private static void list(String path, int noticeType) {
        HycServer.on(path, call -> {
            Map<String, Object> me = call.user();
            synchronized (MessageEndpoints.class) {
                List<Map<String, Object>> all = new ArrayList<>(lists.getOrDefault(me.get("mobile") + "/" + noticeType,
                        new ArrayList<>()));
                if (noticeType == SYSTEM) {
                    all.addAll(operatorNotices(call.base()));
                    all.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("create_time")).reversed());
                }
                return page("notice", all, call.param("currentPage"));
            }
        });
    }

    /** The operator's notices: a TOPIC for each topic and a MATCH for each match of the data file. */
    private static List<Map<String, Object>> operatorNotices(String base) {
        List<Map<String, Object>> notices = new ArrayList<>();
        for (JsonObject topic : TopicEndpoints.topics(null, base)) {
            notices.add(notice("topic" + topic.get("id").getAsString(), "TOPIC", topic.get("id").getAsString(),
                    topic.get("url").getAsString(), "演艺专题" + topic.get("number").getAsString() + "："
                            + topic.get("title").getAsString(), topic.get("create_time").getAsString()));
        }
        for (JsonElement element : Store.data("match").getAsJsonArray()) {
            JsonObject match = element.getAsJsonObject();
            notices.add(notice("match" + match.get("id").getAsString(), "MATCH", match.get("id").getAsString(), null,
                    match.get("title").getAsString() + "开始报名啦", match.get("begin_time").getAsString() + " 00:00:00"));
        }
        return notices;
    }

    private static Map<String, Object> notice(String id, String type, String relationId, String url, String content,
                                              String time) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", id);
        message.put("content", content);
        message.put("create_time", time);
        message.put("type", type);
        message.put("relation_id", relationId);
        message.put("url", url);
        return message;
    }
}

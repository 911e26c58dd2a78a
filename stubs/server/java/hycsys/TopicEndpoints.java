/*
 * Stand-in for the app's server (hyc-sys): the topics (演艺专题, TopicApi under app/topic/), which are the operator's
 * content: the member "topic" of the data file hyc-data.json (id, type = a topic_type id, number, title, create_time,
 * cover_url, content), newest first. Each topic has a page (its url) that this stand-in serves, and a view count
 * that upt_topic_number raises.
 */
package hycsys;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicEndpoints {

    private static final Map<String, Integer> views = new HashMap<>();

    public static void register() {
        HycServer.on("app/topic/get_page_topic.htm",
                call -> HomeEndpoints.paged("acting_topic", topics(call.param("type"), call.base()), call.param("currentPage")));
        HycServer.on("app/topic/upt_topic_number.htm", call -> {
            String id = call.param("topic_id");
            if (topic(id) == null) {
                throw HycServer.refuse("专题不存在");
            }
            synchronized (TopicEndpoints.class) {
                views.merge(id, 1, Integer::sum);
            }
            return null;
        });
        HycServer.on("topic/detail.htm", call -> {
            JsonObject topic = topic(call.param("id"));
            if (topic == null) {
                throw HycServer.refuse("专题不存在");
            }
            return new HycServer.Page("text/html", "<html><body><h3>" + topic.get("title").getAsString() + "</h3><p>"
                    + topic.get("content").getAsString() + "</p></body></html>");
        });
    }

    /** How often the topic was viewed. */
    public static synchronized int views(String id) {
        Integer count = views.get(id);
        return count == null ? 0 : count;
    }

    /** The topics of a type ("" or null = all), newest first, each with the url of its page on base. */
    public static List<JsonObject> topics(String type, String base) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : Store.data("topic").getAsJsonArray()) {
            JsonObject topic = element.getAsJsonObject();
            if (type == null || type.isEmpty() || type.equals(topic.get("type").getAsString())) {
                topic.addProperty("url", base + "/hyc-sys/topic/detail.htm?id=" + topic.get("id").getAsString());
                rows.add(topic);
            }
        }
        return rows;
    }

    private static JsonObject topic(String id) {
        for (JsonElement element : Store.data("topic").getAsJsonArray()) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}

/*
 * Stand-in for the app's server (hyc-sys): dynamics (DynamicApi). A user posts a dynamic (text and picture URLs);
 * every dynamic shows in the latest-dynamics list and in its author's list, newest first; users like it once,
 * comment on it and reply to a comment or a reply, and report it. A like, comment or reply by someone else gives
 * the one it is addressed to a dynamic message (MessageEndpoints) that opens the dynamic.
 */
package hycsys;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DynamicEndpoints {

    /** One dynamic as stored. */
    static class Dynamic {
        int id;
        String mobile;
        String content;
        String createTime;
        List<String> pictures = new ArrayList<>();
        Set<String> praises = new LinkedHashSet<>();
        List<Map<String, Object>> comments = new ArrayList<>();
        List<String> complaints = new ArrayList<>();
    }

    /** Newest first. */
    private static final List<Dynamic> dynamics = new ArrayList<>();
    private static final Map<Integer, Dynamic> byId = new HashMap<>();
    private static int lastId;
    private static int lastCommentId;

    public static void register() {
        HycServer.on("app/dynamic/add_dynamic.htm", call -> {
            Map<String, Object> me = call.user();
            String content = call.param("content") == null ? "" : call.param("content").trim();
            List<String> pictures = new ArrayList<>();
            String json = call.param("pictures");
            if (json != null && !json.isEmpty()) {
                try {
                    for (JsonElement url : JsonParser.parseString(json).getAsJsonArray()) {
                        pictures.add(url.getAsString());
                    }
                } catch (RuntimeException e) {
                    throw HycServer.refuse("图片格式错误");
                }
            }
            if (content.isEmpty() && pictures.isEmpty()) {
                throw HycServer.refuse("内容不能为空");
            }
            synchronized (DynamicEndpoints.class) {
                Dynamic dynamic = new Dynamic();
                dynamic.id = ++lastId;
                dynamic.mobile = (String) me.get("mobile");
                dynamic.content = content;
                dynamic.createTime = MessageEndpoints.now();
                dynamic.pictures = pictures;
                dynamics.add(0, dynamic);
                byId.put(dynamic.id, dynamic);
                return null;
            }
        });
        HycServer.on("app/dynamic/get_page_dynamic.htm", call -> {
            String viewer = viewer(call);
            String mobile = call.param("mobile");
            synchronized (DynamicEndpoints.class) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Dynamic dynamic : dynamics) {
                    if (dynamic.mobile.equals(mobile)) {
                        rows.add(row(dynamic, viewer));
                    }
                }
                return MessageEndpoints.page("dynamic", rows, call.param("currentPage"));
            }
        });
        HycServer.on("app/dynamic/get_page_dynamic_all.htm", call -> {
            String viewer = viewer(call);
            synchronized (DynamicEndpoints.class) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Dynamic dynamic : dynamics) {
                    rows.add(row(dynamic, viewer));
                }
                return MessageEndpoints.page("dynamic", rows, call.param("currentPage"));
            }
        });
        HycServer.on("app/dynamic/detail_dynamic.htm", call -> {
            String viewer = viewer(call);
            synchronized (DynamicEndpoints.class) {
                Dynamic dynamic = find(call.param("dynamic_id"));
                Map<String, Object> detail = row(dynamic, viewer);
                detail.put("id", String.valueOf(dynamic.id));
                detail.put("comment", dynamic.comments);
                return new Gson().toJsonTree(detail);   // taken while no reply is being added
            }
        });
        HycServer.on("app/dynamic/add_point_praise.htm", call -> {
            String me = (String) call.user().get("mobile");
            synchronized (DynamicEndpoints.class) {
                Dynamic dynamic = find(call.param("dynamic_id"));
                if (!dynamic.praises.add(me)) {
                    throw HycServer.refuse("已经赞过了");
                }
                tell(dynamic.mobile, me, dynamic, name(me) + "赞了你的动态");
                return null;
            }
        });
        HycServer.on("app/dynamic/add_comment.htm", call -> {
            String me = (String) call.user().get("mobile");
            String content = text(call);
            synchronized (DynamicEndpoints.class) {
                Dynamic dynamic = find(call.param("dynamic_id"));
                Map<String, Object> comment = person(me);
                comment.put("id", ++lastCommentId);
                comment.put("content", content);
                comment.put("create_time", MessageEndpoints.now());
                comment.put("replys", new ArrayList<Map<String, Object>>());
                dynamic.comments.add(comment);
                tell(dynamic.mobile, me, dynamic, name(me) + "评论了你的动态：" + content);
                return null;
            }
        });
        HycServer.on("app/dynamic/add_comment_reply.htm", call -> {
            String me = (String) call.user().get("mobile");
            String content = text(call);
            String to = call.param("reply_mobile");
            if (to == null || Store.user(to) == null) {
                throw HycServer.refuse("回复的用户不存在");
            }
            synchronized (DynamicEndpoints.class) {
                Dynamic dynamic = find(call.param("dynamic_id"));
                Map<String, Object> comment = null;
                for (Map<String, Object> c : dynamic.comments) {
                    if (String.valueOf(c.get("id")).equals(call.param("comment_id"))) {
                        comment = c;
                    }
                }
                if (comment == null) {
                    throw HycServer.refuse("评论不存在");
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("user_name", name(me));
                reply.put("mobile", me);
                reply.put("reply_user_name", name(to));
                reply.put("reply_mobile", to);
                reply.put("content", content);
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> replys = (List<Map<String, Object>>) comment.get("replys");
                replys.add(reply);
                tell(to, me, dynamic, name(me) + "回复了你：" + content);
                return null;
            }
        });
        HycServer.on("app/dynamic/upt_complaint_dynamic.htm", call -> {
            String me = (String) call.user().get("mobile");
            synchronized (DynamicEndpoints.class) {
                find(call.param("relation_id")).complaints.add(me);
                return null;
            }
        });
    }

    /** The mobile of the call's live session, or null (lists and details are open to all). */
    /** The author's newest dynamic as a list row seen by the viewer, or null. */
    public static synchronized Map<String, Object> latest(String author, String viewer) {
        for (Dynamic dynamic : dynamics) {
            if (dynamic.mobile.equals(author)) {
                return row(dynamic, viewer);
            }
        }
        return null;
    }

    private static String viewer(HycServer.Call call) {
        Map<String, Object> user = Store.sessionUser(call.param("session_id"));
        return user == null ? null : (String) user.get("mobile");
    }

    private static Dynamic find(String id) {
        Dynamic dynamic = null;
        try {
            dynamic = byId.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // not a number: not found
        }
        if (dynamic == null) {
            throw HycServer.refuse("动态不存在");
        }
        return dynamic;
    }

    private static String text(HycServer.Call call) {
        String content = call.param("content") == null ? "" : call.param("content").trim();
        if (content.isEmpty()) {
            throw HycServer.refuse("内容不能为空");
        }
        return content;
    }

    /** The name a user goes by: the nickname, else the mobile. */
    private static String name(String mobile) {
        Map<String, Object> user = Store.user(mobile);
        Object nickname = user == null ? null : user.get("nickname");
        return nickname == null || nickname.toString().isEmpty() ? mobile : nickname.toString();
    }

    /** {head_portrait_url, user_name, mobile} of a user. */
    private static Map<String, Object> person(String mobile) {
        Map<String, Object> user = Store.user(mobile);
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("head_portrait_url", user == null ? null : user.get("head_portrait_url"));
        person.put("user_name", name(mobile));
        person.put("mobile", mobile);
        return person;
    }

    /** A dynamic as the lists show it to the viewer. */
    private static Map<String, Object> row(Dynamic dynamic, String viewer) {
        Map<String, Object> row = person(dynamic.mobile);
        Map<String, Object> user = Store.user(dynamic.mobile);
        row.put("id", dynamic.id);
        row.put("occupation_type", user == null ? null : user.get("occupation_type"));
        row.put("content", dynamic.content);
        row.put("create_time", dynamic.createTime);
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (String url : dynamic.pictures) {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("picture_url", url);
            picture.put("thumbnail_img_url", url);
            picture.put("url", url);
            pictures.add(picture);
        }
        row.put("pictures", pictures);
        row.put("comment_count", String.valueOf(dynamic.comments.size()));
        row.put("point_praise_count", String.valueOf(dynamic.praises.size()));
        row.put("point_praise", viewer != null && dynamic.praises.contains(viewer) ? "1" : "2");
        return row;
    }

    /** A dynamic message to the one addressed, unless that is the sender. */
    private static void tell(String to, String from, Dynamic dynamic, String content) {
        if (!to.equals(from)) {
            MessageEndpoints.add(to, MessageEndpoints.DYNAMIC, "DYNAMIC", String.valueOf(dynamic.id), null, content);
        }
    }
}

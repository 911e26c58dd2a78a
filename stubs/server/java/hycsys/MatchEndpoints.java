/*
 * Stand-in for the app's server (hyc-sys): matches (MatchApi under app/match/). The matches themselves are the
 * operator's content, the data file's member "match"; their sign-ups and votes are kept in memory. A user signs up
 * once for a match, anyone logged in votes once for each sign-up, and the sign-up list is ranked by votes.
 */
package hycsys;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchEndpoints {

    private static final int PAGE_SIZE = 10;

    /** Every sign-up in order: {id, match_id, mobile, voters (Set of mobiles)}. */
    private static final List<Map<String, Object>> signUps = new ArrayList<>();
    private static int lastId;

    public static void register() {
        HycServer.on("app/match/detail_match.htm",
                call -> detail(match(call.param("match_id")), Store.sessionUser(call.param("session_id"))));
        HycServer.on("app/match/upt_match_sign_up.htm", call -> signUp(call.user(), match(call.param("match_id"))));
        HycServer.on("app/match/get_page_match_sign_up.htm",
                call -> ranking(match(call.param("match_id")), Store.sessionUser(call.param("session_id")), call.param("currentPage")));
        HycServer.on("app/match/upt_match_sign_up_vote.htm", call -> vote(call.user(), call.param("sign_up_id")));
    }

    /** The match of the data file, or a refusal. */
    private static JsonObject match(String id) {
        for (JsonElement match : Store.data("match").getAsJsonArray()) {
            if (match.getAsJsonObject().get("id").getAsString().equals(id)) {
                return match.getAsJsonObject();
            }
        }
        throw HycServer.refuse("赛事不存在");
    }

    private static synchronized Object detail(JsonObject match, Map<String, Object> viewer) {
        List<Map<String, Object>> entries = entries(match);
        boolean signedUp = false;
        for (Map<String, Object> entry : entries) {
            signedUp |= viewer != null && entry.get("mobile").equals(viewer.get("mobile"));
        }
        match.addProperty("sign_up_number", "" + entries.size());
        match.addProperty("already_sign_up", signedUp ? "1" : "0");
        return match;
    }

    private static synchronized Object signUp(Map<String, Object> user, JsonObject match) {
        for (Map<String, Object> entry : entries(match)) {
            if (entry.get("mobile").equals(user.get("mobile"))) {
                throw HycServer.refuse("你已经报过名了");
            }
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", "" + ++lastId);
        entry.put("match_id", match.get("id").getAsString());
        entry.put("mobile", user.get("mobile"));
        entry.put("voters", new LinkedHashSet<String>());
        signUps.add(entry);
        return null;
    }

    /** The sign-ups ranked by votes (earlier sign-up first on a tie), a page of them. */
    @SuppressWarnings("unchecked")
    private static synchronized Object ranking(JsonObject match, Map<String, Object> viewer, String currentPage) {
        List<Map<String, Object>> entries = entries(match);
        Collections.sort(entries, Comparator.comparing(e -> -((Set<String>) e.get("voters")).size()));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> entry : entries) {
            Map<String, Object> user = Store.user((String) entry.get("mobile"));
            Set<String> voters = (Set<String>) entry.get("voters");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", entry.get("id"));
            row.put("nickname", user.get("nickname"));
            row.put("number", "" + voters.size());
            row.put("head_portrait_url", user.get("head_portrait_url"));
            row.put("already_voted", viewer != null && voters.contains(viewer.get("mobile")) ? "1" : "0");
            row.put("occupation_type", user.get("occupation_type"));
            row.put("mobile", user.get("mobile"));
            rows.add(row);
        }
        int page = Math.max(1, currentPage == null || currentPage.isEmpty() ? 1 : Integer.parseInt(currentPage));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("match_sign_up", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
        out.put("totalPage", "" + (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static synchronized Object vote(Map<String, Object> user, String signUpId) {
        for (Map<String, Object> entry : signUps) {
            if (entry.get("id").equals(signUpId)) {
                if (!((Set<String>) entry.get("voters")).add((String) user.get("mobile"))) {
                    throw HycServer.refuse("你已经投过票了哦～");
                }
                return null;
            }
        }
        throw HycServer.refuse("报名不存在");
    }

    private static List<Map<String, Object>> entries(JsonObject match) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, Object> entry : signUps) {
            if (entry.get("match_id").equals(match.get("id").getAsString())) {
                entries.add(entry);
            }
        }
        return entries;
    }
}

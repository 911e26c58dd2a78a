/*
 * Stand-in for the app's server (hyc-sys): the common endpoints (CommomApi): the dictionaries of the data file
 * hyc-data.json (provinces and cities, roles, show ranges, plan types, topic types, VIP months), the app version,
 * and the signs for uploading to and deleting from the cloud store, issued to a logged-in user.
 */
package hycsys;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

public class CommonEndpoints {

    private static int signs;

    public static void register() {
        dictionary("app/common/province/get_provincial_level.htm", "province");
        dictionary("app/common/dict/get_occupation_type.htm", "occupation_type");
        dictionary("app/common/dict/get_specialty.htm", "specialty");
        dictionary("app/common/dict/get_plan_type.htm", "plan_type");
        dictionary("app/common/dict/get_topic_type.htm", "topic_type");
        dictionary("app/common/dict/get_us_annual_months.htm", "annual_type");
        HycServer.on("app/common/android/version/get_detail.htm", call -> {
            JsonObject version = Store.data("version").getAsJsonObject();
            version.addProperty("url", call.base() + version.get("url").getAsString());
            return version;
        });
        HycServer.on("app/common/ci/autograph.htm", call -> {
            Map<String, Object> user = call.user();
            return sign(Store.md5(user.get("mobile") + "^upload^" + nextSign()));
        });
        HycServer.on("app/common/ci/del_autograph.htm", call -> {
            Map<String, Object> user = call.user();
            return sign(Store.md5(user.get("mobile") + "^delete^" + call.param("fileid")));
        });
    }

    /** Answers {name: [...]} from the data file. */
    private static void dictionary(String path, String name) {
        HycServer.on(path, call -> Collections.singletonMap(name, Store.data(name)));
    }

    private static Map<String, Object> sign(String autograph) {
        return Collections.singletonMap("autograph", autograph);
    }

    private static synchronized int nextSign() {
        return ++signs;
    }
}

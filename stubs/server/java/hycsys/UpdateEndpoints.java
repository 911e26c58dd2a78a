/*
 * Stand-in for the app's server (hyc-sys): the app's download and its releases. GET /hyc-sys/download/taohong.apk
 * (the url of the version answer) serves the package file: here a small zip archive with no entries whose comment
 * names the version, 12 KB, so a download shows its progress. release(...) publishes a newer version: from then on
 * the version answer (app/common/android/version/get_detail.htm) is the data file's one with the released name,
 * code and "forced" flag over it; downloadAt(...) names another download path in it (served, or answered 404);
 * withdraw() goes back to the data file's.
 */
package hycsys;

import com.google.gson.JsonObject;

public class UpdateEndpoints {

    private static final String VERSION = "app/common/android/version/get_detail.htm";
    /** The zip comment's length, 0x3000: both bytes of the length field stay ASCII, as pages are sent as UTF-8. */
    private static final int COMMENT_LENGTH = 0x3000;

    private static JsonObject released;
    private static String url;

    public static void register() {
        HycServer.on("download/taohong.apk", UpdateEndpoints::download);
    }

    private static Object download(HycServer.Call call) {
        return new HycServer.Page("application/vnd.android.package-archive", apk(version(call).get("version").getAsString()));
    }

    /** The version answer names that download path (under /hyc-sys/); the package is served there, or 404 if not served. */
    public static synchronized void downloadAt(String path, boolean served) {
        url = "/hyc-sys/" + path;
        if (served) {
            HycServer.on(path, UpdateEndpoints::download);
        }
    }

    /** Publishes a newer version; isMustup 1 forces the update. */
    public static synchronized void release(String version, int versionCode, int isMustup) {
        released = new JsonObject();
        released.addProperty("version", version);
        released.addProperty("version_code", versionCode);
        released.addProperty("is_mustup", isMustup);
        HycServer.on(VERSION, UpdateEndpoints::version);
    }

    /** The version answer is the data file's again. */
    public static synchronized void withdraw() {
        released = null;
        url = null;
    }

    private static synchronized JsonObject version(HycServer.Call call) {
        JsonObject version = Store.data("version").getAsJsonObject();
        version.addProperty("url", call.base() + (url != null ? url : version.get("url").getAsString()));
        if (released != null) {
            released.entrySet().forEach(e -> version.add(e.getKey(), e.getValue()));
        }
        return version;
    }

    /** An empty zip archive: its end record (signature, zero counts and offsets, comment length) and the comment. */
    private static String apk(String version) {
        StringBuilder apk = new StringBuilder("PK\u0005\u0006");
        apk.append(new String(new char[16])).append('\u0000').append((char) (COMMENT_LENGTH >> 8));
        while (apk.length() < 22 + COMMENT_LENGTH) {
            apk.append("taohong ").append(version).append('\n');
        }
        apk.setLength(22 + COMMENT_LENGTH);
        return apk.toString();
    }
}

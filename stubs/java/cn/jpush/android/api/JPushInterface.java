package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the JPush push SDK (JPush is not served; no push reaches this device). It keeps the
 * device's alias and tags in the app's preferences file "jpush" (null clears them) and answers
 * success (code 0) on the main thread.
 */
public class JPushInterface {

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        setAliasAndTags(context, alias, tags, null);
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        SharedPreferences.Editor editor = context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit();
        if (alias == null) {
            editor.remove("alias");
        } else {
            editor.putString("alias", alias);
        }
        if (tags == null) {
            editor.remove("tags");
        } else {
            editor.putStringSet("tags", new HashSet<>(tags));
        }
        editor.apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}

/*
 * Reports and clears Glide's image cache through one lazily created singleton that holds the
 * application context. getCacheSize walks the photo cache folder recursively to add up file
 * lengths, and formatSize turns that byte count into text in B, KB, MB or GB. clearImageAllCache
 * empties memory at once and the disk on a new thread.
 */
package com.app.huiyicheng.taohong.util;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of Glide's image cache.
 */
public class ImageCacheUtil {
    private static ImageCacheUtil instance;
    private Context context;

    private ImageCacheUtil(Context context) {
        // Keeping the application context rather than the caller's lets the singleton outlive
        // whatever activity first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCacheUtil getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls ignore their argument.
            instance = new ImageCacheUtil(context);
        }
        return instance;
    }

    /**
     * The disk cache size as text, e.g. "1.20MB".
     */
    public String getCacheSize() {
        return formatSize(getFolderSize(Glide.getPhotoCacheDir(context)));
    }

    /**
     * Clears the memory cache at once and the disk cache on a background thread. Call on the main
     * thread.
     */
    public void clearImageAllCache() {
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide's disk clearing has to run off the main thread, hence the separate thread.
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Each subfolder adds the sum of its own files; a folder whose listing fails adds
                // zero.
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * Example: 1258291 bytes is 1228.8 KB, which is over 1024, so it is shown as 1.20 MB, giving
     * "1.20MB". Locale.US keeps the decimal point a dot.
     */
    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}

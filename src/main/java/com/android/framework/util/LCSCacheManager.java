/*
 * Caches text per URL as Base64 in a file named by FrameUtils.getMD5 of the URL. The file lives
 * under a fixed subdirectory of external storage when it is mounted, and of the app cache
 * directory otherwise. setContentCache writes an entry and getContentCache reads and decodes it,
 * treating entries older than a given age as missing. Age comes from the file's modification time.
 * removeCacheFile deletes one entry, and cleanCacheFile purges old files from both locations.
 */
package com.android.framework.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;

public class LCSCacheManager {
	
	public static final int CACHE_DURATION_ONE_DAY = 24 * 60 * 60 * 1000;
	
	public static final int CONFIG_NO_CACHE = 0;
	public static final int CONFIG_CACHE_TIMEOUT = 60 * 2 * 1000;

	public static void setContentCache(Context context, String content, String url) {
		File file = getCacheFile(context, url);
		try {
			FileUtils.writeTextFile(file,
					Base64.encodeToString(content.getBytes(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getContentCache(Context context, String url) {
		// Long.MAX_VALUE as the limit means any existing entry is returned whatever its age.
		return getContentCache(context, url, Long.MAX_VALUE);
	}
	
	
	public static String getContentCache(Context context, String url, long time) {
		String content = null;
		File file = getCacheFile(context, url);
		if (file.exists()) {
			long now = System.currentTimeMillis();
			long fileAge = now - file.lastModified();
			// A negative age (modification time in the future) counts as stale; with
			// CONFIG_CACHE_TIMEOUT, 120000 ms, an entry written three minutes ago returns null.
			if(fileAge < 0 || fileAge > time){
				return content;
			}
			try {
				content = FileUtils.readTextFile(file);
				byte[] data = Base64.decode(content.getBytes(), Base64.DEFAULT);
				content = new String(data);
			} catch (Exception e) {
				// A read or decode failure yields null, the same as a miss.
				e.printStackTrace();
				content = null;
			}
		}
		return content;
	}



	public static File getCacheFile(Context context, String url) {
		File cacheFile;
		// The root is chosen again on every call, so an entry written while storage was mounted is
		// not found after it is unmounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File root = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/acme/ledger/framework/cache/");
			if (!root.exists()) {
				root.mkdirs();
			}
			cacheFile = new File(root.getAbsolutePath() + "/"
					+ FrameUtils.getMD5(url));
		} else {
			File root = new File(context.getCacheDir().getAbsolutePath()
					+ "/acme/ledger/framework/cache/");
			if (!root.exists()) {
				root.mkdirs();
			}
			cacheFile = new File(root.getAbsolutePath() + "/"
					+ FrameUtils.getMD5(url));
		}
		return cacheFile;
	}

	public static boolean removeCacheFile(Context context, String url) {
		File file = getCacheFile(context, url);
		if (file.exists()) {
			return file.delete();
		} else
			return false;
	}

	public static void cleanCacheFile(Context context) {
		cleanCacheFile(context,3*24*60*60*1000); // 默认删除3天以前的文件
	}
	
	/**
	 * @param context
	 * @param time 毫秒
	 */
	public static void cleanCacheFile(Context context,long time) {
		// Both roots are scanned whatever the storage state, so entries expire in either location.
		File root1 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/acme/ledger/framework/cache/");
		File root2 = new File(context.getCacheDir().getAbsolutePath()
				+ "/acme/ledger/framework/cache/");
		String[] files = root1.list();
		if (files != null) {
			File file;
			for (String name : files) {
				file = new File(root1.getAbsolutePath() + "/" + name);
				// A file is deleted once its last change is more than time milliseconds old; the
				// default of 3 days is 259200000 ms.
				if (System.currentTimeMillis() > file.lastModified() + time) {
					file.delete();
				}
			}
		}

		String[] files2 = root2.list();
		if (files2 != null) {
			File file;
			for (String name : files2) {
				file = new File(root2.getAbsolutePath() + "/" + name);
				if (System.currentTimeMillis() > file.lastModified() + time) {
					file.delete();
				}
			}
		}
	}

}

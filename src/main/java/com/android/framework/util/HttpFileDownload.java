/*
 * Downloads a URL into a file on a background thread and reports the outcome through a listener,
 * using a Handler so that callbacks run on the Handler's thread instead of the download thread.
 * down stores the URL, target path and listener, then starts a thread that executes run. run
 * streams the response into the file and posts messages: what 1 carries progress, what 2 the
 * finished File, and what 3 an error text. Progress messages are sent only while setProcess(true)
 * is in effect.
 */
package com.android.framework.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class HttpFileDownload implements Runnable {

	private FileDownloadListener fileDownloadListener;
	private String target_dir;
	private String target_url;
	private boolean cancel = false;
	private boolean process = false;

	public void down(String target_url, String target_dir,
			FileDownloadListener fileDownloadListener) {
		this.target_dir = target_dir;
		this.target_url = target_url;
		this.fileDownloadListener = fileDownloadListener;
		new Thread(this).start();
	}

	public HttpFileDownload() {

	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs this object, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: //设置进度条
				// Keys as filled in run: 1 is the percent, 2 the bytes written so far, 3 the
				// content length, passed in the order total, downloaded, percent.
				SparseArray<Long> data = (SparseArray<Long>) msg.obj;
				fileDownloadListener.progress(data.get(3), data.get(2),
						data.get(1));
				break;
			case 2: //下载完成
				if (fileDownloadListener != null) {
					fileDownloadListener.success((File) msg.obj);
				}
				break;
			case 3: //错误消息
				if (fileDownloadListener != null) {
					fileDownloadListener.error((String) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Close errors are swallowed so that the finally block in run still reaches the remaining
	 * streams.
	 */
	private void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
		}
	}

	@Override
	public void run() {
		URL url;
		HttpURLConnection httpUrl;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			url = new URL(target_url);
			httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.connect();// 连接
			long length = httpUrl.getContentLength();// 长度
			bis = new BufferedInputStream(httpUrl.getInputStream());

			File file = null;
			String file_name = "";
			File dir_file = new File(target_dir);
			// An existing file path is overwritten directly; anything else is treated as a
			// directory, and the file is named after the last "/" segment of the URL.
			if (dir_file.isFile()) {
				file = dir_file;
			} else {
				if (target_url != null) {
					String[] strs = target_url.split("/");
					if ((null != strs) && (strs.length > 0)) {
						file_name = strs[strs.length - 1];
					}
				}
				// Falls back to the current time in milliseconds as the name when the URL yields
				// no segment.
				if (TextUtils.isEmpty(file_name)) {
					file_name = new Date().getTime() + "";
				}
				if (!dir_file.exists()) {
					dir_file.mkdirs();
				}
				file = new File(dir_file, file_name);
			}
			// Deleting first makes the write start from an empty file.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);

			bos = new BufferedOutputStream(fos);
			byte[] buffer = new byte[1024 * 40];
			int len = 0;
			long count = 0;
			SparseArray<Long> data = new SparseArray<Long>();
			while ((len = bis.read(buffer)) != -1) {
				if (cancel)
					break;
				bos.write(buffer, 0, len);
				count += len;
				// For example, 20480 bytes of 40960 gives 50.
				long precent = (int) (((double) count / length) * 100);
				// A message is posted only on the first chunk or once the percent has risen by at
				// least 1 since the last post, which limits it to about one message per percent
				// step; the same SparseArray is reused for every post.
				if (process && fileDownloadListener != null
						&& (data.get(1) == null || precent - data.get(1) >= 1)) {
					data.put(1, precent);
					data.put(2, count);
					data.put(3, length);
					mHandler.obtainMessage(1, data).sendToTarget();
				}
			}
			bos.flush();
			// Success is posted only after the loop ends and the buffered bytes are flushed.
			mHandler.obtainMessage(2, file).sendToTarget();
		} catch (MalformedURLException e) {
			mHandler.obtainMessage(3, "下载失败").sendToTarget();
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.obtainMessage(3, "下载失败：文件传输异常").sendToTarget();
		} catch (Exception e) {
			mHandler.obtainMessage(3, "下载失败").sendToTarget();
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
			closeQuietly(bis);
			closeQuietly(bos);
		}
	}

	public boolean isProcess() {
		return process;
	}

	/**
	 * Read on every loop pass, so switching it on during a download starts progress reports from
	 * the next chunk.
	 */
	public void setProcess(boolean process) {
		this.process = process;
	}

	public interface FileDownloadListener {
		public void success(File file);

		public void error(String message);

		public void progress(Long totalByte, Long downedByte, Long precent);
	}

}

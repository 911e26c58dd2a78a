/*
 * Downloads APK files over HTTP on its own five-thread pool into the external Download folder and
 * shows a status-bar notification for each download, then opens the package installer. downNewFile
 * posts a "0%" notification whose id comes from the current millis. That id travels in arg1 of
 * every message the worker sends: 3 for progress, 2 for done with the File, 4 for failure text.
 * apkDownloadHandler, running on the constructing thread's Looper, rebuilds the notification with
 * the stored percent, cancels it on completion or failure, and shows failure toasts. The static
 * download map blocks restarting a name until code 2 or 4 removes it.
 */
package com.android.framework.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class APKDownloadInstaller
{
    /**
     * Separate from the pool in APKDownloadHandler: each class allows five concurrent downloads of
     * its own.
     */
    private static ExecutorService executorService = Executors
	    .newFixedThreadPool(5);
    /**
     * Replaced by each constructor call; every running download posts to the newest instance's
     * handler.
     */
    private static apkDownloadHandler downloadHandler;
    /**
     * Taken from the context of the most recent constructor call and used for every notify and
     * cancel.
     */
    private static NotificationManager nm;
    /**
     * Holds whichever notification was built last; each progress or completion message rebuilds
     * it.
     */
    private static Notification notification;

    private static boolean cancelUpdate = false;

    /**
     * Name to last reported percent, shared by all instances; removed on message codes 0, 2 and 4.
     */
    public static Map<String, Integer> download = new HashMap<String, Integer>();

    private static Context context;
    
    /**
     * Overwritten by each downNewFile call; the handler uses it for ticker text, so the ticker
     * shows the latest started name, not the name in the message.
     */
    private String name;

    public APKDownloadInstaller(Context c)
    {
	nm = (NotificationManager) c
		.getSystemService(Context.NOTIFICATION_SERVICE);
	downloadHandler = new apkDownloadHandler(Looper.myLooper(), c);
	context = c;
    }

    /**
     * 下载新文件
     * 
     * @param className
     * @param name
     * @param url
     */
    public void downNewFile(String className, final String name, final String url)
    {
	this.name = name;
	if (!download.containsKey(name))
	{
	    // The millis value cast to int is used as the notification id, the PendingIntent request
	    // code, the message arg1 and the file-name suffix. Two downloads started in the same
	    // millisecond share one id.
	    int id = (int) System.currentTimeMillis();
	    Intent notificationIntent = new Intent();
	    // Tapping the notification opens the activity named by className in the context's own
	    // package.
	    notificationIntent.setClassName(context, className);
	    PendingIntent contentIntent = PendingIntent.getActivity(context, id,
		    notificationIntent, 0);
	    notification = new NotificationCompat.Builder(context)
		    .setAutoCancel(true).setContentTitle(name)
		    .setContentText("0%").setTicker(name + "开始下载")
		    .setWhen(System.currentTimeMillis())
		    .setContentIntent(contentIntent)
		    .setSmallIcon(android.R.drawable.stat_sys_download).build();
	    // Seeding 0 both marks the name as running and gives the progress check its first
	    // baseline.
	    download.put(name, 0);
	    nm.notify(id, notification);
	    downFile(className, url, id,name);
	}
    }

    // 更新版本下载文件
    private void downFile(final String className, final String url,
	    final int notificationId,final String name)
    {
	this.name = name;
	executorService.execute(new Runnable()
	{
	    @Override
	    public void run()
	    {
		File tempFile = null;
		try
		{
		    // 获取数据連接
		    HttpClient client = new DefaultHttpClient();
		    HttpGet get = new HttpGet(url);
		    HttpResponse response = client.execute(get);
		    if (response.getStatusLine().getStatusCode() >= 300)
		    {
			throw new HttpResponseException(response.getStatusLine()
				.getStatusCode(), response.getStatusLine().getReasonPhrase());
		    }
		    HttpEntity entity = response.getEntity();
		    // 得到文件大小
		    long length = entity.getContentLength();
		    // 初始化录入流
		    InputStream is = entity.getContent();
		    if (is != null)
		    {
			// 建立存储文件夹
			File rootFile = new File(Environment
				.getExternalStorageDirectory(), "/Download");
			if (!rootFile.exists() && !rootFile.isDirectory())
			{
			    rootFile.mkdirs();
			}
			// 创建文件
			if (!url.contains(".apk".toLowerCase()))
			{
			    int end = url.indexOf("?") < 0 ? url.length() : url.indexOf("?");
			    tempFile = new File(Environment
				    .getExternalStorageDirectory(), "/Download/"
				    + url.substring(url.lastIndexOf("/"), end)
				    .substring(
					    0,
					    url.substring(url.lastIndexOf("/"),
						    end).length())
				    + "_" + notificationId + ".apk");
			}
			else
			{
			    tempFile = new File(Environment
				    .getExternalStorageDirectory(), "/Download/"
				    + url.substring(url.lastIndexOf("/"), url
					    .length()));
			}

			if (tempFile.exists())
			{
			    tempFile.delete();
			}
			tempFile.createNewFile();

			BufferedInputStream bis = new BufferedInputStream(is);
			FileOutputStream fos = new FileOutputStream(tempFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			long count = 0L;
			int len = -1;
			byte[] buf = new byte[1024];
			// Chunks of up to 1024 bytes; cancelUpdate is checked before each write.
			while (((len = bis.read(buf)) != -1) && !cancelUpdate)
			{
			    bos.write(buf, 0, len);
			    count += len;
			    // Example: 5120 of 102400 bytes gives 5; a message is posted only when this
			    // exceeds the stored percent by at least one.
			    int precent = ((int) (((double) count / length) * 100d));
			    if (precent - download.get(name) >= 1)
			    {
				download.put(name, precent);
				Message message = downloadHandler.obtainMessage(3, precent);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("classname", className);
				message.setData(bundle);
				// arg1 tells the handler which notification to rebuild.
				message.arg1 = notificationId;
				downloadHandler.sendMessage(message);
			    }
			}
			bos.flush();
			bos.close();
			fos.flush();
			fos.close();
			is.close();
			bis.close();
		    }
		    // When canceled, the partial file is deleted and no message is sent, so the
		    // notification and map entry are left as they were.
		    if (!cancelUpdate)
		    {
			Message message = downloadHandler.obtainMessage(2,
				tempFile);
			message.arg1 = notificationId;
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classname", className);
			message.setData(bundle);
			downloadHandler.sendMessage(message);
		    }
		    else
		    {
			tempFile.delete();
		    }
		}
		catch (ClientProtocolException e)
		{
		    // Status codes of 300 and above reach here, because HttpResponseException extends
		    // ClientProtocolException.
		    if (tempFile != null && tempFile.exists())
		    {
			tempFile.delete();
		    }
		    Message message = downloadHandler.obtainMessage(4,
			    name + "下载失败：网络异常！");
		    message.arg1 = notificationId;
		    Bundle bundle = new Bundle();
		    bundle.putString("name", name);
		    message.setData(bundle);
		    downloadHandler.sendMessage(message);
		}
		catch (IOException e)
		{
		    // Transfer and file errors: the partial file is removed and code 4 is posted with the
		    // same notification id.
		    if (tempFile != null && tempFile.exists())
		    {
			tempFile.delete();
		    }
		    Message message = downloadHandler.obtainMessage(4, name
			    + "下载失败：文件传输异常");
		    message.arg1 = notificationId;
		    Bundle bundle = new Bundle();
		    bundle.putString("name", name);
		    message.setData(bundle);
		    downloadHandler.sendMessage(message);
		}
		catch (Exception e)
		{
		    if (tempFile != null && tempFile.exists())
		    {
			tempFile.delete();
		    }
		    Message message = downloadHandler.obtainMessage(4, name + "下载失败,"
			    + e.getMessage());
		    message.arg1 = notificationId;
		    Bundle bundle = new Bundle();
		    bundle.putString("name", name);
		    message.setData(bundle);
		    downloadHandler.sendMessage(message);
		}
	    }
	});
    }

    /**
     * 点击安装
     * 
     * @param file
     * @param context
     */
    private void Instanll(final File file, final Context context)
    {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.setAction(android.content.Intent.ACTION_VIEW);
	intent.setDataAndType(Uri.fromFile(file),
		"application/vnd.android.package-archive");
	context.startActivity(intent);
    }

    /**
     * 消息
     */
    class apkDownloadHandler extends Handler
    {
	/**
	 * 上下文对象
	 */
	private Context context;

	public apkDownloadHandler(Looper looper, Context c)
	{
	    super(looper);
	    context = c;
	}

	@Override
	public void handleMessage(Message msg)
	{
	    super.handleMessage(msg);
	    if (msg != null)
	    {
		// Shared by cases 2 and 3; each builds its own intent that opens the class name sent in
		// the bundle.
		PendingIntent contentIntent;
		switch (msg.what)
		{
		case 0:
		{
		    Toast.makeText(context, msg.obj.toString(),
			    Toast.LENGTH_SHORT).show();
		    download.remove(msg.getData().getString("name"));
		}
		    break;
		case 2:
		{
		    Intent notificationIntent = new Intent();
		    // Completion first posts a "100%" notification under the same id and cancels it right
		    // after, so it does not stay in the status bar. The installer is then opened on the
		    // File in obj.
		    notificationIntent.setClassName(context, msg.getData().getString("classname"));
		    contentIntent = PendingIntent.getActivity(context,
			    msg.arg1, notificationIntent, 0);
		    notification = new NotificationCompat.Builder(context)
			    .setAutoCancel(true)
			    .setContentTitle(msg.getData().getString("name"))
			    .setContentText("下载完成 100%")
			    .setTicker(name + "开始下载")
			    .setWhen(System.currentTimeMillis())
			    .setContentIntent(contentIntent)
			    .setSmallIcon(android.R.drawable.stat_sys_download).build();
		    nm.notify(msg.arg1, notification);
		    download.remove(msg.getData().getString("name"));
		    nm.cancel(msg.arg1);
		    Instanll((File) msg.obj, context);
		}
		    break;
		case 3:
		    // The notification is rebuilt from scratch on each progress step. Reusing id arg1
		    // replaces the previous one, and the percent shown is read from the map.
		    Intent notificationIntent = new Intent();
		    notificationIntent.setClassName(context, msg.getData().getString("classname"));
		    contentIntent = PendingIntent.getActivity(context,
			    msg.arg1, notificationIntent, 0);
		    notification = new NotificationCompat.Builder(context)
			    .setAutoCancel(true)
			    .setContentTitle(msg.getData().getString("name"))
			    .setContentText("正在下载 " + String.valueOf(download.get(msg.getData().getString("name"))) + "%")
			    .setTicker(name + "开始下载")
			    .setWhen(System.currentTimeMillis())
			    .setContentIntent(contentIntent)
			    .setSmallIcon(android.R.drawable.stat_sys_download).build();
		    nm.notify(msg.arg1, notification);
		    break;
		case 4:
		{
		    Toast.makeText(context, msg.obj.toString(),
			    Toast.LENGTH_SHORT).show();
		    download.remove(msg.getData().getString("name"));
		    // On failure the notification is removed; the toast with the worker's text is the only
		    // trace left.
		    nm.cancel(msg.arg1);
		}
		    break;
		default:
		    break;
		}
	    }
	}
    }
}

/*
 * Uploads images to a cloud photo bucket through an UploadManager and reports each outcome to a
 * caller-supplied Handler. An upload first fetches a signature from the server through CommomApi.
 * It then either compresses the listed file paths one at a time with Luban and uploads each in
 * turn, or uploads a single byte array directly. upload stores the photos or bytes, the handler
 * and the flag in fields that the asynchronous callbacks read later, so one instance should carry
 * only one upload at a time. Deletion follows the same pattern: it fetches a delete signature,
 * then sends a delete task.
 */
package com.app.huiyicheng.taohong.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.ui.activity.EditInfoActivity;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileDeleteTask;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UpLoadImageUtil {

	//主页面
	private Context context;
	private String session_id;
	//图片上传管理功能
	private UploadManager photoUploadMgr;
	//上传图片标记
	public static int UPLOAD_IMAGE_SUCC = 1000;
	public static int UPLOAD_IMAGE_FAIL = 2000;
	//上传结果回调到主界面
	private Handler handler;

	/**
	 * Overwritten by each getInstance call, so it holds only the most recently created instance.
	 */
	public static UpLoadImageUtil util = null;

	private String sign;
	private List<String> selectedPhotos;
	private byte[] bytes;
	private boolean isNeedWH = false;

	public UpLoadImageUtil(Context context, String tag,String session_id) {
		this.context = context;
		this.session_id=session_id;
		// The manager is bound to the photo file type and to the tag passed in by the caller.
		photoUploadMgr = new UploadManager(context, "YOUR_APP_ID", Const.FileType.Photo, tag);
	}
	/**
	 * Builds a new instance on every call rather than returning a cached one.
	 */
	public static UpLoadImageUtil getInstance(Context context, String tag,String session_id){
		util = new UpLoadImageUtil(context, tag,session_id);
		return util;
	}

	/***
	 * 上传接口
	 */
	public void upload(List<String> selectedPhotos, Handler handler,boolean isNeedWH){

		// The list must be non-empty, since the signature callback reads selectedPhotos.get(0);
		// the fields are set before the request because the callbacks read them.
		this.selectedPhotos = selectedPhotos;
		this.handler = handler;
		this.isNeedWH = isNeedWH;
		getUploadImageSign(true);
	}
	/**
	 * Byte uploads skip compression and send a single task.
	 */
	public void upload(byte[] bytes,Handler handler,boolean isNeedWH) {
		this.handler = handler;
		this.isNeedWH = isNeedWH;
		this.bytes = bytes;
		getUploadImageSign(false);
	}

	/**
	 * 使用Luban进行压缩
	 * @param filePath
	 */
	private void compressWithLs(final String filePath ,final int index) {
		// Photos are compressed and uploaded one at a time; the next one starts only after the
		// previous upload succeeds, and a failure stops the chain with UPLOAD_IMAGE_FAIL.
		Luban.get(context)
				.load(new File(filePath))                     //传人要压缩的图片
				.putGear(3)      //设定压缩档次
				.setCompressListener(new OnCompressListener() { //设置回调

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(File file) {
						// The compressed copy's path is uploaded, not the original path.
						String path=file.getAbsolutePath();
						uplaodPhoto(path,index);


					}

					@Override
					public void onError(Throwable e) {
						sendFail("压缩失败：" + e.getMessage());
					}
				}).launch();    //启动压缩
	}

	/**
	 * 上传图片
	 * @param path
	 * @param index
	 */
	private void uplaodPhoto(final String path,final int index) {
		/***
		 * 图片上传监听回调
		 */
		PhotoUploadTask photoUploadTask = new PhotoUploadTask(path,new IUploadTaskListener() {
			//上传成功回调
			@Override
			public void onUploadSucceed(FileInfo result) {
				//将图片id传递给主界面
				Message msg = handler.obtainMessage();
				// With several photos the handler gets one UPLOAD_IMAGE_SUCC message per photo, in
				// list order.
				msg.obj = result.fileId;
				msg.what = UPLOAD_IMAGE_SUCC;
				handler.sendMessage(msg);
				// With three photos, index 0 starts 1 and index 1 starts 2; at index 2, which
				// equals size - 1, the chain stops.
				if(index!=selectedPhotos.size()-1)
					compressWithLs(selectedPhotos.get(index+1),index+1);
			}
			@Override
			public void onUploadStateChange(ITask.TaskState state) {

			}

			//上传失败回调
			@Override
			public void onUploadFailed(int errorCode, String errorMsg) {
				sendFail("上传失败：" + errorMsg);
			}

			//上传进度回调
			@Override
			public void onUploadProgress(long totalSize, long sendSize) {


			}
		});
		photoUploadTask.setBucket("taohong");
		// A single photo with isNeedWH set gets a custom file id of timestamp + "WH" +
		// width/height to two decimals. For example, 1200x800 gives a suffix of "WH1.50". The size
		// is read from the original path, not the compressed copy.
		if (selectedPhotos.size()==1&&isNeedWH){
			int[] wh = CommonUtil.getImageWidthHeight(selectedPhotos.get(0));
			photoUploadTask.setFileId(System.currentTimeMillis()+"WH"+String.format("%.2f",(float) wh[0]/wh[1]));
		}
		// sign holds the value fetched in getUploadImageSign before any upload starts.
		photoUploadTask.setAuth(sign);
		photoUploadMgr.upload(photoUploadTask);
	}

	/**
	 * Only one task is sent, and no custom file id is set, so isNeedWH has no effect on byte
	 * uploads.
	 */
	private void uplaodPhoto(final byte[] bytes,final int index) {
		/***
		 * 图片上传监听回调
		 */
		PhotoUploadTask photoUploadTask = new PhotoUploadTask(bytes,new IUploadTaskListener() {
			//上传成功回调
			@Override
			public void onUploadSucceed(FileInfo result) {
				//将图片id传递给主界面
				Message msg = handler.obtainMessage();
				msg.obj = result.fileId;
				msg.what = UPLOAD_IMAGE_SUCC;
				handler.sendMessage(msg);

			}
			@Override
			public void onUploadStateChange(ITask.TaskState state) {

			}

			//上传失败回调
			@Override
			public void onUploadFailed(int errorCode, String errorMsg) {
				sendFail("上传失败：" + errorMsg);
			}

			//上传进度回调
			@Override
			public void onUploadProgress(long totalSize, long sendSize) {


			}
		});
		photoUploadTask.setBucket("taohong");
		photoUploadTask.setAuth(sign);
		photoUploadMgr.upload(photoUploadTask);
	}


	/**
	 * shouldCompress picks the path: true starts the file chain at index 0, false uploads the
	 * stored bytes.
	 */
	private void getUploadImageSign(final boolean shouldCompress){
		CommomApi.getUploadImageSign(EditInfoActivity.class.getSimpleName(), session_id,  new UIDataListener<String>() {
			@Override
			public void onSuccess(String data) {
				// The one signature is reused for every photo in the chain.
				sign=data;
				if (shouldCompress)
					compressWithLs(selectedPhotos.get(0), 0);
				else{
					uplaodPhoto(bytes,0);
				}

			}

			@Override
			public void onFailure(int errorcode, String reason) {
				sendFail("获取上传签名失败：" + reason);
			}
		});
	}

	/**
	 * Tells the handler that compressing, fetching the signature or uploading failed; msg.obj
	 * carries the reason, whereas a deletion's UPLOAD_IMAGE_FAIL carries none.
	 */
	private void sendFail(String reason) {
		Message msg = handler.obtainMessage();
		msg.obj = reason;
		msg.what = UPLOAD_IMAGE_FAIL;
		handler.sendMessage(msg);
	}
	
	/**
	 * Both the success and the failure of a delete send UPLOAD_IMAGE_FAIL with no obj, so the
	 * handler cannot tell them apart.
	 */
	private void deleteImg(String fileID, String delSign){
		FileDeleteTask task = new FileDeleteTask(fileID, Const.FileType.Photo,
				"taohong", new FileDeleteTask.IListener() {
			@Override
			public void onSuccess(Void result) {
				Message msg = handler.obtainMessage();
				msg.what = UpLoadImageUtil.UPLOAD_IMAGE_FAIL;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int ret, String msg) {
				Message msg1 = handler.obtainMessage();
				msg1.what = UpLoadImageUtil.UPLOAD_IMAGE_FAIL;
				handler.sendMessage(msg1);
			}
		});
		task.setAuth(delSign);
		// Deletion goes through sendCommand, whereas uploads go through upload().
		photoUploadMgr.sendCommand(task);
	}

	public void getDeleteImgSignAndDelete(final String fileID, Handler handler){
		// A null argument keeps the handler stored by an earlier upload call.
		if (handler!=null)
			this.handler=handler;

		CommomApi.getDelImgSign(EditInfoActivity.class.getSimpleName(), session_id,fileID ,new UIDataListener<String>() {
			@Override
			public void onSuccess(String data) {
				deleteImg(fileID,data);
			}
			// No message reaches the handler when the delete signature cannot be fetched.
			@Override
			public void onFailure(int errorcode, String reason) {

			}
		});
	}


}

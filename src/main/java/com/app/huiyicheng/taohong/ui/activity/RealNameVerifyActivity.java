/*
 * Runs the real-name verification screen. It loads the user's current verification record, fills
 * in the name, ID number and three ID photos, and locks inputs while the record is under review or
 * verified. Each of the three add buttons sets index, fetches an upload signature once and caches
 * it in sign, then opens the image picker. The picked image is compressed with Luban and uploaded
 * with the Tencent upload SDK, and the returned file id goes into fileID1, fileID2 or fileID3
 * according to index. The upload callback posts index to handler, which shows the image and a
 * success dialog and closes that dialog 1.5 seconds later. Submitting checks the name, the ID
 * number and all three file ids before sending them with the session to the server.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.AuthenticationModel;
import com.app.huiyicheng.taohong.model.VMVerifyModel;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.util.UUID;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 实名认证
 */
public class RealNameVerifyActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Holds the most recent upload task; each upload replaces it.
     */
    private PhotoUploadTask photoUploadTask;
    private ImageView iv_image1;
    private ImageView iv_image2;
    private ImageView iv_image3;
    private RequestManager requestManager;
    private ImageView iv_add1;
    private ImageView iv_add2;
    private ImageView iv_add3;
    private EditText et_name;
    private EditText et_code;
    private Button btn_post;
    /**
     * The photo slot, 1 to 3, that the current pick is for. It is set in onClick and only read
     * when compression finishes, so a second tap on another add button before then changes which
     * slot the pending image fills.
     */
    private int index;
    /**
     * Stay null until the matching upload succeeds; verify refuses to submit while any of them is
     * empty.
     */
    private String fileID1, fileID2, fileID3;
    /**
     * Upload signature from the server; once it is non-null, later add taps go straight to the
     * picker without another request.
     */
    private String sign;
    // 初始化UploadManager
    UploadManager photoUploadMgr = null;
    private int UPLOAD_SUCC = 1;
    private String delSign;
    private String session_id;
    private TextView tv_verify_status;
    private LinearLayout ll_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_verify);
        setTitle("实名认证");
        // Created once before any upload; uplaodPhoto hands every task to this manager.
        photoUploadMgr = new UploadManager(this, "YOUR_APP_ID", Const.FileType.Photo, "your_bucket");
        requestManager = Glide.with(this);
        // initView must come before initListener, which attaches listeners to the views that
        // initView looks up.
        initView();
        initListener();
        // session_id is read before loadData, which sends it with the verification query.
        session_id = CommonUtil.getSession_id(this);
        loadData();
    }

    private void loadData() {
        showProgressBar();
        UserApi.getVerifyInfo(RealNameVerifyActivity.class.getSimpleName(), session_id, new UIDataListener<VMVerifyModel>() {
            @Override
            public void onSuccess(VMVerifyModel data) {
                // Only the authentication part of the reply is bound; the progress bar is hidden
                // after binding.
                bindData(data.getAuthentication());
                dismissProgressBar();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
            }
        });
    }

    /**
     * Maps status "1" to under review and "2" to verified, and both of these disable submit and
     * the three add buttons. "3" and "4" only set the label and leave editing open. Any other
     * non-empty value leaves the label unchanged, and an empty status clears it.
     */
    private void bindData(AuthenticationModel data) {
        String status = data.getStatus();
        String name = data.getName();
        String identity_card = data.getIdentity_card();
        String identity_card_positive_url = data.getIdentity_card_positive_url();
        String identity_card_negative_url = data.getIdentity_card_negative_url();
        String identity_card_handheld_url = data.getIdentity_card_handheld_url();
        if (!TextUtils.isEmpty(status)){
            switch (status){
                case "1":
                    tv_verify_status.setText("审核中");
                    btn_post.setEnabled(false);
                    iv_add1.setEnabled(false);
                    iv_add2.setEnabled(false);
                    iv_add3.setEnabled(false);
                    break;
                case "2":
                    tv_verify_status.setText("已认证");
                    btn_post.setEnabled(false);
                    iv_add1.setEnabled(false);
                    iv_add2.setEnabled(false);
                    iv_add3.setEnabled(false);
                    break;
                case "3":
                    tv_verify_status.setText("认证失败");
                    break;
                case "4":
                    tv_verify_status.setText("未认证");
                    break;
            }
        }else {
            tv_verify_status.setText("");
        }
        // A name or ID number already on the server is filled in and made read-only; an empty one
        // stays editable.
        if (!TextUtils.isEmpty(name)){
            et_name.setText(name);
            et_name.setEnabled(false);
        }
        if (!TextUtils.isEmpty(identity_card)){
            et_code.setText(identity_card);
            et_code.setEnabled(false);
        }
        // These images are only displayed and do not set fileID1 to fileID3, so verify still needs
        // three uploads made during this session.
        ImageLoaderUtil.setImage(requestManager,iv_image1,identity_card_positive_url);
        ImageLoaderUtil.setImage(requestManager,iv_image2,identity_card_negative_url);
        ImageLoaderUtil.setImage(requestManager,iv_image3,identity_card_handheld_url);

    }

    private void initListener() {
        iv_add1.setOnClickListener(this);
        iv_add2.setOnClickListener(this);
        iv_add3.setOnClickListener(this);
        btn_post.setOnClickListener(this);
    }

    private void initView() {
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        tv_verify_status = (TextView) findViewById(R.id.tv_verify_status);
        et_name = (EditText) findViewById(R.id.et_name);
        et_code = (EditText) findViewById(R.id.et_code);
        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        iv_image3 = (ImageView) findViewById(R.id.iv_image3);
        iv_add1 = (ImageView) findViewById(R.id.iv_add1);
        iv_add2 = (ImageView) findViewById(R.id.iv_add2);
        iv_add3 = (ImageView) findViewById(R.id.iv_add3);
        btn_post = (Button) findViewById(R.id.btn_post);
    }

    /**
     * index is passed in and captured as final, so the callback stores the file id in the slot
     * chosen when the upload started, whatever the field holds by then.
     */
    private void uplaodPhoto(final String path, final int index) {
        // 创建图片上传任务对象
        photoUploadTask = new PhotoUploadTask(path, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo result) {
                switch (index) {
                    case 1:
                        fileID1 = result.fileId;
                        break;
                    case 2:
                        fileID2 = result.fileId;
                        break;
                    case 3:
                        fileID3 = result.fileId;
                        break;
                }
                // Posting the slot number to handler moves the image load and the dialog onto the
                // main looper that handler was created on.
                handler.sendEmptyMessage(index);
                dismissProgressBar();
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
            }

            // On failure the upload dialog is closed and a toast shown; the slot's file id keeps
            // its old value.
            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                uploadImageDialog.dismiss();
                ToastUtil.showMessageShort(RealNameVerifyActivity.this, "上传失败");
            }
        });

        // 设置选填项
        photoUploadTask.setBucket("your_bucket");
        // A random UUID after a fixed prefix gives each upload its own file id, so a repeat upload
        // for a slot does not reuse an earlier id.
        photoUploadTask.setFileId("test_fileId_" + UUID.randomUUID());
        // sign has been set by the time this runs, because the picker only opens after
        // getUploadImageSign has a signature.
        photoUploadTask.setAuth(sign);
        photoUploadMgr.upload(photoUploadTask);
    }

    /**
     * With a cached signature the picker opens at once; otherwise the signature is fetched, cached
     * and then the picker opens. On failure only the progress bar is hidden and no picker opens.
     */
    private void getUploadImageSign(String sessionid) {
        if (sign != null) {
            CommonUtil.selectPicFromLocal(this);
        } else {
            showProgressBar();
            CommomApi.getUploadImageSign(EditInfoActivity.class.getSimpleName(), sessionid, new UIDataListener<String>() {
                @Override
                public void onSuccess(String data) {
                    dismissProgressBar();
                    sign = data;
                    CommonUtil.selectPicFromLocal(RealNameVerifyActivity.this);
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    dismissProgressBar();
                }
            });
        }
    }

    /**
     * what 1 to 3 load the matching slot's image from the fixed prefix plus its file id, show the
     * success dialog and queue what 4 for 1500 ms later, which closes the dialog. For example, a
     * finished upload for slot 2 sends 2, iv_image2 loads the prefix plus fileID2, and 1.5 seconds
     * later message 4 dismisses the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ImageLoaderUtil.setImage(requestManager,iv_image1,"http://images.example/"+fileID1);
                    succUploadImageDialog("继续",null,false);
                    handler.sendEmptyMessageDelayed(4, 1500);
                    break;
                case 2:
                    ImageLoaderUtil.setImage(requestManager,iv_image2,"http://images.example/"+fileID2);
                    succUploadImageDialog("继续",null,false);
                    handler.sendEmptyMessageDelayed(4, 1500);
                    break;
                case 3:
                    ImageLoaderUtil.setImage(requestManager,iv_image3,"http://images.example/"+fileID3);
                    succUploadImageDialog("继续",null,false);
                    handler.sendEmptyMessageDelayed(4, 1500);
                    break;
                case 4:
                    uploadImageDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Compresses the picked file at gear 3 and passes the compressed file to uplaodPhoto together
     * with the current index field.
     */
    private void compressWithLs(final String filePath) {
        Luban.get(RealNameVerifyActivity.this)
                .load(new File(filePath))
                .putGear(3)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        String absolutePath = file.getAbsolutePath();
                        uplaodPhoto(absolutePath, index);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error closes the upload dialog opened in onActivityResult
                        // and shows the failure toast.
                        uploadImageDialog.dismiss();
                        ToastUtil.showMessageShort(RealNameVerifyActivity.this, "上传失败");
                    }
                }).launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CommonUtil.REQUEST_PICK_IMAGE:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        showUploadImageDialog("正在上传...");
                        String path = CommonUtil.getPath(RealNameVerifyActivity.this, selectedImage);
                        compressWithLs(path);
                    }
                }
                break;
        }
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View v) {
        // Each add button records its slot before asking for the signature, so the slot is known
        // when the chosen image comes back.
        switch (v.getId()){
            case R.id.iv_add1:
                index = 1;
                getUploadImageSign(session_id);
                break;
            case R.id.iv_add2:
                index = 2;
                getUploadImageSign(session_id);
                break;
            case R.id.iv_add3:
                index = 3;
                getUploadImageSign(session_id);
                break;
            case R.id.btn_post:
                verify();
                break;
        }
    }

    /**
     * The checks run in order and only the first problem is shown. When all pass, the three photo
     * URLs are built with the same prefix that handler uses for display. Success shows a toast and
     * closes the screen; failure shows a toast and keeps the screen open for another try.
     */
    private void verify() {
        String name = et_name.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            showMsg(ll_root,"姓名不能为空");
        }else if (TextUtils.isEmpty(code)){
            showMsg(ll_root,"身份证号不能为空");
        }else if (TextUtils.isEmpty(fileID1)||TextUtils.isEmpty(fileID2) || TextUtils.isEmpty(fileID3)){
            showMsg(ll_root,"请上传好三张照片");
        }else {
            UserApi.realNameVerify(RealNameVerifyActivity.class.getSimpleName(), session_id, "", name, code, "http://images.example/"+fileID1,"http://images.example/"+fileID2,"http://images.example/"+fileID3, new UIDataListener() {
                @Override
                public void onSuccess(Object data) {
                    ToastUtil.showMessageShort(RealNameVerifyActivity.this,"提交成功，等待审核");
                    finish();
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    ToastUtil.showMessageShort(RealNameVerifyActivity.this,"提交失败，再试一次");
                }
            });
        }
    }
}

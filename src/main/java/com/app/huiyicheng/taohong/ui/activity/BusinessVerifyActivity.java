/*
 * Lets the user apply for business verification by loading their current verification record,
 * showing its status, name and licence image, uploading a new licence photo and submitting it for
 * review. onCreate reads the session id and creates the uploader before loadData runs. A picked
 * image comes back through onActivityResult, which starts an upload that reports to handler.
 * handler stores the returned id in fileID, and verify() requires that id before it sends
 * anything.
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
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.AuthenticationModel;
import com.app.huiyicheng.taohong.model.VMVerifyModel;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.app.huiyicheng.taohong.util.UpLoadImageUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BusinessVerifyActivity extends BaseActionBarActivity implements View.OnClickListener {

    private ImageView iv_add1;
    private ImageView iv_image1;
    private TextView tv_verify_status;
    private EditText et_name;
    private Button btn_post;
    private LinearLayout ll_root;

    private String session_id;
    private UpLoadImageUtil upLoadImageUtil;
    /**
     * Stays null until an upload succeeds and is never filled from the loaded record, so a licence
     * shown by bindData must be uploaded again before verify() will submit.
     */
    private String fileID;
    private int UPLOAD_SUCC = 1;
    /**
     * Gets upload results from the uploader plus its own delayed close message; a failure closes
     * the upload dialog at once, and a success with a non-null id closes it 1.5 seconds later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 4 is only the delayed message this handler posts to itself after a successful
            // upload, and it just closes the upload dialog.
            if (msg.what == 4) {
                uploadImageDialog.dismiss();
            } else if (msg.what == UpLoadImageUtil.UPLOAD_IMAGE_SUCC) {
                // The uploader hands the licence's file id in msg.obj; verify() submits it.
                fileID = (String) msg.obj;
                // A null id leaves fileID cleared and the upload dialog still open, since no close
                // message is posted.
                if (fileID != null) {
                    // The preview uses the same fixed image-host prefix that verify() submits, so
                    // what is shown matches what gets sent.
                    ImageLoaderUtil.setImage(Glide.with(BusinessVerifyActivity.this), iv_image1, "http://image-bucket.example/" + fileID);
                    succUploadImageDialog("上传成功！", null, false);
                    // closes the dialog after a short delay
                    handler.sendEmptyMessageDelayed(4, 1500);
                }
            } else if (msg.what == UpLoadImageUtil.UPLOAD_IMAGE_FAIL) {
                uploadImageDialog.dismiss();
                showMsg(ll_root, "上传失败，再试一次");
            }
        }
    };
    /**
     * Fills the form from the stored verification record; on failure it only hides the progress
     * bar, leaving the form blank and editable.
     */
    private void loadData() {
        showProgressBar();
        UserApi.getVerifyInfo(RealNameVerifyActivity.class.getSimpleName(), session_id, new UIDataListener<VMVerifyModel>() {
            @Override
            public void onSuccess(VMVerifyModel data) {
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
     * Status "1" or "2" disables both the submit and add-image buttons so nothing new can be sent;
     * "3" or "4" only sets the label and leaves the form editable; any other non-empty value
     * leaves the label unchanged.
     */
    private void bindData(AuthenticationModel authentication) {
        String status = authentication.getStatus();
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "1":
                    tv_verify_status.setText("审核中");
                    btn_post.setEnabled(false);
                    iv_add1.setEnabled(false);
                    break;
                case "2":
                    tv_verify_status.setText("已认证");
                    btn_post.setEnabled(false);
                    iv_add1.setEnabled(false);
                    break;
                case "3":
                    tv_verify_status.setText("认证失败");
                    break;
                case "4":
                    tv_verify_status.setText("未认证");
                    break;
            }
        } else {
            tv_verify_status.setText("");
        }
        // A stored non-empty name is shown and locked, so a later submit sends that same name.
        String name = authentication.getName();
        if (!TextUtils.isEmpty(name)) {
            et_name.setText(name);
            et_name.setEnabled(false);
        }
        // Only the preview changes here; fileID stays as it was, so this stored image does not
        // satisfy verify()'s upload check.
        String url = authentication.getBusiness_license_url();
        ImageLoaderUtil.setImage(Glide.with(this), iv_image1, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_verify);
        setTitle("企业认证");
        // Views must be looked up before listeners are attached, and session_id is read before
        // loadData because the request sends it.
        initView();
        initListener();
        session_id = CommonUtil.getSession_id(this);
        upLoadImageUtil = UpLoadImageUtil.getInstance(this, BusinessVerifyActivity.class.getSimpleName(), session_id);
        loadData();
    }

    private void initListener() {
        iv_add1.setOnClickListener(this);
        btn_post.setOnClickListener(this);
    }

    private void initView() {
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        tv_verify_status = (TextView) findViewById(R.id.tv_verify_status);
        et_name = (EditText) findViewById(R.id.et_name);
        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        btn_post = (Button) findViewById(R.id.btn_post);
        iv_add1 = (ImageView) findViewById(R.id.iv_add1);
    }

    @Override
    public void reloadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the image-pick request is handled; a cancelled pick, with null data or a null
            // Uri, starts no upload and opens no dialog.
            case CommonUtil.REQUEST_PICK_IMAGE:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        List<String> images = new ArrayList<>();
                        // The picked file's path is uploaded, as a single-item list.
                        images.add(CommonUtil.getPath(this, selectedImage));
                        showUploadImageDialog("正在上传照片...");
                        // The dialog opened just above is closed by handler when the upload fails
                        // or succeeds.
                        upLoadImageUtil.upload(images, handler, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_add1:
                CommonUtil.selectPicFromLocal(this);
                break;
            case R.id.btn_post:
                verify();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the trimmed name first and then the uploaded fileID; the first check that fails shows
     * its message and nothing is sent.
     */
    private void verify() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showMsg(ll_root, "姓名不能为空");
        } else if (TextUtils.isEmpty(fileID)) {
            showMsg(ll_root, "请上传营业执照");
        } else {
            // Sends the licence URL and name with the four remaining fields empty; success only
            // shows a message, and the status label and buttons stay as they were until loadData
            // runs again.
            UserApi.realNameVerify(RealNameVerifyActivity.class.getSimpleName(), session_id, "http://image-bucket.example/" + fileID, name, "", "", "", "", new UIDataListener() {
                @Override
                public void onSuccess(Object data) {
                    showMsg(ll_root, "提交成功，等待审核");
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    showMsg(ll_root, "提交失败，再试一次");
                }
            });
        }
    }
}

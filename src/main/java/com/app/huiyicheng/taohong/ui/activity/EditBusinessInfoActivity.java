/*
 * Lets a business user edit the profile shown on this screen: logo, company name, establishment
 * date, location and contact details, with links to the type and introduction screens. Each row
 * click goes through onClick and opens an edit dialog, a wheel date picker or another activity.
 * Confirmed edits go to modifyUser, whose success callback updates the static userModel and the
 * matching label. A logo change runs as a chain: fetch a signature, pick and crop an image, upload
 * it, then a handler message swaps the shown logo and requests deletion of the old one. finish
 * writes userModel back to preferences.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.UserModel;
import com.app.huiyicheng.taohong.ui.View.MaterialDialog;
import com.app.huiyicheng.taohong.ui.View.WheelView;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileDeleteTask;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener itself, so a single switch on view id in onClick serves every row
 * registered in initListener.
 */
public class EditBusinessInfoActivity extends BaseActionBarActivity implements View.OnClickListener {
    private LinearLayout ll_logo, ll_nick_name, ll_create_time, ll_location, ll_phone, ll_type, ll_introduce;
    private TextView tv_create_time, tv_nick_name, tv_location, tv_phone, tv_type, tv_introduce;
    private ImageView iv_logo;
    /**
     * Public and static, so the same instance is reachable from other classes; whatever it holds
     * when finish runs is what gets saved.
     */
    public static UserModel userModel;
    private String session_id;
    private Dialog dialog;
    private PreferenceManager preferenceManager;
    private UploadManager photoUploadMgr;
    private String fileID; //fileID必须保存，作为删除文件的唯一标识
    private String sign;  // 上传到服务器的签名
    private String delSign;  // 删除文件的签名
    private int UPLOAD_SUCC = 1;//上传成功
    /**
     * Fixed two-digit labels, so a confirmed date reads like 2015-03-07 and Integer.valueOf still
     * parses "03" as 3 when counting days.
     */
    private List<String> months = Arrays.asList("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12");
    /**
     * Built during field initialization with the no-argument constructor, so it is bound to the
     * looper of the thread creating the activity; upload success reaches the logo view through
     * this message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPLOAD_SUCC) {
                // Without a stored fileID there is no URL to show, so the message is ignored.
                if (fileID != null) {
                    ImageLoaderUtil.setAvater(Glide.with(EditBusinessInfoActivity.this), iv_logo,
                            "http://photos.example/" + fileID, new GlideCircleTransform(EditBusinessInfoActivity.this));
                    // The old URL is read before being overwritten so the previous photo can be
                    // removed once the new one is set; with no previous logo, no deletion is
                    // requested.
                    String old_logo = userModel.getLogo_url();
                    userModel.setLogo_url("http://photos.example/" + fileID);
                    if (old_logo != null) {
                        getDeleteImgSign(old_logo);
                    }
                }
            }
        }
    };
    private List<String> citys = new ArrayList<>();
    private HashMap<String, List<String>> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_business_info);
        setTitle("编辑资料");
        preferenceManager = PreferenceManager.getInstance(this);
        session_id = preferenceManager.getSessionId();
        //初始化上传类
        photoUploadMgr = new UploadManager(this, "YOUR_APP_ID", com.tencent.upload.Const.FileType.Photo, "taohong");
        // Must be parsed before initView, which reads userModel to fill every row.
        userModel = FrameJsonParse.parserJson2Object(preferenceManager.getUserInfo(), UserModel.class);
        initView();
        initListener();
    }

    private void initView() {
        ll_logo = (LinearLayout) findViewById(R.id.ll_logo);
        ll_nick_name = (LinearLayout) findViewById(R.id.ll_nick_name);
        ll_create_time = (LinearLayout) findViewById(R.id.ll_create_time);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_introduce = (LinearLayout) findViewById(R.id.ll_introduce);

        iv_logo = (ImageView) findViewById(R.id.iv_logo);

        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);

        // Each value falls back to an empty string when null; location joins province, city and
        // detailed address with no separator, so a missing city puts the address straight after
        // the province.
        String logo = userModel.getLogo_url();
        String name = userModel.getCompany_name();
        String time = userModel.getEstablish_time();
        String province_name = userModel.getProvince_name();
        String city_name = userModel.getCity_name();
        String detail_location = userModel.getDetailed_address();
        String phone = userModel.getContact_information();

        ImageLoaderUtil.setAvater(Glide.with(this), iv_logo, logo, new GlideCircleTransform(this));
        tv_nick_name.setText(name == null ? "" : name);
        tv_create_time.setText(time == null ? "" : time);
        tv_phone.setText(phone == null ? "" : phone);
        tv_location.setText((province_name == null ? "" : province_name) +
                (city_name == null ? "" : city_name) +
                (detail_location == null ? "" : detail_location));
    }

    private void initListener() {
        ll_logo.setOnClickListener(this);
        ll_nick_name.setOnClickListener(this);
        ll_create_time.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_introduce.setOnClickListener(this);
    }

    /**
     * Reads the sign field, which getUploadImageSign fills before it opens the picker, so an
     * upload can only start after a signature has arrived.
     */
    private void uplaodPhoto(byte[] data) {
        showProgressBar();
        PhotoUploadTask photoUploadTask = new PhotoUploadTask(data, new IUploadTaskListener() {

            @Override
            public void onUploadSucceed(FileInfo result) {
                fileID = result.fileId;
                // The displayed logo and the old-file cleanup are handled by the handler; the
                // server profile is updated separately just below.
                handler.sendEmptyMessage(UPLOAD_SUCC);
                dismissProgressBar();
                String headUrl = "http://photos.example/" + fileID;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("logo_url", headUrl);
                // A what of -1 matches no case in modifyUser, so its success only hides the
                // progress bar; the local logo_url was already changed by the handler.
                modifyUser(jsonObject.toString(), "", -1);
                ToastUtil.showMessageShort(EditBusinessInfoActivity.this, "完成");
            }

            @Override
            public void onUploadStateChange(ITask.TaskState taskState) {

            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {

            }

            @Override
            public void onUploadFailed(int errorCode, String message) {
                dismissProgressBar();
                ToastUtil.showMessageShort(EditBusinessInfoActivity.this, "上传失败");
            }
        });
        photoUploadTask.setBucket("taohong");
        photoUploadTask.setAuth(sign);
        photoUploadMgr.upload(photoUploadTask);
    }

    /**
     * First step of the logo chain: the image picker opens only on success, so a failed signature
     * request ends the flow after hiding the progress bar.
     */
    private void getUploadImageSign(String sessionid) {
        showProgressBar();
        CommomApi.getUploadImageSign(EditInfoActivity.class.getSimpleName(), sessionid, new UIDataListener<String>() {
            @Override
            public void onSuccess(String data) {
                dismissProgressBar();
                sign = data;
                CommonUtil.selectPicFromLocal(EditBusinessInfoActivity.this);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
            }
        });
    }

    /**
     * 删除文件
     */
    private void deleteImg(final String fileID) {
        // The result is ignored either way; a failed delete leaves the old file in storage and
        // shows nothing to the user.
        FileDeleteTask task = new FileDeleteTask(fileID, com.tencent.upload.Const.FileType.Photo, "taohong", new FileDeleteTask.IListener() {
            @Override
            public void onSuccess(Void v) {
            }

            @Override
            public void onFailure(int ret, String msg) {
            }
        });
        // delSign is always set just before this call, because deleteImg is only reached from the
        // success callback of getDeleteImgSign.
        task.setAuth(delSign);
        photoUploadMgr.sendCommand(task);
    }

    /**
     * 获得删除文件的签名
     */
    private void getDeleteImgSign(final String fileID) {
        // Only called from the upload handler; a failed signature request silently skips the
        // deletion.
        CommomApi.getDelImgSign(EditInfoActivity.class.getSimpleName(), "",
                fileID, new UIDataListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        delSign = data;
                        deleteImg(fileID);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {

                    }
                });
    }

    /**
     * Sends param, a one-property JSON string, to the server. On success, what chooses which field
     * to mirror locally: 1 company name, 2 establishment time, 4 contact information; any other
     * value changes nothing. On failure userModel and the labels keep their old values.
     */
    public void modifyUser(String param, final String value, final int what) {
        showProgressBar();
        UserApi.modifyUser(EditInfoActivity.class.getSimpleName(), userModel.getMobile(), session_id,
                param, new UIDataListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        switch (what) {
                            case 1:
                                userModel.setCompany_name(value);
                                tv_nick_name.setText(value);
                                break;
                            case 2:
                                userModel.setEstablish_time(value);
                                tv_create_time.setText(value);
                                break;
                            case 4:
                                userModel.setContact_information(value);
                                tv_phone.setText(value);
                                break;
                        }
                        dismissProgressBar();
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        ToastUtil.showMessageShort(EditBusinessInfoActivity.this, "保存失败");
                        dismissProgressBar();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before any request code, so any result carrying code 100 refreshes the location
        // label from the static userModel, including values changed by another screen.
        if (resultCode == 100) {
            tv_location.setText(userModel.getProvince_name() + userModel.getCity_name() + userModel.getDetailed_address());
        } else if (requestCode == CommonUtil.REQUEST_PICK_IMAGE) { // 从本地选取图片后进行裁剪
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    CommonUtil.startPhotoZoom(this, selectedImage);
                }
            }
        } else if (requestCode == CommonUtil.REQUEST_CROP_IMAGE) { // 裁剪完成
            if (data != null) {
                setPicToView(data);
            }
        }
    }

    /**
     * The cropped Bitmap is taken from the "data" extra and shown at once, before the upload
     * finishes; the handler later replaces it with the image loaded from the uploaded URL.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            iv_logo.setImageDrawable(drawable);
            // Without extras nothing is shown or uploaded.
            uplaodPhoto(CommonUtil.Bitmap2Bytes(photo));
        }
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_logo:
                getUploadImageSign(session_id);
                break;
            case R.id.ll_nick_name:
                showEditDialog(1);
                break;
            case R.id.ll_create_time:
                calculateYeaers();
                break;
            case R.id.ll_location:
                Bundle bundle1 = new Bundle();
                String province = userModel.getProvince_name();
                if (province != null) {
                    bundle1.putString("province", province);
                }
                String city = userModel.getCity_name();
                if (city != null) {
                    bundle1.putString("city", city);
                }
                String detail_location = userModel.getDetailed_address();
                if (detail_location != null) {
                    bundle1.putString("detail_location", detail_location);
                }
                // Only non-null parts of the current location are passed. The request code is 100,
                // while onActivityResult tests the result code for 100.
                ActivityUtils.toNextActivityForResult(this, BusinessLocationActivity.class, bundle1, 100);
                break;
            case R.id.ll_phone:
                // showEditDialog uses its own code 2 for the phone row and maps it to modifyUser
                // code 4.
                showEditDialog(2);
                break;
            case R.id.ll_type:
                ActivityUtils.toNextActivity(this, BusinessChoosePlanTypeActivity.class);
                break;
            case R.id.ll_introduce:
                Bundle bundle = new Bundle();
                bundle.putString("from", "2");
                ActivityUtils.toNextActivity(this, BusinessIntroduceActivity.class, bundle);
                break;
        }
    }

    /**
     * Builds 50 years counting down from the current one, e.g. in 2024 the list runs 2024 down to
     * 1975; no third list is passed because selectDialog builds the day list itself.
     */
    private void calculateYeaers() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            years.add(year - i + "");
        }
        selectDialog(years, months, null, 2);
    }

    /**
     * The window is configured after show() because an AlertDialog installs its own layout when
     * first shown, which would replace a content view set earlier. The result is a full-width
     * panel anchored to the bottom.
     */
    private void showDialog(View view) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setContentView(view);
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Touching outside cancels the dialog, and this listener then dismisses it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The third list argument is not read; days are computed from the selected year and month. The
     * dialog field assigned in showDialog at the end is the one the buttons close.
     */
    private void selectDialog(final List<String> list1, final List<String> list2, final List<String> list3, final int what) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_loop_view, null);
        final WheelView loopView1 = (WheelView) view.findViewById(R.id.loop_view1);
        final WheelView loopView2 = (WheelView) view.findViewById(R.id.loop_view2);
        final WheelView loopView3 = (WheelView) view.findViewById(R.id.loop_view3);
        TextView cancleSelect = (TextView) view.findViewById(R.id.cancel_height);
        TextView sureSelect = (TextView) view.findViewById(R.id.sure_height);
        loopView1.setOffset(1);
        loopView1.setItems(list1);
        loopView1.setSeletion(1);
        loopView2.setOffset(2);
        loopView2.setItems(list2);
        loopView2.setSeletion(2);
        // Day labels are zero-padded: a month of 28 days gives "01" through "28", matching the
        // two-digit months.
        List<String> days = new ArrayList<>();
        int day_num = CommonUtil.getDaysByYearMonth(Integer.valueOf(loopView1.getSeletedItem()), Integer.valueOf(loopView2.getSeletedItem()));
        for (int i = 1; i <= day_num; i++) {
            if (i < 10) {
                days.add("0" + i);
            } else {
                days.add("" + i);
            }
        }
        loopView3.setOffset(2);
        loopView3.setItems(days);
        loopView3.setSeletion(0);
        // Only the month wheel has a listener, so days are recomputed when the month changes, e.g.
        // moving to "02" in a leap year gives 29 entries.
        loopView2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                List<String> days = new ArrayList<>();
                int day_num = CommonUtil.getDaysByYearMonth(Integer.valueOf(loopView1.getSeletedItem()), Integer.valueOf(loopView2.getSeletedItem()));
                for (int i = 1; i <= day_num; i++) {
                    if (i < 10) {
                        days.add("0" + i);
                    } else {
                        days.add("" + i);
                    }
                }
                loopView3.setOffset(2);
                loopView3.setItems(days);
            }
        });
        cancleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refers to the dialog field, which holds this picker once showDialog has run at
                // the end of selectDialog.
                dialog.dismiss();
            }
        });
        sureSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the three wheels as year-month-day, e.g. "2015-03-07", which is both sent
                // as establish_time and, with code 2, written to the create-time label on success.
                String date = loopView1.getSeletedItem() + "-" + loopView2.getSeletedItem() + "-" + loopView3.getSeletedItem();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("establish_time", date);
                modifyUser(jsonObject.toString(), date, 2);
                dialog.dismiss();
            }
        });
        showDialog(view);
    }

    /**
     * The local MaterialDialog shadows the dialog field, so this dialog never replaces the date
     * picker held there.
     */
    private void showEditDialog(final int what) {
        final MaterialDialog dialog = new MaterialDialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        final EditText edit = (EditText) dialogView.findViewById(R.id.edit);
        switch (what) {
            case 1:
                edit.setHint("公司名称");
                break;
            case 2:
                edit.setHint("联系方式");
                break;
        }
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView sure = (TextView) dialogView.findViewById(R.id.sure);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonOnject = new JsonObject();
                // Surrounding whitespace is removed; an empty entry is still sent to the server.
                String editContent = edit.getText().toString().trim();
                if (editContent != null) {
                    switch (what) {
                        case 1:
                            jsonOnject.addProperty("company_name", editContent);
                            modifyUser(jsonOnject.toString(), editContent, 1);
                            break;
                        case 2:
                            jsonOnject.addProperty("contact_information", editContent);
                            modifyUser(jsonOnject.toString(), editContent, 4);
                            break;
                    }
                }
                // Closed right away, before the server replies; the label changes only later, in
                // the modifyUser success callback.
                dialog.dismiss();
            }
        });
        dialog.setBackgroundResource(R.drawable.radius_white_shape);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    public void finish() {
        // Saves userModel as JSON into preferences on every finish, so the edits made here remain
        // after the screen closes.
        preferenceManager.setUserInfo(FrameJsonParse.objectToJsonString(userModel));
        super.finish();
    }
}

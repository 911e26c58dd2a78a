/*
 * Lets the signed-in user edit their profile and saves each change to the server as a one-field
 * JSON update. onCreate loads the stored user from preferences and fills the labels. A tap on a
 * row opens a wheel picker, a text dialog or another screen. modifyUser sends the chosen value and
 * updates the label and userModel only after the server accepts it. The avatar path chains a
 * server signature, the image picker, cropping, a cloud upload, the profile update and removal of
 * the old image. finish writes userModel back to preferences.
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
import com.app.huiyicheng.taohong.model.CityModel;
import com.app.huiyicheng.taohong.model.ProvinceListModel;
import com.app.huiyicheng.taohong.model.ProvinceModel;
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
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Owns its view fields, the lazily built picker lists and the province/city tables, and updates
 * the shared static userModel as edits succeed.
 */
public class EditInfoActivity extends BaseActionBarActivity implements View.OnClickListener {
    private LinearLayout ll_avater, ll_hight, ll_weight, ll_san_wei, ll_birthday, ll_nick_name, ll_school,
            ll_sex, ll_city, ll_role, ll_show_type, ll_introduce;
    private ImageView iv_avater;
    private TextView tv_nick_name, tv_sex, tv_city, tv_hight, tv_weight, tv_san_wei, tv_school, tv_birthday;
    /**
     * Option lists for the wheel pickers. Each is built on its first tap and reused after that.
     */
    private List<String> list_sex, list_height, list_weight, list_san_wei, list_age;
    private Dialog dialog;
    private WheelView loopView1, loopView2, loopView3;
    private TextView cancleSelect, sureSelect;
    private LinearLayout heightSelectView;
    /**
     * Static, so one instance is shared with the rest of the app while this screen edits it; it is
     * passed whole to the role screen.
     */
    public static UserModel userModel;
    /**
     * Upload authorisation string from the server. getUploadImageSign sets it before the picker
     * opens, so uplaodPhoto always runs with a value in the click flow.
     */
    private String sign;
    private PhotoUploadTask photoUploadTask;
    /**
     * File ID of the last successful upload, read by the handler once the upload callback posts
     * UPLOAD_SUCC.
     */
    private String fileID;
    private String session_id;
    private PreferenceManager preferenceManager;
    /**
     * Delete authorisation for the old avatar. getDeleteImgSign sets it right before deleteImg
     * reads it.
     */
    private String delSign;
    UploadManager photoUploadMgr = null;
    /**
     * Message code posted from the upload callback so the avatar change runs in handleMessage.
     */
    private int UPLOAD_SUCC = 1;
    /**
     * Created during activity construction, so it runs on the main thread and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPLOAD_SUCC) {
                if (fileID != null) {
                    ImageLoaderUtil.setAvater(Glide.with(EditInfoActivity.this), iv_avater, "http://images.example/" + fileID,
                            new GlideCircleTransform(EditInfoActivity.this));
                    // The old URL must be read before it is overwritten on the next line, or the
                    // previous image could not be found for deletion.
                    String old_header = userModel.getHead_portrait_url();
                    userModel.setHead_portrait_url("http://images.example/" + fileID);
                    if (old_header != null && old_header.startsWith("http://images.example/")) {
                        // Only images under the same host prefix are deleted. The prefix is cut
                        // off, leaving just the file ID that the delete signature and task expect.
                        getDeleteImgSign(old_header.substring("http://images.example/".length()));
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        // The upload manager is created first because both the upload and the delete tasks go
        // through it.
        photoUploadMgr = new UploadManager(this, "YOUR_APP_ID", Const.FileType.Photo, "taohong");
        // initView must run before initListener, which sets listeners on the views it finds.
        initView();
        initListener();
        // Preferences come before the session ID and user info that are read from them, and
        // userModel must be parsed before bindData reads it.
        preferenceManager = PreferenceManager.getInstance(this);
        session_id = preferenceManager.getSessionId();
        userModel = FrameJsonParse.parserJson2Object(preferenceManager.getUserInfo(), UserModel.class);
        bindData();
        setTitle("编辑资料");
    }

    /**
     * Copies each non-null userModel field into its label and leaves labels with null fields
     * unchanged. Height and weight get cm/kg suffixes. Sex code "1" shows the first label and any
     * other code the second.
     */
    private void bindData() {
        String header = userModel.getHead_portrait_url();
        if (header != null) {
            ImageLoaderUtil.setAvater(Glide.with(EditInfoActivity.this), iv_avater, header,
                    new GlideCircleTransform(EditInfoActivity.this));
        }
        String name = userModel.getNickname();
        if (name != null) {
            tv_nick_name.setText(name);
        }
        String sex = userModel.getSex();
        if (sex != null) {
            tv_sex.setText(sex.equals("1") ? "男性" : "女性");
        }
        String hight = userModel.getHeight();
        if (hight != null) {
            tv_hight.setText(hight + "cm");
        }
        String weight = userModel.getWeight();
        if (weight != null) {
            tv_weight.setText(weight + "kg");
        }
        String san_wei = userModel.getThree_dimensional();
        if (san_wei != null) {
            tv_san_wei.setText(san_wei);
        }
        String school = userModel.getSchool();
        if (school != null) {
            tv_school.setText(school);
        }
        String age = userModel.getAge();
        if (age != null) {
            tv_birthday.setText(age);
        }
        // Builds the location text as the province, or as province-city when both are present; the
        // result matches the format that modifyUser splits on.
        String province_name = userModel.getProvince_name();
        String city_name = userModel.getCity_name();
        String location = null;
        if (province_name != null) {
            location = province_name;
        }
        if (city_name != null) {
            location += "-" + city_name;
        }
        if (location != null) {
            tv_city.setText(location);
        }
    }

    /**
     * Sends every row tap to onClick, which branches on the view ID.
     */
    private void initListener() {
        ll_avater.setOnClickListener(this);
        ll_hight.setOnClickListener(this);
        ll_weight.setOnClickListener(this);
        ll_san_wei.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_nick_name.setOnClickListener(this);
        ll_school.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_role.setOnClickListener(this);
        ll_show_type.setOnClickListener(this);
        ll_introduce.setOnClickListener(this);
    }

    /**
     * Looks up every row and label from activity_edit_info. Rows without a label (role, show
     * range, introduce) only open other screens.
     */
    private void initView() {
        ll_avater = (LinearLayout) findViewById(R.id.ll_avater);
        ll_hight = (LinearLayout) findViewById(R.id.ll_hight);
        ll_weight = (LinearLayout) findViewById(R.id.ll_weight);
        ll_san_wei = (LinearLayout) findViewById(R.id.ll_san_wei);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        ll_nick_name = (LinearLayout) findViewById(R.id.ll_nick_name);
        ll_school = (LinearLayout) findViewById(R.id.ll_school);
        iv_avater = (ImageView) findViewById(R.id.iv_avatar);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_hight = (TextView) findViewById(R.id.tv_hight);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_san_wei = (TextView) findViewById(R.id.tv_san_wei);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        ll_role = (LinearLayout) findViewById(R.id.ll_role);
        ll_show_type = (LinearLayout) findViewById(R.id.ll_show_range);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_introduce = (LinearLayout) findViewById(R.id.ll_introduce);
    }

    @Override
    public void reloadData() {

    }

    /**
     * Shows progress and uploads the cropped bytes with the stored sign into the bucket. On
     * success, the handler updates the avatar and a profile update saves the new URL.
     */
    private void uplaodPhoto(byte[] picData) {
        showProgressBar();
        photoUploadTask = new PhotoUploadTask(picData, new IUploadTaskListener() {

            @Override
            public void onUploadSucceed(FileInfo result) {
                // The handler reads this field, so it must be set before the message is sent.
                fileID = result.fileId;
                handler.sendEmptyMessage(UPLOAD_SUCC);
                dismissProgressBar();
                String headUrl = "http://images.example/" + fileID;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("head_portrait_url", headUrl);
                // what is -1, which matches no case in modifyUser. The avatar label and userModel
                // are updated by the handler instead, and modifyUser only shows its toast.
                modifyUser(jsonObject.toString(), "", -1);
                ToastUtil.showMessageShort(EditInfoActivity.this, "完成");
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {

            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {

            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                dismissProgressBar();
                ToastUtil.showMessageShort(EditInfoActivity.this, "上传失败");
            }
        });
        photoUploadTask.setBucket("taohong");
        // A random UUID suffix gives each upload its own file ID, so a new avatar never reuses the
        // old file's name.
        photoUploadTask.setFileId("test_fileId_" + UUID.randomUUID());
        photoUploadTask.setAuth(sign);
        photoUploadMgr.upload(photoUploadTask);
    }

    /**
     * First step of the avatar flow. The local picker opens only after a signature is received, so
     * a failed request just hides the progress bar and ends the flow.
     */
    private void getUploadImageSign(String session_id) {
        showProgressBar();
        CommomApi.getUploadImageSign(EditInfoActivity.class.getSimpleName(), session_id, new UIDataListener<String>() {
            @Override
            public void onSuccess(String object) {
                dismissProgressBar();
                // The sign must be stored before the picker opens, because uplaodPhoto reads it
                // after cropping.
                sign = object;
                CommonUtil.selectPicFromLocal(EditInfoActivity.this);
            }

            @Override
            public void onFailure(int error_code, String msg) {
                dismissProgressBar();
            }
        });
    }

    /**
     * Deletes the previous avatar file with delSign through the same upload manager. Both
     * callbacks are empty, so the outcome does not affect the screen.
     */
    private void deleteImg(String fileId) {
        FileDeleteTask task = new FileDeleteTask(fileId, Const.FileType.Photo, "taohong", new FileDeleteTask.IListener() {
            @Override
            public void onSuccess(Void result) {

            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
        task.setAuth(delSign);
        photoUploadMgr.sendCommand(task);
    }

    /**
     * Final step of the crop flow. The cropped bitmap comes back as the "data" extra, is shown at
     * once and is then uploaded as bytes.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            iv_avater.setImageDrawable(drawable);
            // The upload starts only when extras exist; without them nothing is shown or sent.
            uplaodPhoto(CommonUtil.Bitmap2Bytes(photo));
        }
    }

    /**
     * Pick results go to the crop screen and crop results go to setPicToView. A null intent ends
     * the flow for either request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3: picture picked from local storage, 2: cropped picture
        if (requestCode == CommonUtil.REQUEST_PICK_IMAGE) {
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    CommonUtil.startPhotoZoom(this, selectedImage);
                }
            }
        } else if (requestCode == CommonUtil.REQUEST_CROP_IMAGE) {
            if (data != null) {
                setPicToView(data);
            }
        }
    }

    /**
     * Dispatches by view ID. Picker rows pass a what code to selectDialog (1 sex, 2 city, 3
     * height, 4 weight, 5 three measurements, 6 age), and the school and nickname rows open the
     * text dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avater:
                getUploadImageSign(session_id);
                break;
            case R.id.ll_sex:
                if (list_sex == null) {
                    list_sex = new ArrayList<>();
                    list_sex.add("男性");
                    list_sex.add("女性");
                }
                selectDialog(list_sex, null, null, 1);
                break;
            case R.id.ll_city:
                // Provinces are filled only by parseCityList, so the first tap loads the list and
                // opens the dialog from there, and later taps reuse it.
                if (provinces != null && provinces.size() > 0) {
                    selectDialog(provinces, null, null, 2);
                } else {
                    getCityList();
                }
                break;
            case R.id.ll_role:
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", userModel);
                ActivityUtils.toNextActivity(this, ChooseRoleActivity.class, bundle);
                break;
            case R.id.ll_hight:
                if (list_height == null) {
                    list_height = new ArrayList<>();
                    // Counts down so the tallest height comes first. i + 120 is added before "cm"
                    // is appended, so i = 80 gives "200cm" and i = 1 gives "121cm", 80 entries in
                    // all.
                    for (int i = 80; i > 0; i--) {
                        list_height.add(i + 120 + "cm");
                    }
                }
                selectDialog(list_height, null, null, 3);
                break;
            case R.id.ll_weight:
                if (list_weight == null) {
                    list_weight = new ArrayList<>();
                    // Weights from "120kg" down to "31kg", 90 entries. Picker case 4 starts at
                    // index 70, which is "50kg".
                    for (int i = 120; i > 30; i--) {
                        list_weight.add(i + "kg");
                    }
                }
                selectDialog(list_weight, null, null, 4);
                break;
            case R.id.ll_san_wei:
                if (list_san_wei == null) {
                    list_san_wei = new ArrayList<>();
                    // Values 200 down to 31, 170 entries. The same list feeds all three wheels,
                    // and index 110 (the value 90) is the start position on each.
                    for (int i = 200; i > 30; i--) {
                        list_san_wei.add(i + "");
                    }
                }
                selectDialog(list_san_wei, list_san_wei, list_san_wei, 5);
                break;
            case R.id.ll_school:
                showEditDialog(true);
                break;
            case R.id.ll_birthday:
                if (list_age == null) {
                    list_age = new ArrayList<>();
                    // Ages 80 down to 0, 81 entries. Picker case 6 starts at index 60, which is
                    // "20".
                    for (int i = 80; i >= 0; i--) {
                        list_age.add(i + "");
                    }
                }
                selectDialog(list_age, null, null, 6);
                break;
            case R.id.ll_introduce:
                Bundle bundle1 = new Bundle();
                bundle1.putString("from", "1");
                ActivityUtils.toNextActivity(EditInfoActivity.this, BusinessIntroduceActivity.class, bundle1);
                break;
            case R.id.ll_show_range:
                ActivityUtils.toNextActivity(this, ShowRangeActivity.class);
                break;
            case R.id.ll_nick_name:
                showEditDialog(false);
                break;
        }
    }

    /**
     * Uses the cached city JSON from preferences when present and otherwise fetches it. Either
     * path ends in parseCityList, which opens the city picker.
     */
    private void getCityList() {
        String city_info = preferenceManager.getCityInfo();
        if (city_info != null) {
            ProvinceListModel data = FrameJsonParse.parserJson2Object(city_info, ProvinceListModel.class);
            parseCityList(data);
        } else {
            showProgressBar();
            CommomApi.getCityList(EditInfoActivity.class.getSimpleName(), new UIDataListener<ProvinceListModel>() {
                @Override
                public void onSuccess(ProvinceListModel object) {
                    if (object != null) {
                        // The fetched result is cached as JSON before parsing, so later visits
                        // take the preference branch and skip the network call.
                        preferenceManager.setCity_info(FrameJsonParse.objectToJsonString(object));
                        parseCityList(object);
                    }
                    dismissProgressBar();
                }

                @Override
                public void onFailure(int error_code, String msg) {
                    dismissProgressBar();
                }
            });
        }
    }

    /**
     * Builds provinces, a list of names in the same order as provinceModels, and map, from
     * province name to its city names. The city picker's confirm step relies on that shared order
     * to map the wheel index back to a model.
     */
    private void parseCityList(ProvinceListModel data) {
        provinceModels = data.getProvince();
        for (int i = 0; i < provinceModels.size(); i++) {
            ProvinceModel provinceModel = provinceModels.get(i);
            String name = provinceModel.getName();
            provinces.add(name);
            List<CityModel> cityModels = provinceModel.getCity();
            List<String> citys = new ArrayList<>();
            for (int j = 0; j < cityModels.size(); j++) {
                citys.add(cityModels.get(j).getName());
            }
            map.put(name, citys);
        }
        // Opens the city picker as soon as the tables are built, so the first tap on the city row
        // still ends in a dialog.
        selectDialog(provinces, null, null, 2);
    }

    /**
     * Province names shown on the first wheel, index for index with provinceModels.
     */
    private List<String> provinces = new ArrayList<>();
    /**
     * City names for each province name, read when the province wheel changes.
     */
    private HashMap<String, List<String>> map = new HashMap<>();
    private List<ProvinceModel> provinceModels;
    /**
     * One reused list for the second wheel. It is cleared and refilled rather than replaced, so
     * the wheel always holds the current province's cities.
     */
    private List<String> citys = new ArrayList<>();

    /**
     * Builds a fresh bottom-sheet picker with up to three wheels. list fills the first wheel, and
     * list1 and list2 fill the other two only when not null. what selects the start position and
     * how confirm builds the JSON field. The view fields are reassigned on each call, so the
     * confirm listener reads the wheels of the dialog now showing.
     */
    private void selectDialog(final List<String> list, final List<String> list1, final List<String> list2, final int what) {
        heightSelectView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_loop_view, null);
        loopView1 = (WheelView) heightSelectView.findViewById(R.id.loop_view1);
        loopView2 = (WheelView) heightSelectView.findViewById(R.id.loop_view2);
        loopView3 = (WheelView) heightSelectView.findViewById(R.id.loop_view3);
        cancleSelect = (TextView) heightSelectView.findViewById(R.id.cancel_height);
        sureSelect = (TextView) heightSelectView.findViewById(R.id.sure_height);
        sureSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (what) {
                    case 1:
                        JsonObject jsonObject1 = new JsonObject();
                        // Converts the chosen sex label to the server code: the first label
                        // becomes "1" and the other "0", the inverse of bindData.
                        String value1 = list.get(loopView1.getSeletedIndex());
                        jsonObject1.addProperty("sex", value1.equals("男性") ? "1" : "0");
                        modifyUser(jsonObject1.toString(), value1, 1);
                        break;
                    case 2:
                        JsonObject jsonObject2 = new JsonObject();
                        // Uses the wheel indexes on the model lists, sending province and city IDs
                        // rather than names. The city index is valid because the second wheel
                        // always shows this province's cities.
                        ProvinceModel province = provinceModels.get(loopView1.getSeletedIndex());
                        List<CityModel> cityModels = province.getCity();
                        CityModel city = cityModels.get(loopView2.getSeletedIndex());
                        jsonObject2.addProperty("province", province.getId());
                        jsonObject2.addProperty("city", city.getId());
                        // The name pair is joined with "-" so modifyUser can split it back into
                        // province and city.
                        String value2 = province.getName() + "-" + city.getName();
                        modifyUser(jsonObject2.toString(), value2, 2);
                        break;
                    case 3:
                        JsonObject jsonObject3 = new JsonObject();
                        String value3 = list.get(loopView1.getSeletedIndex());
                        // Drops the two-character unit, so "160cm" becomes "160". Case 4 does the
                        // same with "kg", so "50kg" becomes "50".
                        value3 = value3.substring(0, value3.length() - 2);
                        jsonObject3.addProperty("height", value3);
                        modifyUser(jsonObject3.toString(), value3, 3);
                        break;
                    case 4:
                        JsonObject jsonObject4 = new JsonObject();
                        String value4 = list.get(loopView1.getSeletedIndex());
                        value4 = value4.substring(0, value4.length() - 2);
                        jsonObject4.addProperty("weight", value4);
                        modifyUser(jsonObject4.toString(), value4, 4);
                        break;
                    case 5:
                        JsonObject jsonObject5 = new JsonObject();
                        // Joins the three wheel values with hyphens. With every wheel at its start
                        // index the result is "90-90-90".
                        String value5 = list.get(loopView1.getSeletedIndex()) + "-" + list1.get(loopView2.getSeletedIndex())
                                + "-" + list2.get(loopView3.getSeletedIndex());
                        jsonObject5.addProperty("three_dimensional", value5);
                        modifyUser(jsonObject5.toString(), value5, 5);
                        break;
                    case 6:
                        JsonObject jsonObject6 = new JsonObject();
                        String value6 = list.get(loopView1.getSeletedIndex());
                        jsonObject6.addProperty("age", value6);
                        modifyUser(jsonObject6.toString(), value6, 6);
                        break;
                }
                // The dialog closes right after the request is sent; the label changes later in
                // modifyUser's success callback.
                dialog.dismiss();
            }
        });
        cancleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (list != null) {
            switch (what) {
                case 2:
                    loopView1.setOffset(2);
                    loopView1.setItems(list);
                    // The province wheel starts at index 12, and the city wheel below is filled
                    // from that same province so the two wheels agree when the dialog opens.
                    loopView1.setSeletion(12);
                    // On every province change the city wheel is emptied and refilled from map.
                    // The second city is preselected unless the province has only one.
                    loopView1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            citys.clear();
                            citys.addAll(map.get(item));
                            loopView2.setItems(new ArrayList<String>());
                            if (citys != null && citys.size() > 0) {
                                loopView2.setItems(citys);
                                if (citys.size() == 1) {
                                    loopView2.setSeletion(0);
                                } else {
                                    loopView2.setSeletion(1);
                                }
                            }
                        }
                    });
                    loopView2.setOffset(2);
                    citys.clear();
                    citys.addAll(map.get(list.get(12)));
                    loopView2.setItems(citys);
                    if (citys.size() == 1) {
                        loopView2.setSeletion(0);
                    } else {
                        loopView2.setSeletion(1);
                    }
                    break;
                case 3:
                    loopView1.setOffset(2);
                    loopView1.setItems(list);
                    // Index 40 of the 80 heights, which is "160cm".
                    loopView1.setSeletion(list.size() / 2);
                    break;
                case 4:
                    loopView1.setOffset(2);
                    loopView1.setItems(list);
                    loopView1.setSeletion(70);
                    break;
                case 5:
                    loopView1.setOffset(2);
                    loopView1.setItems(list);
                    loopView1.setSeletion(110);
                    break;
                case 6:
                    loopView1.setOffset(2);
                    loopView1.setItems(list);
                    loopView1.setSeletion(60);
                    break;
                default:
                    loopView1.setOffset(2);
                    loopView1.setItems(list);
                    loopView1.setSeletion(1);
                    break;
            }
        }
        // Only case 5 passes a second and third list. The else branches start those wheels at
        // index 1.
        if (list1 != null) {
            if (what == 5) {
                loopView2.setOffset(2);
                loopView2.setItems(list1);
                loopView2.setSeletion(110);
            } else {
                loopView2.setOffset(2);
                loopView2.setItems(list1);
                loopView2.setSeletion(1);
            }
        }
        if (list2 != null) {
            if (what == 5) {
                loopView3.setOffset(2);
                loopView3.setItems(list2);
                loopView3.setSeletion(110);
            } else {
                loopView3.setOffset(2);
                loopView3.setItems(list2);
                loopView3.setSeletion(1);
            }
        }
        showDialog(heightSelectView);
    }

    /**
     * Shows the dialog as a full-width sheet at the bottom of the screen and stores it in dialog,
     * so the picker's confirm and cancel buttons close the one now showing.
     */
    private void showDialog(View contentView) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_style);
        // The content is set after show(), because AlertDialog installs its own layout when first
        // shown and would replace content set earlier.
        window.setContentView(contentView);
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Sends json to the server for this user's mobile and session. On success, what picks which
     * label and userModel field take value; codes 7 and 8 come from the text dialog, and any other
     * code only shows the toast. Nothing local changes on failure.
     */
    private void modifyUser(String json, final String value, final int what) {
        showProgressBar();
        UserApi.modifyUser(EditInfoActivity.class.getSimpleName(), userModel.getMobile(), session_id, json, new
                UIDataListener<String>() {
                    @Override
                    public void onSuccess(String object) {
                        ToastUtil.showMessageShort(EditInfoActivity.this, "保存成功");
                        switch (what) {
                            case 1:
                                userModel.setSex(value.equals("男性") ? "1" : "0");
                                tv_sex.setText(value);
                                break;
                            case 2:
                                // Relies on value being built as province-name, hyphen, city-name
                                // by the picker's case 2.
                                String[] strings = value.split("-");
                                userModel.setProvince_name(strings[0]);
                                userModel.setCity_name(strings[1]);
                                tv_city.setText(value);
                                break;
                            case 3:
                                tv_hight.setText(value + "cm");
                                userModel.setHeight(value);
                                break;
                            case 4:
                                tv_weight.setText(value + "kg");
                                userModel.setWeight(value);
                                break;
                            case 5:
                                tv_san_wei.setText(value);
                                userModel.setThree_dimensional(value);
                                break;
                            case 6:
                                tv_birthday.setText(value);
                                userModel.setAge(value);
                                break;
                            case 7:
                                tv_school.setText(value);
                                userModel.setSchool(value);
                                break;
                            case 8:
                                tv_nick_name.setText(value);
                                userModel.setNickname(value);
                                break;
                        }
                        dismissProgressBar();
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {
                        ToastUtil.showMessageShort(EditInfoActivity.this, "保存失败");
                        dismissProgressBar();
                    }
                });
    }

    /**
     * The parameter shadows the field of the same name, so the old image's ID is used here, not
     * the new upload's. The signature is stored before deleteImg reads it; on failure the old file
     * stays.
     */
    private void getDeleteImgSign(final String fileID) {
        CommomApi.getDelImgSign(EditInfoActivity.class.getSimpleName(), session_id, fileID, new UIDataListener<String>() {
            @Override
            public void onSuccess(String object) {
                delSign = object;
                deleteImg(fileID);
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    /**
     * Text entry for the school (isSchool true, code 7) or the nickname (code 8). The trimmed text
     * is sent through modifyUser, and the dialog closes right after the request is made.
     */
    private void showEditDialog(final boolean isSchool) {
        final MaterialDialog dialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        final EditText edit = (EditText) view.findViewById(R.id.edit);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView sure = (TextView) view.findViewById(R.id.sure);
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
                String editContent = edit.getText().toString().trim();
                if (editContent != null) {
                    if (isSchool) {
                        jsonOnject.addProperty("school", editContent);
                        modifyUser(jsonOnject.toString(), editContent, 7);
                    } else {
                        jsonOnject.addProperty("nickname", editContent);
                        modifyUser(jsonOnject.toString(), editContent, 8);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setBackgroundResource(R.drawable.radius_white_shape);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Saves the edited userModel to preferences on every finish. The next onCreate and other
     * screens that read the stored user info then see the changes.
     */
    @Override
    public void finish() {
        preferenceManager.setUserInfo(FrameJsonParse.objectToJsonString(userModel));
        super.finish();
    }
}

/*
 * Shows a user's home page for the account in the "mobile" extra. loadData fetches a page model,
 * and bindData fills in the profile, a horizontal strip of show photos, a schedule calendar and
 * the newest dynamic. When the page is the viewer's own, bindData shows the cover and schedule
 * editors. A picked cover image is uploaded through UpLoadImageUtil, whose messages reach the
 * Handler, which saves the new URL and asks for the old image to be deleted. Booking another user
 * runs as a chain: pick a notice (skipped when "notice_id" came in the intent), fetch show ranges,
 * choose one with a quantity, then order(), with fields shared between these steps.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.AnnouncementApi;
import com.app.huiyicheng.taohong.api.DynamicApi;
import com.app.huiyicheng.taohong.api.FlowApi;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.BaseNoticeModel;
import com.app.huiyicheng.taohong.model.DynamicModel;
import com.app.huiyicheng.taohong.model.PicturesModel;
import com.app.huiyicheng.taohong.model.RoleModel;
import com.app.huiyicheng.taohong.model.SchedulListModel;
import com.app.huiyicheng.taohong.model.UserModel;
import com.app.huiyicheng.taohong.model.UserShowRangeListModel;
import com.app.huiyicheng.taohong.model.UserShowRangeModel;
import com.app.huiyicheng.taohong.model.VMPersonalPageModel;
import com.app.huiyicheng.taohong.ui.View.NineGridLayout;
import com.app.huiyicheng.taohong.ui.View.NineGridTestLayout;
import com.app.huiyicheng.taohong.ui.View.NoScrollGridView;
import com.app.huiyicheng.taohong.ui.View.ObservableScrollView;
import com.app.huiyicheng.taohong.ui.View.RoleTagView;
import com.app.huiyicheng.taohong.ui.adpater.BaseRecyclerAdapter;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.app.huiyicheng.taohong.util.UpLoadImageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DateData;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//个人主页
public class PersonalHomePageActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Read from preferences in onCreate before loadData, and sent with most requests below.
     */
    private String session_id;
    private ObservableScrollView scrollView;
    private RelativeLayout topbar;
    private View topbar_bg;
    private TextView tv_art_name;
    private TextView tv_sex_age;
    private ImageView iv_verify;
    private ImageView iv_user_vip;
    private TextView tv_city;
    private TextView tv_height;
    private TextView tv_weight;
    private TextView tv_san_wei;
    private TextView tv_school;
    private RoleTagView ll_role_container;
    private ImageView iv_cover;
    private ImageView iv_user_avatar;
    private TextView modify_cover;
    private TextView tv_look_show_exprience;
    private TextView tv_more_show;
    private TextView tv_more_dynamic;
    private RecyclerView recyclerView;
    private ViewAdapter viewAdapter;
    private TextView tv_bar_name;

    /**
     * Runs UpLoadImageUtil results on the main thread. On success, msg.obj is a file ID, which is
     * appended to the cover host prefix to give the URL. That URL is shown in iv_cover and saved
     * through modifyUser. Deletion of the old cover is posted back to this same handler, so it
     * also receives deletion results.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UpLoadImageUtil.UPLOAD_IMAGE_SUCC) {
                String fileID = (String) msg.obj;
                String imageUrl = "http://cover-images.example/" + fileID;
                ImageLoaderUtil.setImage(requestManager, iv_cover, imageUrl);
                // Scrolls to the top so the new cover, which sits at the head of the page, is in
                // view.
                scrollView.smoothScrollTo(0, 0);
                modifyUser(imageUrl);
                // userModel is not updated here, so this is still the cover URL from the last
                // bind, that is, the image being replaced.
                String old_cover = userModel.getCover_url();

                if (old_cover != null) {
                    // Strips the host prefix to recover the old file ID; for example, the prefix
                    // followed by "abc" yields "abc". Only a URL that begins with this prefix
                    // gives a correct ID.
                    String id = old_cover.substring("http://cover-images.example/".length(), old_cover.length());
                    upLoadImageUtil.getDeleteImgSignAndDelete(id, handler);
                }
            } else if (msg.what == UpLoadImageUtil.UPLOAD_IMAGE_FAIL && msg.obj != null) {
                // An upload's failure carries its reason; the old cover's deletion sends none.
                uploadImageDialog.dismiss();
                ToastUtil.showMessageShort(PersonalHomePageActivity.this, "上传失败");
            }
        }
    };
    /**
     * Fixed file location whose path is uploaded when request code 2 returns.
     */
    private Uri imageUri = Uri.parse("file:///sdcard/temp.jpg");
    private PreferenceManager preferenceManager;
    private UpLoadImageUtil upLoadImageUtil;
    private VMPersonalPageModel vmPersonalPageModel;
    private String name;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_dynamic_time;
    private ImageView iv_dynamic_vip;
    private TextView tv_dynamic_content;
    private NineGridTestLayout id_nine_image;
    private TextView tv_agree_count;
    private TextView tv_comment_count;
    private LinearLayout ll_agree;
    private LinearLayout ll_dynamic;
    private LinearLayout ll_comment;
    private ImageView iv_agree;
    private DynamicModel dynamicModel;

    /**
     * Request code for child screens that can change this page; any result other than 404 triggers
     * a full reload in onActivityResult.
     */
    public static final int HAS_MODIFIED = 100;
    private String agree_count;
    private LinearLayout ll_calendar;
    private LinearLayout ll_bottom_bar;
    private ImageView iv_attention;
    private Button btn_order;
    private Button btn_chat;
    private String authentication;
    private boolean is_own = false;
    private UserModel userModel;
    private LinearLayout calendar_view;
    private RequestManager requestManager;
    private TextView tv_edit_or_scarel;
    private ExpCalendarView expCalendarView;
    private TextView YearMonthTv;
    private RoleTagView roleTag;
    private String mobile;
    private String notice_id;
    /**
     * Request code for EditSchedulActivity; its result refreshes only the calendar, through
     * getUserSchedul.
     */
    private static final int REQUST_CODE_UPDATE_SCHEDUL = 4;
    private List<String> schedule;

    private boolean isCalendarVisible = true;
    private NoScrollGridView gridView;
    /**
     * Show ranges of the viewed user, filled by getUserShowRange and read by ShowRangeAdapter and
     * the quantity buttons by index.
     */
    private List<UserShowRangeModel> specialty;
    /**
     * specialty_type, specialty_name, unit and price are copied from the checked range and sent by
     * order(); specialty_name also marks whether a range was chosen.
     */
    private int specialty_type;
    private String specialty_name;
    private String unit;
    private String price;
    private int total_price;
    private TextView tv_total_price;
    private TextView tv_price;
    /**
     * Quantity in the range dialog. It is reset to 1 each time the dialog opens and never goes
     * below 1.
     */
    private int num = 1;
    private AlertDialog dialog;
    /**
     * Starts as an empty list so NoticeAdapter.getCount and the size check in onClick work before
     * any fetch; it is replaced only by a non-empty result.
     */
    private List<BaseNoticeModel> baseNoticeModels = new ArrayList<BaseNoticeModel>();
    /**
     * Set when a notice row is tapped. order() uses it only when no notice_id came in the intent.
     */
    private String select_notice_id;
    /**
     * select is the highlighted notice row and select_id the checked show-range row; -1 means
     * nothing is chosen.
     */
    private int select = -1;
    private int select_id = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The extras give mobile, which loadData needs. initView must run before
        // initlistener, which attaches to the views it finds. session_id and the upload helper
        // must exist before loadData and any upload.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_home_page);
        requestManager = Glide.with(this);
        getSupportActionBar().hide();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            notice_id = bundle.getString("notice_id");
            mobile = bundle.getString("mobile");
        }
        initView();
        initlistener();

        preferenceManager = PreferenceManager.getInstance(this);
        session_id = preferenceManager.getSessionId();
        upLoadImageUtil = UpLoadImageUtil.getInstance(this, PersonalHomePageActivity.class.getSimpleName(), session_id);
        loadData();
    }

    private void initlistener() {
        // Fades in the top bar background as the page scrolls. The alpha is (y/340)^2, so y=170
        // gives 0.25 and y=340 gives full opacity. Past that point the bar title shows the
        // nickname, once bindData has set it.
        scrollView.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                if (y < 340) {
                    tv_bar_name.setText("");
                    topbar_bg.setAlpha((float) Math.pow(y / 340d, 2));
                } else {
                    if (name != null) {
                        tv_bar_name.setText(name);
                    }
                    topbar_bg.setAlpha(1);
                }
            }
        });

        tv_edit_or_scarel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor opens only after the page model has loaded, since the whole model is
                // passed to it.
                if (vmPersonalPageModel != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("vmPersonalPageModel", vmPersonalPageModel);
                    Intent intent = new Intent(PersonalHomePageActivity.this, EditSchedulActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUST_CODE_UPDATE_SCHEDUL);
                }
            }
        });

        // The remaining clickable views all go through onClick, switched on view ID.
        modify_cover.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        tv_more_dynamic.setOnClickListener(this);
        ll_agree.setOnClickListener(this);
        ll_dynamic.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        tv_more_show.setOnClickListener(this);
        btn_order.setOnClickListener(this);
        btn_chat.setOnClickListener(this);
        iv_attention.setOnClickListener(this);
        tv_look_show_exprience.setOnClickListener(this);
    }

    /**
     * Found under the tv_return1 ID, which onClick matches to finish the screen.
     */
    private TextView tv_return;

    /**
     * Binds the layout views and sets their starting state. The top bar starts transparent, the
     * dynamic card starts hidden, and the month label starts at the current month. The photo strip
     * is horizontal, and its adapter is attached later in bindData.
     */
    private void initView() {
        tv_art_name = (TextView) findViewById(R.id.tv_art_name);
        tv_sex_age = (TextView) findViewById(R.id.tv_sex_age);
        iv_verify = (ImageView) findViewById(R.id.iv_verify);
        iv_user_vip = (ImageView) findViewById(R.id.iv_user_vip);
        ll_role_container = (RoleTagView) findViewById(R.id.ll_role_container);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_san_wei = (TextView) findViewById(R.id.tv_san_wei);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_look_show_exprience = (TextView) findViewById(R.id.tv_look_show_exprience);
        tv_more_show = (TextView) findViewById(R.id.tv_more_show);
        tv_more_dynamic = (TextView) findViewById(R.id.tv_more_dynamic);
        tv_return = (TextView) findViewById(R.id.tv_return1);
        tv_bar_name = (TextView) findViewById(R.id.tv_bar_name);
        btn_order = (Button) findViewById(R.id.btn_order);
        btn_chat = (Button) findViewById(R.id.btn_chat);

        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar_bg = findViewById(R.id.topbar_bg);
        topbar_bg.setAlpha(0);
        ll_calendar = (LinearLayout) findViewById(R.id.ll_calendar);
        tv_edit_or_scarel = (TextView) findViewById(R.id.tv_edit_or_scarel);
        calendar_view = (LinearLayout) findViewById(R.id.calendar_view);


        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_dynamic_content = (TextView) findViewById(R.id.tv_dynamic_content);
        iv_dynamic_vip = (ImageView) findViewById(R.id.iv_dynamic_vip);
        tv_dynamic_time = (TextView) findViewById(R.id.tv_dynamic_time);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        modify_cover = (TextView) findViewById(R.id.modify_cover);
        id_nine_image = (NineGridTestLayout) findViewById(R.id.id_nine_image);
        tv_agree_count = (TextView) findViewById(R.id.tv_agree_count);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);

        ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        ll_dynamic = (LinearLayout) findViewById(R.id.ll_dynamic);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        YearMonthTv = (TextView) findViewById(R.id.main_YYMM_Tv);
        // Calendar.MONTH counts from 0, hence the +1; March yields 2 and is shown as 3.
        YearMonthTv.setText(Calendar.getInstance().get(Calendar.YEAR) + "年" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        recyclerView = (RecyclerView) findViewById(R.id.img_recylerView);
        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        iv_attention = (ImageView) findViewById(R.id.iv_attention);

        roleTag = (RoleTagView) findViewById(R.id.roleTag);

        ll_dynamic.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        viewAdapter = new ViewAdapter(this);
    }

    @Override
    public void reloadData() {

    }

    /**
     * Several cases read dynamicModel or userModel, which exist only once bindData has run. The
     * dynamic card is shown only when a dynamic was returned.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return1:
                finish();
                break;
            case R.id.ll_comment:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("dynamic_id", dynamicModel.getId());
                bundle2.putBoolean("isToComment", true);
                // isToComment asks the detail screen to open for commenting. Using HAS_MODIFIED
                // means returning from it reloads counts here.
                ActivityUtils.toNextActivityForResult(this, DynamicDetailActivity.class, bundle2, HAS_MODIFIED);
                break;
            case R.id.ll_agree:
                praise();
                break;
            case R.id.modify_cover:
                // The chosen picture comes back in onActivityResult under
                // CommonUtil.REQUEST_PICK_IMAGE.
                CommonUtil.selectPicFromLocal(this);
                break;
            case R.id.tv_look_show_exprience:
                Bundle bundle5 = new Bundle();
                bundle5.putString("introduce", userModel.getIntroduce());
                ActivityUtils.toNextActivity(this, UserIntroduceActivity.class, bundle5);
                break;
            case R.id.tv_more_show:
                Bundle bundle3 = new Bundle();
                bundle3.putString("mobile", mobile);
                ActivityUtils.toNextActivityForResult(this, ShowTalentActivity.class, bundle3, HAS_MODIFIED);
                break;
            case R.id.tv_more_dynamic:
                Bundle bundle1 = new Bundle();
                bundle1.putString("mobile", mobile);
                ActivityUtils.toNextActivity(this, DynamicListActivity.class, bundle1);
                break;
            case R.id.iv_attention:
                attention();
                break;
            case R.id.btn_order:

                // authentication is set by bindData; "0" blocks booking with a toast.
                if(authentication.equals("0")){
                    ToastUtil.showMessageLong(LiangDianApp.getInstance(), "该艺人还没实名认证，不能被预约哦～");
                    return;
                }
                // With a notice from the intent, the flow goes straight to show ranges. With
                // notices already cached, it shows the picker. Otherwise it fetches the notices
                // first; passing false makes that fetch open the picker.
                if (notice_id != null) {
                    getUserShowRange();
                } else if (baseNoticeModels.size() > 0) {
                    selectNotice();
                } else {
                    showProgressBar();
                    getUserNoticeList(false);
                }
                break;
            case R.id.btn_chat:
                Bundle bundle4 = new Bundle();
                // The chat peer is identified by the same mobile value that keys this page.
                bundle4.putString("userId", mobile);
                bundle4.putString("to_nickname", userModel.getNickname());
                bundle4.putString("to_head_portrait_url", userModel.getHead_portrait_url());
                ActivityUtils.toNextActivity(this, ChatActivity.class, bundle4);
                break;
            case R.id.ll_dynamic:
                Bundle bundle6 = new Bundle();
                bundle6.putInt("dynamic_id", dynamicModel.getId());
                ActivityUtils.toNextActivityForResult(this, DynamicDetailActivity.class, bundle6, HAS_MODIFIED);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case HAS_MODIFIED:
                if (resultCode != 404) {
                    loadData();
                }
                break;

            case 2:
                if (data != null && imageUri != null) {
                    List<String> images = new ArrayList<>();
                    images.add(imageUri.getPath());
                    // The progress dialog opened here is closed by the handler on failure, or
                    // replaced by the success dialog once modifyUser saves the new URL.
                    showUploadImageDialog("正在上传照片...");
                    upLoadImageUtil.upload(images, handler, false);
                }
                break;
            case CommonUtil.REQUEST_PICK_IMAGE:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    List<String> images = new ArrayList<>();
                    images.add(CommonUtil.getPath(this, selectedImage));
                    showUploadImageDialog("正在上传照片...");
                    upLoadImageUtil.upload(images, handler, false);
                }
                break;
            case REQUST_CODE_UPDATE_SCHEDUL:
                getUserSchedul();
                break;
        }
    }

    /**
     * Follows the user in mobile. The progress bar is dismissed on both outcomes, and a failure
     * shows the server's reason.
     */
    private void attention() {
        showProgressBar();
        UserApi.addAttention(PersonalHomePageActivity.class.getSimpleName(), session_id, mobile, new UIDataListener<String>() {
            @Override
            public void onSuccess(String data) {
                dismissProgressBar();
                ToastUtil.showMessageShort(PersonalHomePageActivity.this, "关注成功");
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessageShort(PersonalHomePageActivity.this, reason);
                dismissProgressBar();
            }
        });
    }

    /**
     * Saves the new cover as a JSON body holding only cover_url, so the success dialog appears
     * only after both the upload and this save have succeeded.
     */
    private void modifyUser(String imageUrl) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cover_url", imageUrl);

        UserApi.modifyUser(EditInfoActivity.class.getSimpleName(), mobile, session_id, jsonObject.toString(), new UIDataListener<String>() {
            @Override
            public void onSuccess(String success) {
                succUploadImageDialog("上传成功！", null, false);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessageShort(PersonalHomePageActivity.this, "保存失败");
            }
        });
    }

    /**
     * Does nothing when no mobile was passed. On success, the model is kept for the schedule
     * editor before binding.
     */
    private void loadData() {
        if (mobile != null) {
            showProgressBar();
            UserApi.artHomePage(PersonalHomePageActivity.class.getSimpleName(), mobile, session_id, new UIDataListener<VMPersonalPageModel>() {
                @Override
                public void onSuccess(VMPersonalPageModel data) {
                    vmPersonalPageModel = data;
                    dismissProgressBar();
                    bindData(data);
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    dismissProgressBar();
                }
            });
        }
    }

    private void compressWithLs(List<String> filePath) {
        Luban.get(this).load(new File(filePath.get(0))).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                // 压缩开始前调用，可以在方法内启动 loading UI
            }

            @Override
            public void onSuccess(File file) {
                file.getAbsolutePath();
            }

            @Override
            public void onError(Throwable e) {
                // 当压缩过程出现问题时调用
            }
        }).launch();
    }

    /**
     * Runs on each successful load, including reloads after child screens return. Missing text
     * fields show empty, and missing body measures or school show "--".
     */
    private void bindData(VMPersonalPageModel data) {
        userModel = data.getBasic_information();
        String avter_url = userModel.getHead_portrait_url();
        String cover_url = userModel.getCover_url();
        name = userModel.getNickname();
        String age = userModel.getAge();
        String sex = userModel.getSex();
        String city = userModel.getCity_name();
        String height = userModel.getHeight();
        String weight = userModel.getWeight();
        String san_wei = userModel.getThree_dimensional();
        String school = userModel.getSchool();
        authentication = userModel.getAuthentication();
        String vip = userModel.getVip();
        List<RoleModel> roles = userModel.getOccupation_type();
        Resources resources = getResources();

        tv_art_name.setText(name == null ? "" : name);
        tv_sex_age.setText(age == null ? "" : age);
        // sex "0" selects the female icon; any other value selects the male icon.
        if (sex != null)
            tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(sex.equals("0") ? resources.getDrawable(R.drawable.sex_woman) : resources.getDrawable(R.drawable.sex_man), null, null, null);

        if (roles != null && roles.size() > 0) {
            // At most four roles are shown; six roles would add only the first four tags.
            int size = roles.size() > 4 ? 4 : roles.size();
            for (int i = 0; i < size; i++) {
                ll_role_container.addTag(roles.get(i).getName(), i, DensityUtil.dp2px(this, 5));
            }
        }
        // Flags are strings: vip "1" shows the VIP badge and authentication "1" shows the verified
        // badge.
        iv_user_vip.setVisibility(vip.equals("1") ? View.VISIBLE : View.GONE);
        iv_verify.setVisibility(authentication.equals("1") ? View.VISIBLE : View.GONE);
        tv_city.setText(city == null ? "" : city);
        tv_height.setText(height == null ? "--" : height);
        tv_weight.setText(weight == null ? "--" : weight);
        tv_san_wei.setText(san_wei == null ? "--" : san_wei);
        tv_school.setText(school == null ? "--" : school);
        // The avatar is cropped to a circle with a white border.
        ImageLoaderUtil.setAvater(requestManager, iv_user_avatar, avter_url, new GlideCircleTransform(this, 1, getResources().getColor(R.color.white)));
        if (cover_url != null)
            ImageLoaderUtil.setImage(requestManager, iv_cover, cover_url);

        // On your own page only the cover and schedule editors are shown. On someone else's page the
        // booking/chat bar and the follow button are shown instead.
        if (mobile.equals(CommonUtil.getUserMobile(this))) {
            modify_cover.setVisibility(View.VISIBLE);
            tv_edit_or_scarel.setVisibility(View.VISIBLE);
        } else {
            ll_bottom_bar.setVisibility(View.VISIBLE);
            iv_attention.setVisibility(View.VISIBLE);
        }

        // The photo strip appears only when there is at least one show photo. addData also
        // rebuilds the full-size and thumbnail lists the viewer uses.
        List<PicturesModel> showTelent = data.getShow_talent();
        if (showTelent != null && showTelent.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            viewAdapter.addData(showTelent);
            recyclerView.setAdapter(viewAdapter);
        }

        // A reload replaces the calendar of the previous bind; the initial bind adds the first one.
        setScheduldata(data.getSchedule(), expCalendarView != null);

        // The newest-dynamic card and its "more" link are shown only when the model holds a
        // dynamic. The card reuses the user's avatar and name.
        dynamicModel = data.getNew_dynamic();
        if (dynamicModel != null) {
            ll_dynamic.setVisibility(View.VISIBLE);
            tv_more_dynamic.setVisibility(View.VISIBLE);
            String content = dynamicModel.getContent();
            String time = dynamicModel.getCreate_time();
            List<PicturesModel> pictures = dynamicModel.getPictures();
            String comment_count = dynamicModel.getComment_count();
            agree_count = dynamicModel.getPoint_praise_count();
            ImageLoaderUtil.setAvater(requestManager, iv_head, avter_url, new GlideCircleTransform(this));

            tv_name.setText(name == null ? "" : name);
            if (TextUtils.isEmpty(content)) {
                tv_dynamic_content.setVisibility(View.GONE);
            } else {
                tv_dynamic_content.setVisibility(View.VISIBLE);
                tv_dynamic_content.setText(content);
            }
            tv_dynamic_time.setText(time == null ? "" : CommonUtil.formatOtherTime(time));
            tv_comment_count.setText(comment_count == null ? "" : comment_count);
            tv_agree_count.setText(agree_count == null ? "" : agree_count);

            // Same cap of four role tags, here on the dynamic card.
            if (roles != null && roles.size() > 0) {
                int size = roles.size() > 4 ? 4 : roles.size();
                for (int i = 0; i < size; i++) {
                    roleTag.addTag(roles.get(i).getName(), i, DensityUtil.dp2px(this, 5));
                }
            }
            int size = pictures == null ? 0 : pictures.size();

            if (pictures != null && size > 0) {
                id_nine_image.setVisibility(View.VISIBLE);
                id_nine_image.setUrlList(pictures);
                // Two lists in the same order as pictures, full-size and thumbnail, so the viewer
                // can open at the tapped position.
                final ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < pictures.size(); i++) {
                    images.add(pictures.get(i).getPicture_url());
                }
                final ArrayList<String> low_images = new ArrayList<>();
                for (int j = 0; j < pictures.size(); j++) {
                    low_images.add(pictures.get(j).getThumbnail_img_url());
                }
                id_nine_image.setOnClickImageListener(new NineGridLayout.OnImageClickListener() {
                    @Override
                    public void onClickImage(View view, final int position, String url, String urlList) {
                        ActivityUtils.toImageDetailActivity(PersonalHomePageActivity.this, url, urlList, images, low_images, position, 3, view);
                    }
                });
            }
            // "1" means the viewer already praised this dynamic. The red icon is shown and the
            // agree button is disabled, so it can't be sent again from here.
            String point_praise = dynamicModel.getPoint_praise();
            if (point_praise != null) {
                if (point_praise.equals("1")) {
                    iv_agree.setImageResource(R.drawable.agree_red);
                    ll_agree.setEnabled(false);
                } else {
                    iv_agree.setImageResource(R.drawable.agree_grey);
                }
            }
        }

    }

    /**
     * 有档期的日期标记
     *
     * @param data
     * @param refresh 是否更新
     */
    private void setScheduldata(List<String> data, boolean refresh) {
        // On refresh the previous calendar view is removed first, so a single calendar stays in
        // ll_calendar.
        if (refresh) {
            ll_calendar.removeView(expCalendarView);
        }
        schedule = data;

        ArrayList<DateData> days = new ArrayList<>();

        if (schedule != null && schedule.size() > 0) {
            for (int i = 0; i < schedule.size(); i++) {
                // Each entry is expected as year-month-day joined by "-", and the three parts are
                // parsed as integers in that order.
                String[] strs = schedule.get(i).split("-");
                DateData day = new DateData(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]), Integer.parseInt(strs[2]));
                days.add(day);
            }
        }

        // A new calendar view is built on every call, because the marked days are passed in at
        // construction.
        expCalendarView = new ExpCalendarView(PersonalHomePageActivity.this, days);


        ll_calendar.addView(expCalendarView);

        expCalendarView.setOnMonthScrollListener(new OnMonthScrollListener() {
            @Override
            public void onMonthScroll(float positonOffset) {

            }

            @Override
            public void onMonthChange(int year, int month) {
                // Keeps the header label in step with the month the calendar is scrolled to.
                YearMonthTv.setText(String.format("%d年%d月", year, month));
            }
        }).setOnDateClickListener(null);
    }

    /*
 *   //获取档期
  */
    private void getUserSchedul() {
        // Fetches the schedule by session rather than by mobile, so it returns the signed-in
        // user's dates. It is used after that user edits their own schedule.
        showProgressBar();
        UserApi.getUserSchedul(PersonalHomePageActivity.class.getSimpleName(), CommonUtil.getSession_id(this), new UIDataListener<SchedulListModel>() {
            @Override
            public void onSuccess(SchedulListModel list) {
                dismissProgressBar();
                setScheduldata(list.getSchedule(), true);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                //网络异常
                dismissProgressBar();
            }
        });
    }

    private void praise() {
        showProgressBar();
        // Sends the praise for the shown dynamic, so dynamicModel must be set.
        DynamicApi.agreeDynamic(DynamicDetailActivity.class.getSimpleName(), CommonUtil.getSession_id(this), dynamicModel.getId() + "", new UIDataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissProgressBar();
                Animation rotate = AnimationUtils.loadAnimation(PersonalHomePageActivity.this, R.anim.praise_rotate);
                // fillAfter keeps the icon in its end pose after the rotation finishes.
                rotate.setFillAfter(true);
                iv_agree.setImageResource(R.drawable.agree_red);
                iv_agree.startAnimation(rotate);
                // Shows the loaded count plus one: "7" becomes "8", and an empty count becomes
                // "1".
                tv_agree_count.setText(TextUtils.isEmpty(agree_count) ? "1" : (Integer.valueOf(agree_count) + 1) + "" + "");
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                //网络异常
                dismissProgressBar();
            }
        });
    }


    /**
     * Feeds the horizontal show-photo strip. images and low_images mirror the data order, so a
     * tapped position indexes both.
     */
    private class ViewAdapter extends BaseRecyclerAdapter<PicturesModel, ViewAdapter.ViewHolder> {
        private LayoutInflater inflater = LayoutInflater.from(PersonalHomePageActivity.this);
        private ArrayList<String> images;
        private ArrayList<String> low_images;

        public ViewAdapter(Context context) {
            super(context);
        }

        @Override
        public void addData(List<PicturesModel> data) {
            if (data != null) {
                images = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    images.add(data.get(i).getPicture_url());
                }
                low_images = new ArrayList<>();
                for (int j = 0; j < data.size(); j++) {
                    low_images.add(data.get(j).getThumbnail_img_url());
                }
                refreshData(data);
            }
        }

        @Override
        public ViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item layout's own size is used as given.
            return new ViewHolder(inflater.inflate(R.layout.item_show_imge, null));
        }

        @Override
        public void onBaseBindViewHolder(final ViewHolder holder, final int position) {
            // Thumbnails are shown in the strip. The tap passes both lists and the position to the
            // image viewer.
            final PicturesModel showTelentModel = mDatas.get(position);
            ImageLoaderUtil.setImage(requestManager, holder.imageView, showTelentModel.getThumbnail_img_url());
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.toImageDetailActivity(PersonalHomePageActivity.this, showTelentModel.getThumbnail_img_url(), showTelentModel.getPicture_url(), images, low_images, position, DensityUtil.dp2px(PersonalHomePageActivity.this, 5), holder.imageView);
                }
            });
        }

        public class ViewHolder extends BaseRecyclerAdapter.ViewHolder {
            private ImageView imageView;

            private void bindViews(View itemView) {
                imageView = (ImageView) itemView.findViewById(R.id.iv_show);
            }

            public ViewHolder(View itemView) {
                super(itemView);
                bindViews(itemView);
            }
        }
    }

    /**
     * Grid of checkboxes, one per show range. Only the row at select_id is drawn checked and red,
     * and a check re-renders the grid, so at most one range appears chosen.
     */
    private class ShowRangeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return specialty.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh item view is inflated on every call, so each row gets a new listener bound
            // to its own position.
            View itemView = View.inflate(PersonalHomePageActivity.this, R.layout.item_role_checkbox, null);
            CheckBox checkBox = (CheckBox) itemView;
            if (position == select_id) {
                checkBox.setTextColor(getResources().getColor(R.color.red));
                checkBox.setChecked(true);
            } else {
                checkBox.setTextColor(getResources().getColor(R.color.text_999999));
                checkBox.setChecked(false);
            }

            final UserShowRangeModel model = specialty.get(position);
            checkBox.setText(model.getSpecialty_name());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Choosing a range copies its type, name, unit and price into fields that
                    // order() sends later. The total shown here is the quantity times its price.
                    select_id = position;
                    specialty_type = model.getSpecialty();
                    specialty_name = model.getSpecialty_name();
                    unit = model.getUnit();
                    price = model.getPrice();
                    tv_price.setText(price + "/" + model.getUnit_name());
                    // With num 3 and a price of "120" the total reads 360. The price must parse as
                    // an integer.
                    tv_total_price.setText((num * Integer.valueOf(model.getPrice())) + "");
                    notifyDataSetChanged();
                }
            });

            return itemView;
        }


    }

    /**
     * Builds the bottom-sheet range picker. Minus and plus act only once a range is checked, and
     * minus stops at 1. For example, with num 2 and price 50, minus gives num 1 and a total of 50.
     */
    private void showSelectShowRangeDialog() {
        // Each opening of the dialog resets the selection, and the quantity to 1.
        select_id = -1;
        specialty_name = null;
        num = 1;
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_take_order_art_select_show_range, null);
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        tv_price = (TextView) contentView.findViewById(R.id.tv_price);
        tv_total_price = (TextView) contentView.findViewById(R.id.tv_total_price);
        TextView tv_minus = (TextView) contentView.findViewById(R.id.tv_minus);
        final TextView tv_num = (TextView) contentView.findViewById(R.id.tv_num);
        TextView tv_plus = (TextView) contentView.findViewById(R.id.tv_plus);
        ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (select_id != -1) {
                    if (num != 1) {
                        tv_num.setText((--num) + "");
                        String price = specialty.get(select_id).getPrice();
                        int p = Integer.valueOf(price);

                        // Unlike plus, this path also stores the total in total_price. order()
                        // reads the total from tv_total_price instead.
                        total_price = num * p;
                        tv_total_price.setText(total_price + "");
                    }
                }

            }
        });
        tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (select_id != -1) {
                    tv_num.setText((++num) + "");
                    String price = specialty.get(select_id).getPrice();
                    int p = Integer.valueOf(price);
                    tv_total_price.setText((num * p) + "");
                }
            }
        });


        gridView.setAdapter(new ShowRangeAdapter());

        // Dismisses first, then either asks for a range or places the order with the fields the
        // checkbox listener filled in.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (specialty_name == null) {
                    ToastUtil.showMessageShort(PersonalHomePageActivity.this, "请选择演出范畴");
                } else {
                    order();
                }
            }
        });

        showDialog(contentView);
    }

    /**
     * Lists the signed-in user's notices to book against. Confirm goes on to the range fetch only
     * after a row has set select_notice_id; close just dismisses.
     */
    private void selectNotice() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_notice, null);
        ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        ListView lv_notice = (ListView) contentView.findViewById(R.id.lv_notice);
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (select_notice_id != null) {
                    dialog.dismiss();
                    getUserShowRange();
                }
            }
        });

        NoticeAdapter adapter = new NoticeAdapter();
        lv_notice.setAdapter(adapter);

        showDialog(contentView);
    }

    /**
     * Each call replaces the dialog field, so close and confirm handlers act on the latest dialog.
     * setContentView comes after show(), since AlertDialog installs its own layout when first
     * shown and would replace earlier content. The window is pinned to the bottom, full width,
     * with content height and no padding.
     */
    private void showDialog(View contentView) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        /**
         * 设置窗口弹出动画
         * */
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setContentView(contentView);
        /**
         * 设置窗口背景
         * */
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        window.getDecorView().setPadding(0, 0, 0, 0);
        /**
         * 设置窗口宽度为充满全屏
         * */
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        /**
         * 设置窗口高度为包裹内容
         * */
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the viewed user's show ranges by mobile. The picker opens only when the list is
     * non-null.
     */
    private void getUserShowRange() {
        showProgressBar();
        UserApi.getUserShowRange(PersonalHomePageActivity.class.getSimpleName(), mobile, new UIDataListener<UserShowRangeListModel>() {
            @Override
            public void onSuccess(UserShowRangeListModel data) {
                dismissProgressBar();
                specialty = data.getSpecialty();
                if (specialty != null)
                    showSelectShowRangeDialog();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
            }
        });
    }

    /**
     * Skips the request when there is no session. is_first true only caches the list; the one call
     * shown passes false, which also opens the picker. An empty or null result shows a toast and
     * keeps the previous list.
     */
    private void getUserNoticeList(final boolean is_first) {
        if (!TextUtils.isEmpty(session_id)) {
            AnnouncementApi.getUserNoticeList(PersonalHomePageActivity.class.getSimpleName(), session_id, new UIDataListener<List<BaseNoticeModel>>() {
                @Override
                public void onSuccess(List<BaseNoticeModel> data) {
                    dismissProgressBar();
                    if (data != null && data.size() > 0) {
                        baseNoticeModels = data;
                        if (!is_first)
                            selectNotice();
                    } else {
                        ToastUtil.showMessageShort(LiangDianApp.getInstance(), "你还没有可用的通告，去发布吧！");
                    }
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    dismissProgressBar();
                }
            });
        }
    }

    /**
     * Lists cached notices by title, reusing convertView through a tag holder. The row at select
     * is drawn red and the rest grey.
     */
    private class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return baseNoticeModels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NoticeHolder holder = null;
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(PersonalHomePageActivity.this);
                convertView = layoutInflater.inflate(R.layout.item_select_notice, null);
                holder = new NoticeHolder();
                holder.tv_notice = (TextView) convertView.findViewById(R.id.tv_notice_name);
                convertView.setTag(holder);
            }
            holder = (NoticeHolder) convertView.getTag();

            if (select == position) {
                holder.tv_notice.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.tv_notice.setTextColor(getResources().getColor(R.color.grey_666666));
            }
            holder = (NoticeHolder) convertView.getTag();
            final BaseNoticeModel noticeModel = baseNoticeModels.get(position);
            holder.tv_notice.setText(noticeModel.getEvent_title());
            final NoticeHolder finalHolder = holder;
            holder.tv_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the choice for confirm and redraws, so the old row turns grey and
                    // this one turns red.
                    select = position;
                    finalHolder.tv_notice.setTextColor(getResources().getColor(R.color.red));
                    select_notice_id = noticeModel.getId();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class NoticeHolder {
            TextView tv_notice;
        }
    }

    /**
     * Clears the notice highlight for the next picker. It books against the intent's notice_id or
     * the picked notice, and sends the total exactly as displayed.
     */
    private void order() {
        select = -1;
        showProgressBar();
        FlowApi.order(PersonalHomePageActivity.class.getSimpleName(), session_id, notice_id == null ? select_notice_id : notice_id, mobile, specialty_type + "", specialty_name, price, unit, num + "", tv_total_price.getText().toString(), new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.showMessageShort(PersonalHomePageActivity.this,"预约成功！等待艺人回复。");
                dismissProgressBar();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessageShort(PersonalHomePageActivity.this,"预约失败！");
                dismissProgressBar();
            }
        });

    }
}

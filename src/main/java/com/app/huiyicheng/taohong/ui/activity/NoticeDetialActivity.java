/*
 * Shows the full detail of one announcement, identified by the "announcement_id" extra, and lets
 * the viewer act on it. onCreate reads the stored user and session, binds the views, wires
 * listeners and then requests the detail; the response is kept in noticeDetailModel and drawn by
 * bindData, which also decides between the owner's close control and a visitor's sign-up and
 * report controls. Scrolling fades the custom top bar in and swings the floating sign-up button
 * out of the way while the finger moves. The floating button leads to login, real-name
 * verification or a dialog for choosing a specialty. The choice is saved in specialty_type and
 * sent by signUp. The dialog field is shared by the sign-up and report dialogs.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.AnnouncementApi;
import com.app.huiyicheng.taohong.model.AddNoticeCategoryModel;
import com.app.huiyicheng.taohong.model.BaseUserModel;
import com.app.huiyicheng.taohong.model.PicturesModel;
import com.app.huiyicheng.taohong.model.UserModel;
import com.app.huiyicheng.taohong.model.VMNoticeDetailModel;
import com.app.huiyicheng.taohong.ui.View.NineGridLayout;
import com.app.huiyicheng.taohong.ui.View.NineGridTestLayout;
import com.app.huiyicheng.taohong.ui.View.ObservableScrollView;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 通告详情
 */
public class NoticeDetialActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Holds whichever bottom dialog was opened last, either the specialty chooser or the report
     * sheet; their button listeners read this field when clicked, so they close the dialog
     * currently stored here.
     */
    private Dialog dialog;
    /**
     * Parsed from the stored user JSON; it stays null when no user info is saved, and the floating
     * button handler reads its user type only after checking that a session exists.
     */
    private UserModel userModel;
    private ImageView iv_logo;
    /**
     * Read from the launch extras; it keys the detail, close and report requests.
     */
    private String announcement_id;
    /**
     * An empty or missing session id is treated as logged out by the floating button handler;
     * loadData and signUp send "" in place of null.
     */
    private String session_id;
    private TextView tv_who_send;
    private TextView tv_notice_title;
    private TextView tv_sign_up_time;
    private TextView tv_time;
    private TextView tv_extra_condition;
    private TextView tv_work_location;
    private TextView tv_sumary;
    private NineGridTestLayout grid_view;
    private TextView tv_entered_count;
    private LinearLayout ll_more;
    private LinearLayout ll_user1;
    private LinearLayout ll_user2;
    private LinearLayout ll_user3;
    private ImageView iv_user_avatar1;
    private ImageView iv_user_avatar2;
    private ImageView iv_user_avatar3;
    private ImageView iv_user_vip1;
    private ImageView iv_user_vip2;
    private ImageView iv_user_vip3;
    private PreferenceManager preferenceM;
    private LinearLayout ll_show_range_contianer;
    /**
     * Specialty rows from the last bound detail; both the read-only list in the page and
     * ShowRangeAdapter in the sign-up dialog index into this same list.
     */
    private List<AddNoticeCategoryModel> specialtys;
    /**
     * Id of the specialty ticked in the sign-up dialog; signUp sends it as text, so it goes out as
     * "0" while nothing has been ticked.
     */
    private int specialty_type;
    private ImageView floating;
    /**
     * Set only after a successful, non-null detail response; the sign-up list link and the
     * floating button check it for null before use.
     */
    private VMNoticeDetailModel noticeDetailModel;
    /**
     * Mobile of the logged-in user, compared with the announcement's mobile to tell whether the
     * viewer posted it.
     */
    private String user_mobile;
    private LinearLayout ll_had_sign_up;
    private TextView tv_return1;
    private ObservableScrollView scrollview;
    private TextView tv_time_end;
    private View topbar_bg;
    /**
     * Status string from the detail: "0" lets the owner close the announcement and lets others see
     * the sign-up button, and "1" is shown to the owner as closed.
     */
    private String status;
    /**
     * True while a rotation of the floating button is running; the touch listener ignores new
     * gestures until the animation's end callback clears it.
     */
    private boolean animing = false;
    /**
     * isClose and isOpen record which rotation ran last, so a long drag starts the hide rotation
     * once rather than on every move event.
     */
    private boolean isClose = false;
    private boolean isOpen = false;
    private TextView tv_close;
    private int isFisrt = 0;
    /**
     * Set on any ACTION_MOVE and cleared on ACTION_UP, so a plain tap without movement never
     * triggers the expand rotation.
     */
    private boolean isMove = false;
    private FrameLayout root_view;
    private ImageView iv_more;

    /**
     * Prefs are read before the views are bound, and views and listeners are set up before
     * loadData, so bindData always finds the views it fills. Without an announcement_id extra no
     * request is made and the page stays empty.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        getSupportActionBar().hide();
        preferenceM = PreferenceManager.getInstance(this);
        String userInfo = preferenceM.getUserInfo();
        // An empty string counts as no user here, which leaves userModel and user_mobile null.
        if (!TextUtils.isEmpty(userInfo)) {
            userModel = FrameJsonParse.parserJson2Object(userInfo, UserModel.class);
            user_mobile = userModel.getMobile();
        }
        session_id = preferenceM.getSessionId();
        initView();
        initListener();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            announcement_id = bundle.getString("announcement_id");
            if (announcement_id != null) {
                loadData(announcement_id);
            }
        }
    }

    /**
     * Registers the scroll fade, the gesture that hides and restores the floating button, and one
     * shared click handler for the static buttons.
     */
    private void initListener() {
        scrollview.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The top bar background fades in quadratically over the first 200 px: y = 100
                // gives (100/200)^2 = 0.25 alpha, and y = 50 gives 0.0625. From 200 on it is fully
                // opaque.
                if (y < 200) {
                    topbar_bg.setAlpha((float) Math.pow(y / 200.0, 2));
                } else {
                    topbar_bg.setAlpha(1);
                }
            }
        });
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false keeps the event flowing to the scroll view, so this listener
                // only watches the gesture and never blocks scrolling.
                switch (event.getAction()) {
                    // On release after a drag, the button swings back into view unless it is
                    // already open or a rotation is still running; in that case nothing starts and
                    // only isMove is reset.
                    case MotionEvent.ACTION_UP:
                        if (isOpen || animing) {
                        } else {
                            if (isMove) {
                                isClose = false;
                                isOpen = true;
                                animing = true;
                                startAnimExp();
                            }
                        }
                        isMove = false;
                        break;
                    // The first move event of a drag starts the hide rotation; later moves are
                    // skipped because isClose stays true until the next expand.
                    case MotionEvent.ACTION_MOVE:
                        if (isClose || animing) {
                        } else {
                            animing = true;
                            isClose = true;
                            isOpen = false;
                            startAnimClose();
                        }
                        isMove = true;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                return false;
            }
        });

        tv_return1.setOnClickListener(this);
        floating.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        ll_had_sign_up.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    /**
     * Rotates the floating button from -90° back to 0° over 500 ms around its top centre (pivot x
     * 0.5, y 0.0 of its own size). The overshoot interpolator makes it swing slightly past upright
     * before settling.
     */
    private void startAnimExp() {
        RotateAnimation rotateAnimation = new RotateAnimation(-90f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.0f);
        rotateAnimation.setDuration(500);

        // fillAfter keeps the final angle after the animation ends; without it the view would snap
        // back to its unrotated drawing.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new OvershootInterpolator());
        floating.startAnimation(rotateAnimation);
        // The listener is attached right after startAnimation; the end callback still fires
        // because the animation only advances on later frames.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Mirror of startAnimExp, turning the button from 0° to -90° about the same top-centre pivot
     * so it swings aside while the page scrolls. There is no overshoot here, and fillAfter holds
     * it at -90° until the expand rotation runs.
     */
    private void startAnimClose() {
        RotateAnimation rotateAnimation = new RotateAnimation(0f, -90f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.0f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        floating.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Looks up every view once. It must run before initListener and bindData, which use these
     * fields directly.
     */
    private void initView() {
        //总内容
        root_view = (FrameLayout) findViewById(R.id.root_view);
        //最外层滚动
        scrollview = (ObservableScrollView) findViewById(R.id.scrollview);
        //最外层标题栏
        RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
        //标题栏背景透明界面
        topbar_bg = findViewById(R.id.topbar_bg);
        // The top bar background starts fully transparent, matching scroll position 0 in the
        // scroll listener.
        topbar_bg.setAlpha(0);
        //返回
        tv_return1 = (TextView) findViewById(R.id.tv_return1);
        //发起人的头像
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        //谁发起的通告
        tv_who_send = (TextView) findViewById(R.id.tv_who_send);
        //通告标题
        tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
        //通告的时间
        tv_time = (TextView) findViewById(R.id.tv_time);
        //额外条件
        tv_extra_condition = (TextView) findViewById(R.id.tv_extra_condition);
        //工作地点
        tv_work_location = (TextView) findViewById(R.id.tv_work_location);
        //通告摘要
        tv_sumary = (TextView) findViewById(R.id.tv_notice_sumary);
        //图片九宫格
        grid_view = (NineGridTestLayout) findViewById(R.id.id_nine_image);
        //已经报名人数
        tv_entered_count = (TextView) findViewById(R.id.tv_entered_count);
        ll_user1 = (LinearLayout) findViewById(R.id.ll_user1);
        ll_user2 = (LinearLayout) findViewById(R.id.ll_user2);
        ll_user3 = (LinearLayout) findViewById(R.id.ll_user3);
        //更多
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        iv_user_avatar1 = (ImageView) findViewById(R.id.iv_user_avatar1);
        iv_user_avatar2 = (ImageView) findViewById(R.id.iv_user_avatar2);
        iv_user_avatar3 = (ImageView) findViewById(R.id.iv_user_avatar3);
        iv_user_vip1 = (ImageView) findViewById(R.id.iv_user_vip1);
        iv_user_vip2 = (ImageView) findViewById(R.id.iv_user_vip2);
        iv_user_vip3 = (ImageView) findViewById(R.id.iv_user_vip3);
        //展示身份
        ll_show_range_contianer = (LinearLayout) findViewById(R.id.ll_show_range_contianer);
        //悬浮窗
        floating = (ImageView) findViewById(R.id.floating);
        ll_had_sign_up = (LinearLayout) findViewById(R.id.ll_had_sign_up);
        tv_sign_up_time = (TextView) findViewById(R.id.tv_sign_up_time);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        tv_close = (TextView) findViewById(R.id.tv_close);

        //更多
        iv_more = (ImageView) findViewById(R.id.iv_more);
    }


    /**
     * Shows the progress bar and asks AnnouncementApi for the detail, tagging the request with
     * this class's simple name. A null response or a failure only hides the progress bar and
     * leaves the page as it was.
     */
    private void loadData(String announcement_id) {
        showProgressBar();
        AnnouncementApi.getNoticeDetail(NoticeDetialActivity.class.getSimpleName(),
                session_id == null ? "" : session_id, announcement_id, new UIDataListener<VMNoticeDetailModel>() {
                    @Override
                    public void onSuccess(VMNoticeDetailModel data) {
                        // The model is stored before binding so the click handlers can use it
                        // later.
                        if (data != null) {
                            noticeDetailModel = data;
                            bindData(data);
                        }
                        dismissProgressBar();
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        dismissProgressBar();
                    }
                });
    }

    /**
     * 数据绑定
     */
    private void bindData(VMNoticeDetailModel data) {
        // The announcement's mobile and status are read from the detail without null checks, so
        // both must be present in the response.
        final String mobile = data.getMobile();
        status = data.getStatus();
        // The viewer is the poster when their saved mobile matches the announcement's. The poster
        // gets the close control labelled by status; anyone else gets the report button, and the
        // sign-up button only while status is "0".
        if (user_mobile != null && mobile.equals(user_mobile)) {
            tv_close.setVisibility(View.VISIBLE);
            if (status.equals("1")) {
                tv_close.setText("已关闭");
            } else {
                tv_close.setText("关闭");
            }
        } else {
            iv_more.setVisibility(View.VISIBLE);
            if (status.equals("0")) {
                floating.setVisibility(View.VISIBLE);
            }
        }
        String deadline = data.getDeadline();
        String logo_url = data.getHead_portrait_url();
        String name = data.getNickname();
        String title = data.getEvent_title();
        final String start_time = data.getBegin_time();
        final String end_time = data.getEnd_time();
        specialtys = data.getSpecialty();
        String extra_condition = data.getEvent_condition();
        final String province = data.getProvince_name();
        final String city = data.getCity_name();
        final String detail_location = data.getDetailed_address();
        String sumary = data.getEvent_content();
        final String user_type = data.getUser_type();
        // The logo opens the poster's page, passing their mobile. A user_type of "2" opens the
        // business page, and any other value opens the personal page.
        iv_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("mobile", mobile);
                ActivityUtils.toNextActivity(NoticeDetialActivity.this, user_type.equals("2") ? BusinessActivity.class : PersonalHomePageActivity.class, bundle);
            }
        });
        final List<PicturesModel> pictures = data.getPropaganda_chart();
        List<BaseUserModel> sign_up_user = data.getSign_up_user();
        String already_sign_up = data.getAlready_sign_up();
        // A viewer who already signed up sees the signed-up image on the floating button; the
        // click handler also checks this flag and will not open the dialog again.
        if (already_sign_up.equals("1")) {
            floating.setImageResource(R.drawable.ninyibaoming);
        }
        ImageLoaderUtil.setAvater(Glide.with(this), iv_logo, logo_url, new GlideCircleTransform(this));
        // deadline holds remaining days: "0" shows the ended text, and "3" becomes "剩余3天". It must
        // not be null.
        tv_sign_up_time.setText(deadline.equals("0") ? "已结束" : "剩余" + deadline + "天");
        tv_who_send.setText(getString(R.string.who_send_notice, name == null ? "" : name));
        tv_notice_title.setText(title == null ? "" : title);
        // Province, city and street are joined with no separator, and any null part becomes "".
        // For example null + "CityB" + "Road 1" gives "CityBRoad 1".
        tv_work_location.setText((province == null ? "" : province) + (city == null ? "" : city) + (detail_location == null ? "" : detail_location));
        tv_time.setText(start_time + "起");
        tv_time_end.setText(end_time + "止");
        // Rows are numbered from 1 in the order the server sent them. The scroll is reset to the
        // top afterwards, since adding rows can shift the scroll position.
        ll_show_range_contianer.removeAllViews();
        if (specialtys != null) {
            for (int i = 0; i < specialtys.size(); i++) {
                addShowRangeView(specialtys.get(i), i + 1);
            }
            scrollview.smoothScrollTo(0, 0);
        }
        tv_extra_condition.setText(extra_condition == null ? "" : extra_condition);
        tv_sumary.setText(sumary == null ? "" : sumary);
        // Full-size and thumbnail URLs are collected in two lists in the same order as pictures,
        // so the clicked position indexes matching entries in both when the image viewer opens.
        if (pictures != null && pictures.size() > 0) {
            final ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                images.add(pictures.get(i).getUrl());
            }
            final ArrayList<String> low_images = new ArrayList<>();
            for (int j = 0; j < pictures.size(); j++) {
                low_images.add(pictures.get(j).getThumbnail_img_url());
            }
            grid_view.setUrlList(pictures);
            grid_view.setOnClickImageListener(new NineGridLayout.OnImageClickListener() {
                @Override
                public void onClickImage(View view, int position, String url, String urlList) {
                    ActivityUtils.toImageDetailActivity(NoticeDetialActivity.this, url, urlList, images, low_images, position, 3, view);
                }
            });
        }
        // Only the first three sign-ups are shown as avatars, each with its VIP badge when vip is
        // "1". A list of five fills the three slots, and an empty list shows none; the full count
        // is shown separately below.
        if (sign_up_user != null) {
            int size = sign_up_user.size();
            if (size == 1) {
                BaseUserModel userModel1 = sign_up_user.get(0);
                ll_user1.setVisibility(View.VISIBLE);
                String head1 = userModel1.getHead_portrait_url();
                ImageLoaderUtil.setAvater(Glide.with(this), iv_user_avatar1, head1, new GlideCircleTransform(this));
                String vip = userModel1.getVip();
                if (vip.equals("1")) {
                    iv_user_vip1.setVisibility(View.VISIBLE);
                } else {
                    iv_user_vip1.setVisibility(View.GONE);
                }
            } else if (size == 2) {
                BaseUserModel userModel1 = sign_up_user.get(0);
                ll_user1.setVisibility(View.VISIBLE);
                String head1 = userModel1.getHead_portrait_url();
                ImageLoaderUtil.setAvater(Glide.with(this), iv_user_avatar1, head1, new GlideCircleTransform(this));
                String vip1 = userModel1.getVip();
                if (vip1.equals("1")) {
                    iv_user_vip1.setVisibility(View.VISIBLE);
                } else {
                    iv_user_vip1.setVisibility(View.GONE);
                }
                BaseUserModel userModel2 = sign_up_user.get(1);
                ll_user2.setVisibility(View.VISIBLE);
                String head2 = userModel2.getHead_portrait_url();
                ImageLoaderUtil.setAvater(Glide.with(this), iv_user_avatar2, head2, new GlideCircleTransform(this));
                String vip = userModel2.getVip();
                if (vip.equals("1")) {
                    iv_user_vip2.setVisibility(View.VISIBLE);
                } else {
                    iv_user_vip2.setVisibility(View.GONE);
                }
            } else if (size >= 3) {
                BaseUserModel userModel1 = sign_up_user.get(0);
                ll_user1.setVisibility(View.VISIBLE);
                String head1 = userModel1.getHead_portrait_url();
                ImageLoaderUtil.setAvater(Glide.with(this), iv_user_avatar1, head1, new GlideCircleTransform(this));
                String vip1 = userModel1.getVip();
                if (vip1.equals("1")) {
                    iv_user_vip1.setVisibility(View.VISIBLE);
                } else {
                    iv_user_vip1.setVisibility(View.GONE);
                }

                BaseUserModel userModel2 = sign_up_user.get(1);
                ll_user2.setVisibility(View.VISIBLE);
                String head2 = userModel2.getHead_portrait_url();
                ImageLoaderUtil.setAvater(Glide.with(this), iv_user_avatar2, head2, new GlideCircleTransform(this));
                String vip2 = userModel2.getVip();
                if (vip2.equals("1")) {
                    iv_user_vip2.setVisibility(View.VISIBLE);
                } else {
                    iv_user_vip2.setVisibility(View.GONE);
                }

                BaseUserModel userModel3 = sign_up_user.get(2);
                ll_user3.setVisibility(View.VISIBLE);
                String head3 = userModel3.getHead_portrait_url();
                ImageLoaderUtil.setAvater(Glide.with(this), iv_user_avatar3, head3, new GlideCircleTransform(this));
                String vip3 = userModel3.getVip();

                if (vip3.equals("1")) {
                    iv_user_vip3.setVisibility(View.VISIBLE);
                } else {
                    iv_user_vip3.setVisibility(View.GONE);
                }
            }
        }
        // The total count comes from its own field rather than the list size, so it can exceed the
        // three avatars shown.
        String sign_up_num = data.getSign_up_number();
        tv_entered_count.setText(getString(R.string.entered_art_num, sign_up_num == null ? "" : sign_up_num));
    }

    /**
     * 展示身份
     */
    private void addShowRangeView(AddNoticeCategoryModel model, int number) {
        // Inflated with a null parent, so the row's root layout params from XML are not applied
        // until addView gives it the container's defaults.
        LinearLayout linear = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_notice_detail_show_range, null);
        TextView tv_show_range = (TextView) linear.findViewById(R.id.tv_show_range);
        TextView tv_sex = (TextView) linear.findViewById(R.id.tv_sex);
        TextView tv_num = (TextView) linear.findViewById(R.id.tv_num);
        TextView tv_salary = (TextView) linear.findViewById(R.id.tv_salary);
        TextView tv_show_range_num = (TextView) linear.findViewById(R.id.tv_show_range_num);
        tv_show_range_num.setText("" + number);
        String show_range = model.getSpecialty_name();
        String sex = model.getSex();
        String num = model.getNumber();
        String salary = model.getPrice();
        tv_show_range.setText(show_range == null ? "" : show_range);
        if (sex != null) {
            if (sex.equals("1")) {
                tv_sex.setText("男性");
            } else if (sex.equals("0")) {
                tv_sex.setText("女性");
            } else {
                tv_sex.setText("不限");
            }
        }
        tv_num.setText(num == null ? "" : num + "人");
        tv_salary.setText(salary == null ? "" : salary + "元");
        ll_show_range_contianer.addView(linear);
    }

    /**
     * 报名的时候，让应聘者去选择其他的身份
     */
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sure_sign_up_notice, null);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // The adapter reads the shared specialtys list, so this dialog is only reachable after
        // bindData has set it.
        gridView.setAdapter(new ShowRangeAdapter());

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                signUp();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // show() runs before the window is configured; the custom view set afterwards replaces the
        // layout the AlertDialog installs when first shown.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setContentView(view);
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        // Clearing the decor view's padding together with MATCH_PARENT width lets the sheet span
        // the full screen width at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置宽度充满屏幕
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置高度填满布局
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
     * 发起人手动关闭通告
     */
    private void closeNotice() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定关闭？");
        pDialog.setCancelText("取消");
        pDialog.setConfirmText("确定");
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pDialog.dismiss();
            }
        });
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                // The cancel button is hidden and the title cleared before the spinner so the user
                // cannot cancel mid-request.
                sweetAlertDialog.showCancelButton(false);
                sweetAlertDialog.setTitleText("");
                sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                AnnouncementApi.closeNotice(NoticeDetialActivity.class.getSimpleName(),
                        session_id, announcement_id, new UIDataListener() {
                            @Override
                            public void onSuccess(Object data) {
                                // With the confirm listener cleared, pressing "知道了" no longer
                                // sends the close request again.
                                status = "1";
                                tv_close.setText("已关闭");
                                sweetAlertDialog.setTitleText("关闭成功!")
                                        .setConfirmText("知道了")
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            }

                            @Override
                            public void onFailure(int errorcode, String reason) {
                                sweetAlertDialog.setTitleText("关闭失败!")
                                        .setConfirmText("知道了")
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        });
            }
        });
        pDialog.show();
    }

    /**
     * 报名
     */
    private void signUp() {
        showProgressBar();
        AnnouncementApi.signUpNotice(NoticeDetialActivity.class.getSimpleName(), session_id == null ? "" : session_id,
                noticeDetailModel.getId(), "" + specialty_type, new UIDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissProgressBar();
                        showMsg(root_view, "报名成功");
                        // After success the button shows the signed-up image and is disabled, so
                        // no further sign-up starts from this screen.
                        floating.setImageResource(R.drawable.ninyibaoming);
                        floating.setEnabled(false);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        dismissProgressBar();
                        showMsg(root_view, "报名失败");
                    }
                });
    }

    /**
     * Re-reads the stored user and session, then requests the same announcement again with the
     * fresh session.
     */
    @Override
    public void reloadData() {
        String userInfo = preferenceM.getUserInfo();
        if (userInfo != null) {
            userModel = FrameJsonParse.parserJson2Object(userInfo, UserModel.class);
            user_mobile = userModel.getMobile();
        }
        session_id = preferenceM.getSessionId();
        loadData(announcement_id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.top_more_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.more) {
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 展示身份adapter
     */
    private class ShowRangeAdapter extends BaseAdapter {
        /**
         * -1 means nothing is ticked yet, so every box starts unchecked.
         */
        private int select_id = -1;//当前选择项

        @Override
        public int getCount() {
            // Assumes specialtys is non-null, which holds once bindData has run with a specialty
            // list.
            return specialtys.size();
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


            // A fresh view is inflated for every cell and convertView is never reused; the
            // layout's root must be a CheckBox for the cast.
            View view = View.inflate(NoticeDetialActivity.this, R.layout.item_role_checkbox, null);
            CheckBox checkBox = (CheckBox) view;

            //根据状态，来设置颜色
            if (position == select_id) {
                checkBox.setTextColor(getResources().getColor(R.color.red));
                checkBox.setChecked(true);
            } else {
                checkBox.setTextColor(getResources().getColor(R.color.text_999999));
                checkBox.setChecked(false);
            }
            final AddNoticeCategoryModel model = specialtys.get(position);
            checkBox.setText(model.getSpecialty_name());

            //监听选择
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any change, even unticking the selected box, marks this row as selected and
                    // stores its id; notifyDataSetChanged then redraws every cell so only this one
                    // shows red and checked.
                    select_id = position;
                    specialty_type = model.getId();
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return1:
                finish();
                break;
            case R.id.iv_more:
                showReportDialog();
                break;
            case R.id.ll_had_sign_up:
                if (noticeDetailModel != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("noticeDetailModel", noticeDetailModel);
                    ActivityUtils.toNextActivity(this, NoticeSignUpListActivity.class, bundle);
                }
                break;
            case R.id.tv_close:
                // Only an open announcement ("0") can be closed; tapping the closed label does
                // nothing.
                if (status != null && status.equals("0")) {
                    closeNotice();
                }
                break;
            case R.id.floating:
                // With no session the viewer is sent to login. Otherwise user_type "2" is refused,
                // "1" is asked to pass real-name verification first, and any other type may open
                // the specialty dialog unless the loaded detail says they already signed up.
                if (TextUtils.isEmpty(session_id)) {
                    ActivityUtils.toNextActivity(this, LoginActivity.class);
                } else {
                    if (userModel.getUser_type().equals("2")) {
                        showMsg(root_view, "艺人才能报名哦～");
                    } else if (userModel.getUser_type().equals("1")) {
                        //先实名认证
                        final SweetAlertDialog warnAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                        warnAlertDialog.setCancelText("取消");
                        warnAlertDialog.setConfirmText("去认证");
                        warnAlertDialog.setTitleText("实名认证后才能报名哦～");
                        warnAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                warnAlertDialog.dismiss();
                                ActivityUtils.toNextActivity(NoticeDetialActivity.this, RealNameVerifyActivity.class);
                            }
                        });
                        warnAlertDialog.show();
                    } else {
                        if (noticeDetailModel != null) {
                            if (!noticeDetailModel.getAlready_sign_up().equals("1")) {
                                showDialog();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 显示举报dialog
     */
    private void showReportDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.report_dialog, null);
        TextView tv_report = (TextView) view.findViewById(R.id.tv_report);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setContentView(view);
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置宽度充满屏幕
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置高度填满布局
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                report();
            }
        });


    }

    /**
     * Sends the report for announcement_id with the current session, then shows a short toast for
     * success or failure.
     */
    private void report() {
        showProgressBar();
        AnnouncementApi.reportNotice(NoticeDetialActivity.class.getSimpleName(),
                session_id, announcement_id, new UIDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissProgressBar();
                        ToastUtil.showMessageShort(NoticeDetialActivity.this,"举报成功");
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        dismissProgressBar();
                        ToastUtil.showMessageShort(NoticeDetialActivity.this,"举报失败");
                    }
                });
    }
}

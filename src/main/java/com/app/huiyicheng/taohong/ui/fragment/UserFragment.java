/*
 * Builds the personal center screen: a header with avatar, nickname and account kind, plus rows
 * that open the matching activities. initData finds the views, attaches click listeners and
 * rebuilds the header from the user JSON stored in preferences. It runs on every onResume, and
 * again through reloadData when EventBus delivers event 2000. Every click first checks userModel,
 * so with no stored user any row opens the login dialog instead. The fragment stays registered on
 * EventBus from onActivityCreated until onDestroy, and a session-expired event sends the user to
 * login only once onResume has set isVisible.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.MessageEvent;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.UserModel;
import com.app.huiyicheng.taohong.ui.activity.BusinessActivity;
import com.app.huiyicheng.taohong.ui.activity.BusinessVerifyActivity;
import com.app.huiyicheng.taohong.ui.activity.EditBusinessInfoActivity;
import com.app.huiyicheng.taohong.ui.activity.EditInfoActivity;
import com.app.huiyicheng.taohong.ui.activity.MyAttentionActivity;
import com.app.huiyicheng.taohong.ui.activity.MyNoticeActivity;
import com.app.huiyicheng.taohong.ui.activity.MyOrderActivity;
import com.app.huiyicheng.taohong.ui.activity.MySignUpActivity;
import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
import com.app.huiyicheng.taohong.ui.activity.PostVipActivity;
import com.app.huiyicheng.taohong.ui.activity.RealNameVerifyActivity;
import com.app.huiyicheng.taohong.ui.activity.SettingActivity;
import com.app.huiyicheng.taohong.ui.activity.SureAccountActivity;
import com.app.huiyicheng.taohong.ui.activity.ToLoginDialogActivity;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人中心
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_head_img;
    private TextView tv_user_name, tv_user_type;
    private LinearLayout ll_to_verify, ll_my_order, ll_my_notice, ll_setting, ll_my_released,
            ll_my_entered, ll_my_attention, ll_to_recharge, ll_person_info, ll_top_header, ll_paid_vip, ll_bind_pay;

    private String userInfo;
    /**
     * initData parses this from preferences on each call and leaves it null when nothing is
     * stored. onClick treats null as logged out, and a non-null model needs a user type, since the
     * type is compared without a null check.
     */
    private UserModel userModel;

    /**
     * Set to true in onResume; it gates the session-expired redirect in onEventMainThread.
     */
    private boolean isVisible = false;//页面是否显示

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void initData() {
        // Views are looked up and listeners set again on every call, replacing the previous
        // references each time.
        initView();
        initListener();
        //判断本地是否存在用户
        String userInfo = PreferenceManager.getInstance(getContext()).getUserInfo();
        // The stored JSON is parsed into a UserModel. A missing entry leaves userModel null, which
        // drives both the logged-out header below and the login redirect in onClick.
        if (userInfo != null) {
            userModel = (UserModel) FrameJsonParse.parserJson2Object(userInfo, UserModel.class);
        } else {
            userModel = null;
        }
        if (userModel != null) {
            // Type "2" is the account that gets the enterprise label below; every other type keeps
            // the paid-VIP and sign-up rows.
            if (!userModel.getUser_type().equals("2")) {
                // The paid-VIP and "my entered" entries are shown to performers: type "1", or "3" once verified.
                ll_paid_vip.setVisibility(View.VISIBLE);
                ll_my_entered.setVisibility(View.VISIBLE);
            } else {
                ll_paid_vip.setVisibility(View.GONE);
                ll_my_entered.setVisibility(View.GONE);
            }
            String head = userModel.getHead_portrait_url();
            String name = userModel.getNickname();
            String user_type = userModel.getUser_type();
            // Only "2" maps to the enterprise label; any other value, including an unknown one,
            // shows the performer label.
            tv_user_type.setText(user_type.equals("2") ? "企业" : "艺人");
            // The avatar is loaded through Glide with a circle transform applied.
            ImageLoaderUtil.setAvater(Glide.with(getContext()), iv_head_img, head, new GlideCircleTransform(getContext()));
            tv_user_name.setText(name == null ? "" : name);
        } else {
            // Because initData runs again after logout, this branch resets the header to the
            // default avatar and the combined login/register and performer/enterprise labels, so
            // no stale name remains.
            iv_head_img.setImageResource(R.drawable.morentouxiang);
            tv_user_name.setText("登录／注册");
            tv_user_type.setText("艺人／企业");
        }
    }

    @Override
    public void reloadData() {
        initData();
    }

    private void initView() {
        ll_top_header = (LinearLayout) contentView.findViewById(R.id.ll_top_header);
        ll_person_info = (LinearLayout) contentView.findViewById(R.id.ll_person_info);
        ll_to_recharge = (LinearLayout) contentView.findViewById(R.id.ll_to_recharge);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.root);
        ll_to_verify = (LinearLayout) contentView.findViewById(R.id.ll_to_verify);
        iv_head_img = (ImageView) contentView.findViewById(R.id.iv_head);
        tv_user_name = (TextView) contentView.findViewById(R.id.tv_name);
        ll_my_entered = (LinearLayout) contentView.findViewById(R.id.ll_my_entered);
        ll_my_order = (LinearLayout) contentView.findViewById(R.id.ll_my_order);
        ll_my_notice = (LinearLayout) contentView.findViewById(R.id.ll_my_notice);
        ll_setting = (LinearLayout) contentView.findViewById(R.id.ll_setting);
        ll_my_attention = (LinearLayout) contentView.findViewById(R.id.ll_my_attention);
        ll_paid_vip = (LinearLayout) contentView.findViewById(R.id.ll_paid_vip);
        tv_user_type = (TextView) contentView.findViewById(R.id.tv_user_type);
        ll_bind_pay = (LinearLayout) contentView.findViewById(R.id.ll_bind_pay);
    }

    private void initListener() {
        ll_top_header.setOnClickListener(this);
        ll_person_info.setOnClickListener(this);
        ll_to_recharge.setOnClickListener(this);
        ll_to_verify.setOnClickListener(this);
        ll_my_entered.setOnClickListener(this);
        ll_my_order.setOnClickListener(this);
        ll_my_notice.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_my_attention.setOnClickListener(this);
        ll_bind_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no stored user every row, the header included, opens the login dialog with type 1
        // instead of its own target.
        if (userModel == null) {//未登陆||未注册
            Bundle bundel = new Bundle();
            bundel.putInt("type", 1);
            ActivityUtils.toNextActivity(getContext(), ToLoginDialogActivity.class, bundel);
            return;
        }
        switch (view.getId()) {
            case R.id.ll_top_header: //头部信息
                Bundle bundle = new Bundle();
                bundle.putString("mobile", userModel.getMobile());
                // Performers open their own home page with is_own set; enterprise accounts open
                // the business page, which gets only the mobile number.
                if (!userModel.getUser_type().equals("2")) {
                    bundle.putBoolean("is_own", true);
                    ActivityUtils.toNextActivity(getContext(), PersonalHomePageActivity.class, bundle);
                } else {
                    ActivityUtils.toNextActivity(getContext(), BusinessActivity.class, bundle);
                }
                break;
            case R.id.ll_person_info:  //个人资料
                // Profile editing and verification each choose the performer or enterprise screen
                // by the same type "2" test.
                if (!userModel.getUser_type().equals("2")) {
                    ActivityUtils.toNextActivity(getContext(), EditInfoActivity.class);
                } else {
                    ActivityUtils.toNextActivity(getContext(), EditBusinessInfoActivity.class);
                }
                break;
            case R.id.ll_to_verify: //去认证
                if (!userModel.getUser_type().equals("2")) {
                    ActivityUtils.toNextActivity(getContext(), RealNameVerifyActivity.class);
                } else {
                    ActivityUtils.toNextActivity(getContext(), BusinessVerifyActivity.class);
                }
                break;
            // Reached only by non-enterprise users, since initData hides this row when the type is
            // "2" and a hidden view gets no clicks.
            case R.id.ll_my_entered: //我报名的
                ActivityUtils.toNextActivity(getContext(), MySignUpActivity.class);
                break;
            case R.id.ll_my_notice:  //我的通告
                ActivityUtils.toNextActivity(getContext(), MyNoticeActivity.class);
                break;
            case R.id.ll_my_attention: //我的关注
                ActivityUtils.toNextActivity(getContext(), MyAttentionActivity.class);
                break;
            case R.id.ll_my_order:   //我的订单
                ActivityUtils.toNextActivity(getContext(), MyOrderActivity.class);
                break;
            case R.id.ll_to_recharge://去充值
                ActivityUtils.toNextActivity(getActivity(), PostVipActivity.class);
                break;
            case R.id.ll_bind_pay: //绑定支付账户
                ActivityUtils.toNextActivity(getContext(), SureAccountActivity.class);
                break;
            case R.id.ll_setting: //设置
                ActivityUtils.toNextActivity(getContext(), SettingActivity.class);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens here and unregistration in onDestroy. A view rebuilt without
        // onDestroy calls this again, so an existing registration is kept.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up a login, logout or profile edit made in another
        // activity, since the data is read from preferences each time.
        isVisible = true;
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onActivityCreated; without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getEventType()) {
            // A session expiry redirects to login only while isVisible is set, so a fragment that
            // has not yet been resumed ignores it.
            case VolleyNet.CODE_SESSION_EXPIRED:
                if(isVisible)
                turn2LoginActivity();
                break;
            // Event 2000 (log-in, log-out) rebuilds the header and rows. It is the last case, so
            // there is no fall-through.
            case 2000:
                reloadData();
        }
    }
}

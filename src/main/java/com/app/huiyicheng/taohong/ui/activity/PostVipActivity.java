/*
 * Shows the member recharge screen. On create it reads the stored user and session, fills in the
 * avatar and nickname, and loads the month plans into a grid. Tapping a plan stores its position
 * in selectedPosition and redraws the grid, and drawing the selected cell writes its price into
 * tv_price. The post button sends the selected plan's name and price with the session to the
 * server. It keeps the returned order string in order_info and runs the Alipay payment on a
 * background thread, which hands its result back through mHandler to be shown as a toast.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.UserModel;
import com.app.huiyicheng.taohong.model.VipMonthModel;
import com.app.huiyicheng.taohong.pay.AuthResult;
import com.app.huiyicheng.taohong.pay.PayResult;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * 用户充值
 */

public class PostVipActivity extends BaseActionBarActivity implements View.OnClickListener{
    private UserModel userModel;
    private TextView tv_price;
    private GridView gridview;
    /**
     * Starts at 0, so the first plan is selected before any tap; both post() and the adapter index
     * the plan list with it.
     */
    private int selectedPosition = 0;
    /**
     * Stays null until loadData succeeds; it is the same list the adapter draws, so a position in
     * the grid indexes it directly.
     */
    private List<VipMonthModel> vipMonths;
    /**
     * Set from the server reply in post(); the payment runnable and the authorization branch of
     * mHandler both read this field rather than a parameter.
     */
    private String order_info;
    /**
     * Message.what codes that tell mHandler whether msg.obj holds a payment result or an
     * authorization result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private String session_id;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper and may touch views even though the result comes from the pay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that the payment runnable put into the message, so the
                    // unchecked cast matches what was sent.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only this status picks the toast; resultInfo is read but does not affect the
                    // outcome here.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        Toast.makeText(PostVipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PostVipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                // Success needs both the status and the result code to match; it then shows the
                // auth code and starts payment with the current order_info.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 获取alipay_open_id，调支付时作为参数extern_token 的value
                        // 传入，则支付账户为该授权账户
                        Toast.makeText(PostVipActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                        payV2(order_info);
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PostVipActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before loadData, because the load callback sets the grid adapter and
        // the adapter writes into tv_price, both of which initView looks up.
        setContentView(R.layout.activity_post_vip);
        setTitle("会员充值");
        // userModel has to be read before initView, which takes the avatar URL and nickname from
        // it.
        userModel = CommonUtil.getUserModel(this);
        session_id = CommonUtil.getSession_id(this);
        initView();
        loadData();
    }

    /**
     * Shows the progress bar until the plan list returns; on failure it only hides the bar, so
     * vipMonths stays null and the grid stays empty.
     */
    private void loadData() {
        showProgressBar();
        CommomApi.getVipMonth(PostVipActivity.class.getSimpleName(), new UIDataListener<List<VipMonthModel>>() {
            @Override
            public void onSuccess(List<VipMonthModel> data) {
                dismissProgressBar();
                vipMonths = data;
                gridview.setAdapter(new MonthAdapter(data));
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
            }
        });
    }

    private void initView() {
        ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        // Loads the avatar through Glide with a circular crop transform.
        ImageLoaderUtil.setAvater(Glide.with(this),iv_avatar, userModel.getHead_portrait_url(),new GlideCircleTransform(this));
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(userModel.getNickname());
        TextView tv_dec_vip = (TextView) findViewById(R.id.tv_dec_vip);
        gridview = (GridView) findViewById(R.id.gridview);
        tv_price = (TextView) findViewById(R.id.tv_price);
        Button btn_post = (Button) findViewById(R.id.btn_post);
        // Only the description text and the submit button use this activity as click listener;
        // plan choice is handled by the checkbox listeners in MonthAdapter.
        tv_dec_vip.setOnClickListener(this);
        btn_post.setOnClickListener(this);
    }

    /**
     * Overrides the base class hook with no action, so nothing reloads here.
     */
    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_post:
                post();
                break;
            case R.id.tv_dec_vip:
                // Opens LinkActivity with the explanation page address under "url" and the page
                // title under "title".
                Bundle bundle = new Bundle();
                bundle.putString("url","https://203.0.113.10:8080/app-sys/vip_explain.jsp");
                bundle.putString("title","会员说明");
                ActivityUtils.toNextActivity(this,LinkActivity.class,bundle);
                break;
        }
    }

    /**
     * Reads the plan at selectedPosition from vipMonths, so it relies on loadData having filled
     * the list before the button is pressed.
     */
    private void post() {
        showProgressBar();
                UserApi.addAnnualfee(PostVipActivity.class.getSimpleName(), session_id, vipMonths.get(selectedPosition).getName(), vipMonths.get(selectedPosition).getUs_annual_price(), new UIDataListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The field is set before payV2 runs because the payment runnable reads
                        // order_info, not its argument.
                        order_info = data;
                        // A null reply starts no payment but still hides the progress bar.
                        if (data!=null){
                            payV2(data);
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
     * 支付宝支付业务
     */
    private void payV2(final String authInfo) {
        // PayTask.payV2 blocks until the payment UI returns, so it runs on a new thread and the
        // result is sent back to the main thread as a message.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PostVipActivity.this);
                Map<String, String> result = alipay.payV2(order_info, true);
                Log.i("msp", result.toString());

                // Wraps the SDK's result map under SDK_PAY_FLAG, which is the branch of mHandler
                // that casts it back to a Map.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Draws each plan as a checkbox; which one is checked comes from the outer selectedPosition,
     * not from the checkbox state.
     */
    private class MonthAdapter extends BaseAdapter{
        private List<VipMonthModel> months;
        public MonthAdapter(List<VipMonthModel> data) {
            months = data;
        }

        @Override
        public int getCount() {
            // A null list yields zero cells instead of failing.
            return months!=null?months.size():0;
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
            // A new view is inflated on every call and convertView is not reused, so each cell
            // gets a fresh checkbox and listener.
            View view = View.inflate(PostVipActivity.this, R.layout.item_vip_month_checkbox,null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.ck_box);
            VipMonthModel month = months.get(position);
            checkBox.setText(month.getName()+"个月");
            // Drawing the selected cell also updates tv_price, so the price label changes as a
            // side effect of the redraw.
            if (position == selectedPosition){
                checkBox.setChecked(true);
                checkBox.setTextColor(getResources().getColor(R.color.red_f5777b));
                tv_price.setText(month.getUs_annual_price());
            }else {
                checkBox.setChecked(false);
                checkBox.setTextColor(getResources().getColor(R.color.text_999999));
            }

            // The listener is attached after setChecked above, so those programmatic changes do
            // not fire it; only user taps do.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any change, checking or unchecking, selects this cell. For example, tapping
                    // cell 2 while cell 0 is selected sets selectedPosition to 2; the redraw then
                    // checks cell 2 in red, unchecks the others and shows cell 2's price.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}

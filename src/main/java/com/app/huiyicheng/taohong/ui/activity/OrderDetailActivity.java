/*
 * Shows one order's details and lets the viewer pay for it through the Alipay SDK or ask for a
 * refund. onCreate reads the order and notice ids, then loadData fetches the order and bindData
 * fills the views. How the status labels and the pay button appear depends on the order's status
 * and on whether the order's mobile matches the signed-in user's. The pay button asks the server
 * for an order-info string, keeps it in order_info, and runs the blocking Alipay call on a worker
 * thread. The SDK result goes back to mHandler on the main thread, and a successful payment
 * reloads the order.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.OrderApi;
import com.app.huiyicheng.taohong.model.VmOrderDetailModel;
import com.app.huiyicheng.taohong.pay.AuthResult;
import com.app.huiyicheng.taohong.pay.PayResult;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.Map;

public class OrderDetailActivity extends BaseActionBarActivity implements View.OnClickListener {

    private TextView tv_return1;
    private TextView tv_company_name,tv_kuang,tv_ding,tv_jing,tv_should;
    private TextView tv_company_location;
    private TextView tv_order_code;
    private TextView tv_time;
    private TextView tv_name;
    private TextView tv_show_range;
    private TextView tv_price;
    private TextView tv_num;
    private TextView tv_total_price;
    private TextView tv_end_price,tv_wei;
    private TextView tv_reply_charge_back,tv_introduce_advance;
    private TextView tv_advance_price,tv_should_advance_price;
    private ImageView iv_head;
    private ImageView iv_logo;
    private RelativeLayout rl_art;
    /**
     * The signed-in user's mobile, read in initView; bindData compares it with mobile to choose
     * between payer wording and waiting wording.
     */
    private String user_mobile;
    /**
     * The order's mobile from the last bindData, or null until data arrives. It is also passed to
     * the personal home page when rl_art is tapped.
     */
    private String mobile;

    private Button btn_sure;
    private String session_id;
    private String order_id;
    private String notice_id;

    /**
     * SDK_PAY_FLAG and SDK_AUTH_FLAG are message "what" codes that tell mHandler which SDK result
     * map msg.obj holds.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Fetching the order again shows the status the server now reports after
                        // the payment.
                        loadData();
                    } else {
                        Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(OrderDetailActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                        // Authorisation only succeeds when both checks pass, and then payment
                        // starts with the order info that was stored earlier.
                        payV2(order_info);
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(OrderDetailActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    /**
     * Set by payDeposit's success callback before payV2 runs. The pay runnable and the auth branch
     * of mHandler read it.
     */
    private String order_info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        // The layout has its own back control, tv_return1, so the action bar is hidden.
        getSupportActionBar().hide();
        // Views must be looked up before loadData, because its callback writes into them through
        // bindData.
        initView();
        session_id = CommonUtil.getSession_id(this);
        Bundle bundle = getIntent().getExtras();
        // With no extras both ids stay null, and loadData sends "" in their place.
        if(bundle!=null){
            order_id=bundle.getString("order_id");
            notice_id=bundle.getString("notice_id");
        }

        loadData();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Shows the progress bar until either callback fires. It is called from onCreate and again
     * after a payment succeeds, so a reload rebinds every view.
     */
    private void loadData() {
        showProgressBar();
        // The class's simple name is passed as the request's first argument; the other network
        // calls here do the same.
        OrderApi.getOrderDetail(OrderDetailActivity.class.getSimpleName(), session_id,
                notice_id==null?"":notice_id, order_id==null?"":order_id, new UIDataListener<VmOrderDetailModel>() {
            @Override
            public void onSuccess(VmOrderDetailModel data) {
                dismissProgressBar();
                bindData(data);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
                ToastUtil.showMessageShort(OrderDetailActivity.this,"获取数据失败");
            }
        });

    }

    /**
     * Click handling for the back text, pay button, refund text, deposit help text and artist row
     * all goes through onClick.
     */
    private void initView() {
        tv_return1 = (TextView) findViewById(R.id.tv_return1);
        tv_reply_charge_back = (TextView) findViewById(R.id.tv_reply_charge_back);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_company_location = (TextView) findViewById(R.id.tv_company_location);
        tv_order_code = (TextView) findViewById(R.id.tv_order_code);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_show_range = (TextView) findViewById(R.id.tv_show_range);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_end_price = (TextView) findViewById(R.id.tv_end_price);
        tv_advance_price = (TextView) findViewById(R.id.tv_advance_price);
        tv_should_advance_price = (TextView) findViewById(R.id.tv_should_paid_price);
        tv_introduce_advance = (TextView) findViewById(R.id.tv_introduce_advance);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        iv_head = (ImageView) findViewById(R.id.iv_avatar);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        rl_art = (RelativeLayout) findViewById(R.id.rl_art);
        tv_wei = (TextView) findViewById(R.id.tv_wei);
        tv_kuang = (TextView) findViewById(R.id.tv_kuang);
        tv_ding = (TextView) findViewById(R.id.tv_ding);
        tv_jing = (TextView) findViewById(R.id.tv_jing);
        tv_should = (TextView) findViewById(R.id.tv_should);
        rl_art.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        tv_introduce_advance.setOnClickListener(this);
        user_mobile = CommonUtil.getUserMobile(this);
        tv_return1.setOnClickListener(this);
        tv_reply_charge_back.setOnClickListener(this);

    }
    /**
     * Null data leaves every view unchanged. Most text fields show "" when null, but the price is
     * built as price + "/" + unit; for example price "200" and unit "天" show "200/天".
     */
    private void bindData(VmOrderDetailModel data) {
        if(data!=null){
            String company_name = data.getNickname();
            String company_location = data.getDetailed_address();
            String company_logo = data.getHead_portrait_url();
            String order_code = data.getOrder_number();
            String time = data.getCreate_time();
            String head = data.getOrder_head_portrait_url();
            String unit =data.getUnit();
            String name = data.getOrder_nickname();
            String show_range =data.getSpecialty_name();
            String price =data.getPrice();
            String num = data.getNumber();
            String total_price = data.getTotal_amount();
            String end_price = data.getBalance();
            String advance_price = data.getDeposit();
            mobile =data.getOrder_mobile();
            String status =data.getStatus();
            tv_company_name.setText(company_name==null?"":company_name);
            tv_company_location.setText(company_location==null?"":company_location);
            tv_order_code.setText(order_code==null?"":order_code);
            tv_time.setText(time==null?"":time);
            tv_name.setText(name==null?"":name);
            tv_show_range.setText(show_range==null?"":show_range);
            tv_price.setText((price==null?"":price)+"/"+unit);
            tv_num.setText(num==null?"":num);
            // A total of "500" shows as "500元".
            tv_total_price.setText((total_price==null?"":total_price)+"元");
            tv_end_price.setText(end_price);
            tv_advance_price.setText(advance_price);
            // The pay button appears only when the viewer is not the order's mobile. Statuses 2 to
            // 4 below hide it again on the same pass.
            if(!(user_mobile).equals(mobile)){
                btn_sure.setVisibility(View.VISIBLE);
            }
            // A missing status is read as "". Values other than "0" to "4" leave the labels in
            // their layout state.
            switch (status==null?"":status){
                // Status 0: the deposit labels turn red and the deposit becomes the amount due.
                // For example deposit "100" shows "￥100".
                case "0"://未付定金
                    tv_ding.setTextColor(getResources().getColor(R.color.red));
                    tv_jing.setTextColor(getResources().getColor(R.color.red));
                    tv_advance_price.setTextColor(getResources().getColor(R.color.red));

                    if(!(user_mobile).equals(mobile)){
                        tv_should.setText("应付定金：");
                    }else{
                        tv_should.setText("等待雇主付定金：");
                    }
                    tv_should_advance_price.setText("￥"+advance_price);
                    break;
                // Status 1: the balance labels turn red, the balance is the amount due, and the
                // refund request text becomes visible.
                case "1"://已付定金  尾款
                    tv_wei.setTextColor(getResources().getColor(R.color.red));
                    tv_kuang.setTextColor(getResources().getColor(R.color.red));
                    tv_end_price.setTextColor(getResources().getColor(R.color.red));
                    if(!(user_mobile).equals(mobile)){
                        tv_should.setText("应付尾款：");
                    }else{
                        tv_should.setText("等待雇主付尾款：");
                    }
                    tv_should_advance_price.setText("￥"+end_price);
                    tv_reply_charge_back.setVisibility(View.VISIBLE);
                    break;
                // Status 2: the full total is shown and the pay button is hidden.
                case "2"://已付全款
                    if(!(user_mobile).equals(mobile)){
                        tv_should.setText("已付全款：");
                    }else{
                        tv_should.setText("雇主已付全款：");
                    }
                    tv_should_advance_price.setText("￥"+total_price);
                    btn_sure.setVisibility(View.GONE);
                    break;
                // Statuses 3 and 4 show the deposit amount with the same wording for every viewer
                // and hide the pay button.
                case "3":
                    tv_should.setText("退款中：");
                    tv_should_advance_price.setText("￥"+advance_price);
                    btn_sure.setVisibility(View.GONE);
                    break;
                case "4":
                    tv_should.setText("已退款：");
                    tv_should_advance_price.setText("￥"+advance_price);
                    btn_sure.setVisibility(View.GONE);
                    break;
            }
            // Both images are cropped to circles, and the placeholder colour shows while loading.
            Glide.with(this)
                    .load(head)
                    .transform(new GlideCircleTransform(this))
                    .placeholder(R.color.image_default_bg)
                    .into(iv_head);

            Glide.with(this)
                    .load(company_logo)
                    .transform(new GlideCircleTransform(this))
                    .placeholder(R.color.image_default_bg)
                    .into(iv_logo);
        }

    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids with no case do nothing.
        switch (v.getId()){
            case R.id.btn_sure:
               // The same button is used for statuses 0 and 1. Which payment the server's order
               // info covers is decided by payOrderDeposit.
               payDeposit();
                break;
            case R.id.tv_return1:
                finish();
                break;
            case R.id.rl_art:
                Bundle bundle = new Bundle();
                // Before any data has loaded, mobile is null and "" is sent instead.
                bundle.putString("mobile",mobile==null?"":mobile);
                ActivityUtils.toNextActivity(this, PersonalHomePageActivity.class, bundle);
                break;
            case R.id.tv_reply_charge_back:
                replyCharge();
                break;
            case R.id.tv_introduce_advance:
                // Opens the in-app link screen with a fixed page address and title for the deposit
                // explanation.
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", "https://203.0.113.10:8080/app-sys/deposit_explain.jsp");
                bundle1.putString("title", "定金说明");
                ActivityUtils.toNextActivity(this, LinkActivity.class, bundle1);
                break;
        }
    }

    /**
     * Asks for confirmation first. On confirm, the same dialog switches to a spinner while
     * ApplyChargeBack runs, then shows success or error with the server's outcome.
     */
    private void replyCharge() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定退单？");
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
                // The cancel button is hidden so the request cannot be abandoned half-way from the
                // dialog.
                sweetAlertDialog.showCancelButton(false);
                sweetAlertDialog.setTitleText("");
                sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                // The refund request uses the order_id from the intent extras.
                OrderApi.ApplyChargeBack(OrderDetailActivity.class.getSimpleName(), session_id, order_id, new UIDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // The confirm listener is cleared so that another tap on "知道了" does not
                        // send the refund request again.
                        sweetAlertDialog.setTitleText("申请成功!等待回复～").setConfirmText("知道了")
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        sweetAlertDialog.setTitleText("申请失败!")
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
     * 支付定金
     */
    private void payDeposit(){
        showProgressBar();
        OrderApi.payOrderDeposit(OrderDetailActivity.class.getSimpleName(), session_id, order_id, new UIDataListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The field is stored before payV2, because the pay runnable reads order_info
                // rather than its argument.
                order_info=data;
                // An empty or null response starts no payment; only the progress bar is dismissed.
                if(!TextUtils.isEmpty(data)){
                    payV2(data);
                }
                dismissProgressBar();
            }
            @Override
            public void onFailure(int errorcode, String reason) {
                 dismissProgressBar();
                 // The server's reason is shown through the application context, so the toast does
                 // not depend on this activity.
                 ToastUtil.showMessageShort(LiangDianApp.getInstance(),reason);
            }
        });
    }


        /**
         * 支付宝授权
         */
        private void authV2(final String authInfo) {
            // AuthTask.authV2 blocks, so it runs on a new thread, and its result map comes back to
            // mHandler under SDK_AUTH_FLAG.
            Runnable authRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造AuthTask 对象
                    AuthTask authTask = new AuthTask(OrderDetailActivity.this);
                    // 调用授权接口，获取授权结果
                    Map<String, String> result = authTask.authV2(authInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_AUTH_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用
            Thread authThread = new Thread(authRunnable);
            authThread.start();
        }

        /**
         * 支付宝支付业务
         */
        private void payV2(final String authInfo) {
            // PayTask.payV2 blocks while the Alipay screen is open, so it runs on a new thread.
            // The SDK gets the order_info field, and each shown caller passes that same value as
            // authInfo.
            Runnable payRunnable = new Runnable() {
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(OrderDetailActivity.this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(order_info, true);
                    // The raw result map is logged under the tag "msp" before it is handed to the
                    // main thread.
                    Log.i("msp", result.toString());

                    // The map goes back to the main thread as msg.obj, tagged SDK_PAY_FLAG, so
                    // that mHandler parses it with PayResult.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

}

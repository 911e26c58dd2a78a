/*
 * Shows the details of one chargeback order and lets the user agree to it or reject it. onCreate
 * takes order_back_id and notice_id from the launching Intent and loads the detail with the
 * session id. bindData then fills the text fields and circular images and keeps the order's
 * mobile, which a tap on the avatar row passes to the personal home page. Agree and reject both
 * send order_back_id and close the screen only when the server call succeeds.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.OrderApi;
import com.app.huiyicheng.taohong.model.VmOrderDetailModel;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.bumptech.glide.Glide;

public class ChargeBackDetailActivity extends BaseActionBarActivity implements View.OnClickListener {
    private TextView tv_company_name;
    private TextView tv_company_location;
    private TextView tv_order_code;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_show_range;
    private TextView tv_price;
    private TextView tv_num;
    private TextView tv_total_price;
    private TextView tv_back_price;
    private ImageView iv_head;
    private ImageView iv_logo;
    private RelativeLayout rl_art;

    private Button btn_agree;
    private Button btn_reject;
    private Button btn_sure;
    /**
     * Both ids come from the launching Intent's extras; without extras both stay null.
     */
    private String order_back_id;
    private String notice_id;
    private String session_id;
    private String user_mobile;
    /**
     * The order's mobile, set by bindData; until the data loads, the avatar row passes an empty
     * string instead.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_back_detail_activity);
        initView();
        setTitle("退单详情");
        session_id = CommonUtil.getSession_id(this);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            order_back_id=bundle.getString("order_back_id");
            notice_id=bundle.getString("notice_id");
        }
        loadData();
    }

    private void loadData() {
        showProgressBar();
        // A missing notice_id is sent as an empty string, while order_back_id is passed as is; on
        // failure a short toast appears and the views stay empty.
        OrderApi.chargeBackDetail(ChargeBackDetailActivity.class.getSimpleName(), session_id,order_back_id,notice_id==null?"":notice_id, new UIDataListener<VmOrderDetailModel>() {
            @Override
            public void onSuccess(VmOrderDetailModel data) {
                dismissProgressBar();
                bindData(data);
            }

            @Override
            public void onFailure(int errorcode, String reason) {

                dismissProgressBar();
                ToastUtil.showMessageShort(ChargeBackDetailActivity.this, "获取数据失败");
            }
        });

    }

    private void initView() {
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_company_location = (TextView) findViewById(R.id.tv_company_location);
        tv_order_code = (TextView) findViewById(R.id.tv_order_code);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_show_range = (TextView) findViewById(R.id.tv_show_range);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_back_price = (TextView) findViewById(R.id.tv_end_price);
        iv_head = (ImageView) findViewById(R.id.iv_avatar);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        rl_art = (RelativeLayout) findViewById(R.id.rl_art);

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_reject = (Button) findViewById(R.id.btn_reject);
        btn_agree.setOnClickListener(this);
        btn_reject.setOnClickListener(this);
        rl_art.setOnClickListener(this);
        // Read once here so that bindData can compare it with the order's mobile.
        user_mobile = CommonUtil.getUserMobile(this);

    }

    /**
     * Does nothing when the response is null; otherwise most null fields are shown as empty text.
     */
    private void bindData(VmOrderDetailModel data) {
        if (data != null) {
            String company_name = data.getNickname();
            String company_location = data.getDetailed_address();
            String company_logo = data.getHead_portrait_url();
            String order_code = data.getOrder_number();
            String time = data.getCreate_time();
            String head = data.getOrder_head_portrait_url();
            String unit = data.getUnit();
            String name = data.getOrder_nickname();
            String show_range = data.getSpecialty_name();
            String price = data.getPrice();
            String num = data.getNumber();
            String total_price = data.getTotal_amount();
            String end_price = data.getPaid_amount();
             mobile = data.getOrder_mobile();

            tv_company_name.setText(company_name == null ? "" : company_name);
            tv_company_location.setText(company_location == null ? "" : company_location);
            tv_order_code.setText(order_code == null ? "" : order_code);
            tv_time.setText(time == null ? "" : time);

            tv_name.setText(name == null ? "" : name);
            tv_show_range.setText(show_range == null ? "" : show_range);
            // Price and unit are joined with a slash, e.g. price "50" and unit "hour" show
            // "50/hour"; only the price gets the null-to-empty guard.
            tv_price.setText((price == null ? "" : price) + "/" + unit);
            tv_num.setText(num == null ? "" : num);
            // The total gets a yuan suffix, e.g. "200" shows as 200元, and the paid amount below is
            // set without a guard.
            tv_total_price.setText((total_price == null ? "" : total_price) + "元");
            tv_back_price.setText(end_price);

            // The sure button is made visible only when the logged-in mobile differs from the
            // order's mobile; otherwise it keeps its layout visibility.
            if (!user_mobile.equals(mobile)) {
                btn_sure.setVisibility(View.VISIBLE);
            }

            // Both the order avatar and the company logo are cropped to circles and show the
            // default background colour as a placeholder.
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

    /**
     * btn_sure never gets this listener, so only agree, reject and the avatar row reach this
     * switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                agree();
                break;
            case R.id.btn_reject:
              reject();
                break;
            case R.id.rl_art:
                Bundle bundle=new Bundle();
                bundle.putString("mobile", mobile == null ? "" : mobile);
                ActivityUtils.toNextActivity(ChargeBackDetailActivity.this, PersonalHomePageActivity.class, bundle);
                break;
        }
    }
    /**
     * On success it shows a toast through the application context and finishes; on failure it only
     * hides progress and stays open, so the user can try again.
     */
    private void agree(){
        showProgressBar();
        OrderApi.agreeChargeBack(ChargeBackDetailActivity.class.getSimpleName(), session_id,order_back_id,
                new UIDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissProgressBar();
                        ToastUtil.showMessageShort(LiangDianApp.getInstance(),"已同意");
                       finish();
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {

                        dismissProgressBar();
                    }
                });
    }
    /**
     * Same as agree() but calls the reject request; the screen closes only on success.
     */
    private void reject(){
        showProgressBar();
        OrderApi.rejectChargeBack(ChargeBackDetailActivity.class.getSimpleName(), session_id,order_back_id, new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissProgressBar();
                ToastUtil.showMessageShort(LiangDianApp.getInstance(),"已拒绝");
                finish();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();

            }
        });

    }
}

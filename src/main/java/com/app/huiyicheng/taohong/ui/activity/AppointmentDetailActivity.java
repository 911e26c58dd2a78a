/*
 * Loads one booking by the notice id passed in, fills the fields with its data and shows the agree
 * and reject buttons while it still waits for an answer. The detail reply supplies the reservation
 * id that the agree and reject calls need, together with the session id and the notice id. A
 * successful answer closes the screen. A failure leaves it open with the server's reason.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.FlowApi;
import com.app.huiyicheng.taohong.model.VMAppointmentDetailModel;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;

/**
 * A booking, opened from its order message (extra notice_id): the performer agrees to it, which makes an order, or
 * rejects it.
 */
public class AppointmentDetailActivity extends BaseActionBarActivity implements View.OnClickListener {
    private TextView tv_company_name;
    private TextView tv_notice_title;
    private TextView tv_show_range;
    private TextView tv_price;
    private TextView tv_num;
    private TextView tv_total_price;
    private TextView tv_status;
    private Button btn_agree;
    private Button btn_reject;
    private String session_id;
    private String notice_id;
    private String reservation_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_detail);
        setTitle("预约详情");
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
        tv_show_range = (TextView) findViewById(R.id.tv_show_range);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_status = (TextView) findViewById(R.id.tv_status);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_reject = (Button) findViewById(R.id.btn_reject);
        btn_agree.setOnClickListener(this);
        btn_reject.setOnClickListener(this);
        // The session id goes with every request of this screen.
        session_id = CommonUtil.getSession_id(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, notice_id stays null and is still sent with the detail request.
            notice_id = bundle.getString("notice_id");
        }
        loadData();
    }

    private void loadData() {
        showProgressBar();
        // The progress bar shown above is dismissed in both callbacks, so it does not stay up
        // after a reply.
        FlowApi.orderDetail(AppointmentDetailActivity.class.getSimpleName(), session_id, notice_id,
                new UIDataListener<VMAppointmentDetailModel>() {
                    @Override
                    public void onSuccess(VMAppointmentDetailModel data) {
                        dismissProgressBar();
                        // A null body is ignored: the progress bar goes away but the fields stay
                        // as they were.
                        if (data != null) {
                            bindData(data);
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        dismissProgressBar();
                        ToastUtil.showMessageShort(AppointmentDetailActivity.this, "获取数据失败");
                    }
                });
    }

    /** Only a booking that waits for an answer ("0") can be agreed to or rejected. */
    private void bindData(VMAppointmentDetailModel data) {
        // Kept for the agree and reject requests; it stays null until the detail has loaded.
        reservation_id = data.getId();
        tv_company_name.setText(data.getNickname());
        tv_notice_title.setText(data.getEvent_title());
        tv_show_range.setText(data.getSpecialty_type_name());
        // For example, price 500 and unit hour show as 500/hour.
        tv_price.setText(data.getPrice() + "/" + data.getUnit());
        tv_num.setText(data.getNumber());
        tv_total_price.setText(data.getTotal_amount() + "元");
        boolean waiting = "0".equals(data.getStatus());
        // Any status other than "0" or "1" is shown as rejected.
        tv_status.setText(waiting ? "待回复" : "1".equals(data.getStatus()) ? "已同意" : "已拒绝");
        btn_agree.setVisibility(waiting ? View.VISIBLE : View.GONE);
        btn_reject.setVisibility(waiting ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reloadData() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so any id other than the agree button means
        // reject.
        final boolean agree = v.getId() == R.id.btn_agree;
        UIDataListener listener = new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissProgressBar();
                // The application object is the toast's context because this activity finishes on
                // the next line.
                ToastUtil.showMessageShort(LiangDianApp.getInstance(), agree ? "已同意" : "已拒绝");
                finish();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
                // The server's reason text is shown as it is, and the screen stays open for
                // another try.
                ToastUtil.showMessageShort(AppointmentDetailActivity.this, reason);
            }
        };
        showProgressBar();
        if (agree) {
            // Both calls send the same ids; only the FlowApi method differs.
            FlowApi.agreeOrder(AppointmentDetailActivity.class.getSimpleName(), session_id, notice_id, reservation_id, listener);
        } else {
            FlowApi.rejectOrder(AppointmentDetailActivity.class.getSimpleName(), session_id, notice_id, reservation_id, listener);
        }
    }
}

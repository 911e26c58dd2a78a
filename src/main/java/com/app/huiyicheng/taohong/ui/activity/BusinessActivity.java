/*
 * Shows a business profile for the phone number passed in the "mobile" extra. loadData fetches it
 * through UserApi.getBusinessInfo, and bindData writes the basic information into the header views
 * and loads the logo as a circle. The action bar from the base class is hidden, and the layout's
 * own top bar fades in as the page scrolls.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.BaseBusinessModel;
import com.app.huiyicheng.taohong.model.VMBusinessModel;
import com.app.huiyicheng.taohong.ui.View.ObservableScrollView;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;

/**
 * 商家信息页面
 */
public class BusinessActivity extends BaseActionBarActivity implements View.OnClickListener{
    private ObservableScrollView scrollView;
    private View topbar_bg;

    private TextView tv_name;
    private TextView tv_create_time;
    private TextView tv_location;
    private TextView tv_phone;
    private TextView tv_sumary;

    private TextView tv_return1;
    private ImageView iv_logo;
    /**
     * Key for the lookup; stays null when the intent has no "mobile" extra, and then no request is
     * sent.
     */
    private String mobile;//传过来的
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        // Hidden after setContentView because the base class only installs the toolbar as the
        // action bar there; getSupportActionBar would be null before that.
        getSupportActionBar().hide();//隐藏
        initView();
        initListener();
        loadData();
    }
    private void initListener(){
        scrollView.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView who, int l, int y, int oldl, int oldy) {
                // Alpha grows with the square of the offset, so y = 100 gives (100 / 200)² = 0.25
                // and y = 200 gives 1. From 300 on, it is fixed at 1.
                if (y < 300) {
                    topbar_bg.setAlpha((float) Math.pow(y / 200.0, 2));
                } else {
                    topbar_bg.setAlpha(1);
                }
            }
        });
        // The layout's own back control stands in for the hidden toolbar's return button.
        tv_return1.setOnClickListener(this);

    }
    private void initView(){
        topbar_bg = findViewById(R.id.topbar_bg);
        // Starts fully transparent so the top bar only appears once scrolling begins.
        topbar_bg.setAlpha(0);
        scrollView=(ObservableScrollView)findViewById(R.id.scroll_view);

        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_create_time=(TextView)findViewById(R.id.tv_create_time);
        tv_location=(TextView)findViewById(R.id.tv_location);
        tv_phone=(TextView)findViewById(R.id.tv_phone);

        tv_sumary=(TextView)findViewById(R.id.tv_summary);
        tv_return1=(TextView)findViewById(R.id.tv_return1);

        iv_logo=(ImageView)findViewById(R.id.iv_logo);
    }
    private void  loadData(){
        // The progress dialog opens before the extras are read; the success and failure callbacks
        // of the request close it.
        showProgressBar();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobile= bundle.getString("mobile");
        }
        if(mobile!=null){
            UserApi.getBusinessInfo(BusinessActivity.class.getSimpleName(), mobile, new UIDataListener<VMBusinessModel>() {
                @Override
                public void onSuccess(VMBusinessModel data) {
                    dismissProgressBar();
                    // A null result leaves every view as it was inflated.
                    if (data != null) {
                        bindData(data);
                    }
                }


                @Override
                public void onFailure(int errorcode, String reason) {
                    dismissProgressBar();
                }
            });
        }
    }
    private void bindData(VMBusinessModel data){
        // Only the basic_information part of the response is used.
        BaseBusinessModel  model=data.getBasic_information();
        // The edit screen saves the business's name and logo as company_name and logo_url.
        String name=model.getCompany_name();
        String create_time=model.getEstablish_time();
        String location=model.getDetailed_address();
        String phone=model.getMobile();
        String logo=model.getLogo_url();
        String introduce=model.getIntroduce();
        // Missing fields show as empty text, except the founding time, which shows "成立于---".
        tv_name.setText(name==null?"":name);
        tv_create_time.setText("成立于"+(create_time==null?"---":create_time));
        tv_phone.setText(phone==null?"":phone);
        tv_location.setText(location==null?"":location);
        tv_sumary.setText(introduce==null?"":introduce);

        // The logo goes through ImageLoaderUtil with Glide bound to this activity and a
        // circle-crop transform.
        ImageLoaderUtil.setAvater(Glide.with(this), iv_logo, logo,
                new GlideCircleTransform(this));
        tv_location.setText(location==null?"":location);

    }
    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_return1:
                finish();
                break;
        }
    }
}

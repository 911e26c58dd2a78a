/*
 * Shows one match's detail and lets the user sign up for it. onCreate wires the views, reads the
 * "id" extra and calls loadData, which fetches the detail and hands it to bindData to fill the
 * views. The sign-up button sends the user to LoginActivity when no session id is stored;
 * otherwise it sends a sign-up request and reloads the detail on success, so the count and button
 * state come from the server again. The ranking button passes the same id on to
 * GameSignUpListActivity.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.MatchApi;
import com.app.huiyicheng.taohong.model.VMGameDetailModel;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.bumptech.glide.Glide;

/**
 * 赛事详情: the match named by the "id" extra; sign up for it, or open its sign-up ranking.
 */
public class MatchDetailActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Stays null when the intent has no extras or no "id" key; loadData then does nothing.
     */
    private String id;
    private ImageView iv_cover;
    private TextView tv_match_title, tv_match_time, tv_match_count, tv_match_content;
    private Button btn_match_sign_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        setTitle("赛事详情");
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_match_title = (TextView) findViewById(R.id.tv_match_title);
        tv_match_time = (TextView) findViewById(R.id.tv_match_time);
        tv_match_count = (TextView) findViewById(R.id.tv_match_count);
        tv_match_content = (TextView) findViewById(R.id.tv_match_content);
        btn_match_sign_up = (Button) findViewById(R.id.btn_match_sign_up);
        btn_match_sign_up.setOnClickListener(this);
        findViewById(R.id.btn_match_sign_up_list).setOnClickListener(this);
        // getExtras returns null when the intent carries no extras at all, hence the check before
        // reading "id".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        loadData();
    }

    private void loadData() {
        // Without an id there is nothing to ask for, so no progress bar is shown and the views
        // keep their layout defaults.
        if (id == null) {
            return;
        }
        showProgressBar();
        // A missing session is sent as an empty string rather than skipping the request, so
        // logged-out users still get the detail.
        String session_id = CommonUtil.getSession_id(this);
        MatchApi.getMatchDetail(MatchDetailActivity.class.getSimpleName(), session_id == null ? "" : session_id, id,
                new UIDataListener<VMGameDetailModel>() {
                    @Override
                    public void onSuccess(VMGameDetailModel data) {
                        dismissProgressBar();
                        // A null model only hides the progress bar and leaves the views as they
                        // were; the empty layout is shown only from onFailure.
                        if (data != null) {
                            bindData(data);
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        dismissProgressBar();
                        showEmptyLayout("暂无数据");
                    }
                });
    }

    private void bindData(VMGameDetailModel data) {
        ImageLoaderUtil.setImage(Glide.with(this), iv_cover, data.getCover_url());
        tv_match_title.setText(data.getTitle());
        tv_match_time.setText(data.getBegin_time() + " ~ " + data.getEnd_time());
        // entered_art_num is a format string that takes the sign-up count as its argument.
        tv_match_count.setText(getString(R.string.entered_art_num, data.getSign_up_number()));
        tv_match_content.setText(data.getContent());
        // Only the exact string "1" counts as signed up. Any other value, null included, leaves
        // the button as it is. Nothing here enables the button again, so once disabled it stays
        // that way for the life of the screen.
        if ("1".equals(data.getAlready_sign_up())) {
            btn_match_sign_up.setText("已报名");
            btn_match_sign_up.setEnabled(false);
        }
    }

    private void signUp() {
        String session_id = CommonUtil.getSession_id(this);
        // An empty or null session means the user is not logged in, so LoginActivity is opened and
        // no request is sent; the user has to tap again after logging in.
        if (TextUtils.isEmpty(session_id)) {
            ActivityUtils.toNextActivity(this, LoginActivity.class);
            return;
        }
        showProgressBar();
        MatchApi.signUpGame(MatchDetailActivity.class.getSimpleName(), session_id, id, new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissProgressBar();
                ToastUtil.showMessageShort(MatchDetailActivity.this, "报名成功");
                // Reloading after success refreshes the sign-up count and lets bindData disable
                // the button once the server reports "1".
                loadData();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // On failure the button is left as it was, so the user can try again.
                dismissProgressBar();
                ToastUtil.showMessageShort(MatchDetailActivity.this, "报名失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_match_sign_up:
                signUp();
                break;
            case R.id.btn_match_sign_up_list:
                // The ranking screen gets the same match id under "id", which may be null if none
                // was passed in.
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                ActivityUtils.toNextActivity(this, GameSignUpListActivity.class, bundle);
                break;
        }
    }

    @Override
    public void reloadData() {
        loadData();
    }
}

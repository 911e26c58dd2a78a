/*
 * Shows one dynamic post, chosen by id, with its comments, a like button, one input bar for
 * comments and replies, and a report sheet. onCreate reads dynamic_id and isToComment from the
 * extras, binds the views and listeners, and then loadData fetches the detail and builds a
 * DynamicCommentIntermediary and a header/footer adapter for the RecyclerView. Comments and
 * replies share the input bar: showSoftInputMethod records whether the next send is a comment or a
 * reply, and to which comment, and the send button reads those fields. A successful like, comment
 * or reply sets isModify, and finish turns that into a result code and extras for the calling
 * screen.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.android.uilib.widget.dragLayout.DragTopLayout;
import com.android.uilib.widget.dragLayout.ModelPagerAdapter;
import com.android.uilib.widget.dragLayout.PagerManager;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.DynamicApi;
import com.app.huiyicheng.taohong.model.VMDynamicDetailModel;
import com.app.huiyicheng.taohong.ui.View.ResizeFrameLayout;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.fragment.BaseFragment;
import com.app.huiyicheng.taohong.ui.fragment.DynamicCommentFragment;
import com.app.huiyicheng.taohong.ui.intermediary.DynamicCommentIntermediary;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DynamicDetailActivity extends BaseActionBarActivity implements View.OnClickListener, ResizeFrameLayout.OnResizeListener{
    private DragTopLayout draglayout;
    private TabLayout tabLayout;
    private TextView tv_return1;//返回
    private ViewPager viewpager;
    private ImageView iv_more;
    private RecyclerView recylerView;
    private LinearLayout ll_input;
    public EditText et_input;
    /**
     * Stays 0 when the intent has no extras, and then loadData sends no request at all.
     */
    private int dynamic_id;
    private String session_id;
    private LinearLayoutManager linearLayoutManager;
    private ImageView iv_agree;

    private DynamicCommentIntermediary intermediary;
    private ResizeFrameLayout resizeLayout;
    private Button btn_send;
    private LinearLayout ll_comment_agree;
    private LinearLayout ll_agree;
    private LinearLayout ll_comment;
    private VMDynamicDetailModel vmDynamicDetailModel;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

            }
        }
    };
    /**
     * Set by showSoftInputMethod together with comment_id and isComment, and read by the send
     * button when it posts a reply; both are null when the bar was opened for a plain comment.
     */
    private String reply_mobile;
    /**
     * Comes from the extras. When true, the input bar opens once after the first successful load,
     * and the flag is then cleared so later full reloads do not open it again.
     */
    private boolean isToComment;
    private boolean isComment = false;
    private String comment_id;
    private boolean first = true;
    /**
     * Becomes true only after a successful praise, and is handed back to the caller in finish.
     */
    private boolean isAgreed = false;
    /**
     * Set after any successful like, comment or reply; finish uses it to choose between result 100
     * with extras and result 404.
     */
    private boolean isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        getSupportActionBar().hide();
        imageLoader = ImageLoader.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dynamic_id = bundle.getInt("dynamic_id");
            isToComment = bundle.getBoolean("isToComment");
        }
        session_id = CommonUtil.getSession_id(this);
        initView();
        initListener();
        loadData(false);
    }


    /**
     * With isRefresh false it replaces vmDynamicDetailModel, sets the like icon and builds a new
     * intermediary and adapter. With true it only passes the new data to the existing
     * intermediary.refresh, so the model field and the icon keep their old values. The refresh
     * path needs an earlier full load, because intermediary is created only on the full path.
     */
    private void loadData(final boolean isRefresh) {
        if (dynamic_id != 0) {
            showProgressBar();
            DynamicApi.getDynamicDetail(DynamicDetailActivity.class.getSimpleName(), "" + dynamic_id, session_id, new UIDataListener<VMDynamicDetailModel>() {
                @Override
                public void onSuccess(VMDynamicDetailModel data) {
                    dismissProgressBar();
                    if (isRefresh) {
                        intermediary.refresh(data);
                    } else {
                        vmDynamicDetailModel = data;
                        String point_praise = data.getPoint_praise();//是否点赞1：是；2：否
                        // A null point_praise leaves the icon as it is.
                        if (point_praise != null) {
                            if (point_praise.equals("1")) {//已点赞
                                iv_agree.setImageResource(R.drawable.agree_red);
                            } else {//未点赞
                                iv_agree.setImageResource(R.drawable.agree_grey);
                            }
                        }
                        intermediary = new DynamicCommentIntermediary(DynamicDetailActivity.this, data);
                        RecyclerViewHeaderFooterAdapter adapter = new RecyclerViewHeaderFooterAdapter(linearLayoutManager, intermediary);
                        intermediary.setAdapter(adapter);
                        recylerView.setAdapter(adapter);
                        if (isToComment) {
                            showSoftInputMethod(et_input, "评论下吧～", true, null, null);
                            isToComment = false;
                        }
                    }
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    dismissProgressBar();
                }
            });
        }

    }

    private void initView() {
        tv_return1 = (TextView) findViewById(R.id.tv_return1);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        recylerView = (RecyclerView) findViewById(R.id.recylerView);
        // Kept as a field because each full load builds a new adapter that needs this same layout
        // manager.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(linearLayoutManager);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        ll_comment_agree = (LinearLayout) findViewById(R.id.ll_comment_agree);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        et_input = (EditText) findViewById(R.id.et_input);
        resizeLayout = (ResizeFrameLayout) findViewById(R.id.resizeLayout);
        btn_send = (Button) findViewById(R.id.btn_send);
    }

    private void initListener() {
        ll_comment.setOnClickListener(this);
        resizeLayout.setOnResizeListener(this);
        ll_agree.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        tv_return1.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    private void initTab() {
        String[] TITLES = new String[]{"评论", "赞"};
        PagerManager factory = new PagerManager();
        for (int i = 0; i < TITLES.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("vmDynamicDetailModel", vmDynamicDetailModel);

            BaseFragment f;
            if (i == 0) {
                f = new DynamicCommentFragment();
            } else {
                f = new com.app.huiyicheng.taohong.ui.fragment.DynamicPraiseFragment();
            }
            f.setArguments(bundle);
            factory.addFragment(f, TITLES[i]);
        }
        ModelPagerAdapter modelPagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), factory);
        viewpager.setAdapter(modelPagerAdapter);

        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(
                getResources().getColor(R.color.text_999999),
                getResources().getColor(R.color.black));
        for (int i = 0; i < TITLES.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(TITLES[i]);
            tabLayout.addTab(tab);
        }
        tabLayout.setupWithViewPager(viewpager);
    }

    @Override
    public void reloadData() {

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
            case R.id.ll_comment:
                showSoftInputMethod(et_input, "评论下吧～", true, null, null);
                break;
            case R.id.ll_agree://点赞
                // A click before the first load has finished does nothing, because the model is
                // still null.
                if (vmDynamicDetailModel != null) {
                    String isAgree = vmDynamicDetailModel.getPoint_praise();//是否点赞1:是,2:否
                    if (isAgree != null && isAgree.equals("2")) {//只有未点赞才可以点
                        praise();
                    }
                }
                break;
            case R.id.btn_send://发送
                // Input made only of whitespace trims to empty and is ignored.
                String content = et_input.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // The mode comes from the last showSoftInputMethod call: the comment button
                    // passes true, so content goes to comment; a call with false and a comment_id
                    // sends a reply to that comment.
                    if (isComment) {//评论
                        comment(content);
                    } else {//回复评论
                        reply(content, vmDynamicDetailModel.getId(), comment_id, reply_mobile);
                    }
                }
                break;
        }
    }

    /**
     * 点击评论或回复时弹出键盘
     */
    public void showSoftInputMethod(EditText editText, String hinttext, boolean isComment, String reply_mobile, String comment_id) {
        // Hides the comment/like bar, shows the input bar, focuses editText and opens the keyboard
        // with SHOW_FORCED. The last three arguments are stored in fields for the send button; a
        // plain comment passes true and two nulls.
        ll_comment_agree.setVisibility(View.GONE);
        ll_input.setVisibility(View.VISIBLE);
        editText.setHint(hinttext);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        this.isComment = isComment;
        this.reply_mobile = reply_mobile;
        this.comment_id = comment_id;

    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // The oldh > 0 check skips the first layout pass, where the old height is 0. For example,
        // growing from 1000 to 1600 (a difference of 600) restores the bar and clears any unsent
        // text; small changes of 100 or less are ignored.
        if (oldh > 0 && h - oldh > 100) {//键盘收起：高度增加超过100
            ll_comment_agree.setVisibility(View.VISIBLE);
            ll_input.setVisibility(View.GONE);
            et_input.setText("");
        }
    }

    /**
     * 点赞
     */
    private void praise() {
        // Sends the like for dynamic_id. On failure nothing changes, so the button stays usable.
        DynamicApi.agreeDynamic(DynamicDetailActivity.class.getSimpleName(), session_id, "" + dynamic_id, new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                Animation rotate = AnimationUtils.loadAnimation(DynamicDetailActivity.this, R.anim.praise_rotate);//旋转
                // fillAfter keeps the view at the animation's last frame instead of jumping back
                // when it ends.
                rotate.setFillAfter(true);
                iv_agree.setImageResource(R.drawable.agree_red);
                iv_agree.startAnimation(rotate);
                ll_agree.setEnabled(false);//添加点赞成功后点赞控件无效
                // The intermediary updates its like count, while vmDynamicDetailModel still holds
                // the old point_praise; the disabled ll_agree is what stops a second like.
                intermediary.notifyAgreeCountChanged();
                isModify = true;
                isAgreed = true;
            }

            @Override
            public void onFailure(int errorcode, String reason) {

            }
        });
    }

    /**
     * 评论
     */
    private void comment(String content) {
        showProgressBar();
        // On success it does a full reload (isRefresh false). That rebuilds the adapter and
        // replaces vmDynamicDetailModel, so finish reads comment_count from newly loaded data.
        DynamicApi.commentDynamic(DynamicDetailActivity.class.getSimpleName(), session_id, "" + dynamic_id, content, new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissProgressBar();
                loadData(false);
                isModify = true;
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
            }
        });
    }

    /**
     * 回复
     *
     * @param comment_id     回复哪条评论的id
     * @param reply_mobile   被回复人的手机号
     */
    private void reply(String content, String dynamic_id, String comment_id, String reply_mobile) {
        showProgressBar();
        // The session id is read again here, and the dynamic id comes in as the model's id string.
        // On success only the refresh path of loadData runs, so vmDynamicDetailModel is not
        // replaced.
        DynamicApi.replyCommentDynamic(DynamicDetailActivity.class.getSimpleName(), CommonUtil.getSession_id(this), dynamic_id, content, comment_id, reply_mobile, new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissProgressBar();
                loadData(true);
                isModify = true;
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
            }
        });
    }

    @Override
    public void finish() {
        // The back arrow and the system back both end here, so the caller always gets a result:
        // 100 with comment_count and is_agreed when something changed and the detail is loaded,
        // and 404 otherwise, which the list screen ignores.
        Intent intent = getIntent();
        if (isModify && vmDynamicDetailModel != null) {
            intent.putExtra("comment_count", vmDynamicDetailModel.getComment_count());
            intent.putExtra("is_agreed",isAgreed);
            setResult(100, intent);
        } else {
            setResult(404, intent);
        }

        super.finish();
    }

    /**
     * 举报
     */
    private void showReportDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.report_dialog, null);
        TextView tv_report = (TextView) view.findViewById(R.id.tv_report);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown first and its window is then styled: anchored to the bottom, full
        // width and wrap-content height, no decor padding, and the inflated report_dialog view as
        // its content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setContentView(view);
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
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
        // Closes the sheet before sending the report, so the progress bar and the result toast
        // appear on the detail screen.
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                report();
            }
        });

    }

    /**
     * 举报动态
     */
    private void report() {
        // Only a toast reports the outcome; no field of the activity changes.
        showProgressBar();
        DynamicApi.reportDynamic(NoticeDetialActivity.class.getSimpleName(), session_id, "" + dynamic_id, new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissProgressBar();
                ToastUtil.showMessageShort(DynamicDetailActivity.this, "举报成功");
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
                ToastUtil.showMessageShort(DynamicDetailActivity.this, "举报失败");
            }
        });
    }
}

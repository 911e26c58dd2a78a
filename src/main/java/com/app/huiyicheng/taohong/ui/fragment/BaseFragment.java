/*
 * Supplies the shared base for the app's fragments: it wraps each subclass layout (from
 * getContentViewLayoutId) in a common frame with a progress region, a content region and lazily
 * inflated empty and reload regions, and switches among them so only one shows at a time. The root
 * view is built once and kept in contentView, so a later onCreateView hands back the same tree
 * instead of inflating again. onStart calls the subclass initData once, after that view exists.
 * Subclasses call the show/dismiss methods to move between states, and the empty state's tap
 * handler calls back into reloadData.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.interf.OnBackgroundListener;
import com.app.huiyicheng.taohong.ui.activity.LoginActivity;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ProgressDialogUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;

public abstract class BaseFragment extends Fragment implements OnBackgroundListener {
    /**
     * Root inflated from base_layout; it outlives view recreation so onCreateView can return the
     * same tree and subclass fields that point into it stay valid.
     */
    protected View contentView;
    protected FrameLayout mAllContentLayout;
    /**
     * Stays true until the first onStart with an attached activity runs initData; while true,
     * onCreateView always builds a new view.
     */
    protected boolean isInit = true;
    protected View base_progress_layout;
    protected View base_content_layout;
    /**
     * Stubs for the empty and reload regions, inflated on first use; from then on
     * base_empty_layout and base_reload_layout hold the result and the stubs are no longer
     * touched.
     */
    protected ViewStub base_empty_stub;
    protected View base_empty_layout;
    protected ViewStub base_reload_stub;
    protected View base_reload_layout;
    protected Snackbar snackbar;

    protected TextView tv_empty;
    protected LiangDianApp mApplication;

    /**
     * Display size in pixels, read once in createView.
     */
    protected int screenWidth;
    protected int screenHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Before the first initData the view is always rebuilt; afterwards the cached contentView
        // is reused and only detached from its old parent, since a View that still has a parent
        // cannot be added to the new container.
        if (isInit) {
            createView(inflater, container, savedInstanceState);
        } else {
            if (contentView == null) {
                createView(inflater, container, savedInstanceState);
            } else {
                ViewParent viewParent = contentView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
            }
        }

        return contentView;
    }

    /**
     * Builds the common frame and captures its regions; it needs an attached activity for the
     * window manager and inflater.
     */
    private void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mApplication = LiangDianApp.getInstance();
        screenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
        contentView = getActivity().getLayoutInflater().inflate(R.layout.base_layout, container, false);
        base_progress_layout = contentView.findViewById(R.id.base_progress_layout);
        base_content_layout = contentView.findViewById(R.id.base_content_layout);
        base_empty_stub = (ViewStub) contentView.findViewById(R.id.base_empty_layout);
        base_reload_stub = (ViewStub) contentView.findViewById(R.id.base_reload_layout);
        // Passing the content region as root attaches the subclass layout inside it, so subclass
        // views are found through contentView.
        inflater.inflate(getContentViewLayoutId(), (ViewGroup) contentView.findViewById(R.id.base_content_layout));
        mAllContentLayout = (FrameLayout) contentView.findViewById(R.id.base_all_content_layout_id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes the host activity for the action_finish item but still returns whatever super
        // returns, so the item is not reported as consumed here.
        if (item.getItemId() == R.id.action_finish && getActivity() != null) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 首次启动时初始化数据
     */
    @Override
    public void onStart() {
        // initData runs only on the first onStart that has an activity; later starts skip it, so
        // data loaded there is not refreshed automatically.
        if (isInit) {
            if (getActivity() != null) {
                isInit = false;
                initData();
            }
        }
        super.onStart();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from these fragments, turn2LoginActivity included, slides the new activity
        // in from the right while the current one stays still.
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment. It searches contentView, so it only works after createView.
     */
    protected <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    @Override
    public void doSpecialStatisticOnBackground() {

    }

    /**
     * Makes the content region visible before putting a loading dialog over the host activity;
     * nothing is shown when the fragment is detached.
     */
    public void showProgressBar() {
        showContentLayout();

        Activity activity = getActivity();
        if (activity != null) {
            ProgressDialogUtil.showLoading(activity);
        }
    }

    public void dismissProgressBar() {
        Activity activity = getActivity();

        if (activity != null) {
            ProgressDialogUtil.dismiss(activity);
        }
    }

    /**
     * Dismisses every dialog through ProgressDialogUtil, with no activity needed.
     */
    public void dismissAllProgressBar() {
        ProgressDialogUtil.dismissAll();
    }

    /**
     * In-layout loading state: shows the progress region on top and hides the other three; does
     * nothing before the view is built.
     */
    public void showContainerLoadProgress() {

        if (base_progress_layout != null) {
            base_progress_layout.setVisibility(View.VISIBLE);
            base_progress_layout.bringToFront();
            if (base_content_layout != null) {
                base_content_layout.setVisibility(View.GONE);
            }
            if (base_reload_layout != null) {
                base_reload_layout.setVisibility(View.GONE);
            }
            if (base_empty_layout != null) {
                base_empty_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns to the content region; both content and progress must exist for anything to change.
     */
    public void dismissContainerLoadProgress() {
        if (base_content_layout != null && base_progress_layout != null) {
            base_progress_layout.setVisibility(View.GONE);
            if (base_content_layout != null) {
                base_content_layout.setVisibility(View.VISIBLE);
                base_content_layout.bringToFront();
            }
            if (base_reload_layout != null) {
                base_reload_layout.setVisibility(View.GONE);
            }
            if (base_empty_layout != null) {
                base_empty_layout.setVisibility(View.GONE);
            }
        }
    }

    public abstract int getContentViewLayoutId();

    public abstract void initData();

    public abstract void reloadData();

    /**
     * Inflating the stub makes the reload view visible and replaces the stub in the tree, so later
     * calls only toggle the saved view. The click listener is set again on every call, replacing
     * the previous one.
     */
    public void showReloadLayout(View.OnClickListener clickListener) {

        if (base_reload_layout != null) {
            base_reload_layout.setVisibility(View.VISIBLE);
        } else {
            base_reload_layout = base_reload_stub.inflate();
        }
        if (base_content_layout != null) {
            base_content_layout.setVisibility(View.GONE);
        }
        if (base_progress_layout != null) {
            base_progress_layout.setVisibility(View.GONE);
        }
        if (base_empty_layout != null) {
            base_empty_layout.setVisibility(View.GONE);
        }
        base_reload_layout.findViewById(R.id.base_reload_button).setOnClickListener(clickListener);
    }

    /**
     * Acts only when the content region is GONE; if it is already visible, the other regions are
     * left as they are.
     */
    public void showContentLayout() {
        if (base_content_layout != null && base_content_layout.getVisibility() == View.GONE) {
            base_content_layout.setVisibility(View.VISIBLE);
            if (base_progress_layout != null) {
                base_progress_layout.setVisibility(View.GONE);
            }
            if (base_empty_layout != null) {
                base_empty_layout.setVisibility(View.GONE);
            }
            if (base_reload_layout != null) {
                base_reload_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the message plus a line break and a fixed tap-to-refresh hint; the text is parsed as
     * HTML, so markup in it is rendered. Tapping restores the content region and asks the subclass
     * to reload.
     */
    public void showEmptyLayout(String text) {
        if (base_empty_layout != null) {
            base_empty_layout.setVisibility(View.VISIBLE);
        } else {
            base_empty_layout = base_empty_stub.inflate();

        }
        if (base_progress_layout != null) {
            base_progress_layout.setVisibility(View.GONE);
        }
        if (base_content_layout != null) {
            base_content_layout.setVisibility(View.GONE);
        }
        if (base_reload_layout != null) {
            base_reload_layout.setVisibility(View.GONE);
        }
        tv_empty = (TextView) base_empty_layout.findViewById(R.id.listview_empty_text);
        tv_empty.setText(Html.fromHtml(text + "<br>点击图标刷新"));
        tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentLayout();
                reloadData();
            }
        });
    }

    /**
     * Variant with an icon above the text: the drawable is sized to its minimum width and height,
     * with 20dp padding, 14sp grey text, 8dp extra line spacing and a 160dp top margin. The cast
     * assumes the text view's parent is a LinearLayout. Since tv_empty is shared, a later call to
     * the one-argument overload keeps this icon, styling and margin.
     */
    public void showEmptyLayout(String content, String subContent, int resId) {
        if (base_empty_layout != null) {
            base_empty_layout.setVisibility(View.VISIBLE);
        } else {
            base_empty_layout = base_empty_stub.inflate();
        }
        if (base_progress_layout != null) {
            base_progress_layout.setVisibility(View.GONE);
        }
        if (base_content_layout != null) {
            base_content_layout.setVisibility(View.GONE);
        }
        if (base_reload_layout != null) {
            base_reload_layout.setVisibility(View.GONE);
        }
        tv_empty = (TextView) base_empty_layout.findViewById(R.id.listview_empty_text);
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_empty.setCompoundDrawables(null, drawable, null, null);
        tv_empty.setCompoundDrawablePadding((int) DensityUtil.convertDpToPixels(getContext(), 20));
        tv_empty.setText(Html.fromHtml(content + "<br>" + subContent));
        tv_empty.setTextSize(14);
        tv_empty.setTextColor(getResources().getColor(R.color.color_grey));
        tv_empty.setLineSpacing((int) DensityUtil.convertDpToPixels(getContext(), 8), 1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_empty.getLayoutParams();
        params.topMargin = (int) DensityUtil.convertDpToPixels(getContext(), 160);
        tv_empty.setLayoutParams(params);
        tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentLayout();
                reloadData();
            }
        });
    }

    /**
     * 显示 snackbar提示信息
     *
     * @param text 提示内容
     */
    protected void showMsg(ViewGroup parent, String text) {
        // Kept in a field so the last snackbar can be reached after showMsg returns.
        snackbar = Snackbar.make(parent, text, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.half_transparent));
        snackbar.show();
    }

    /**
     * session_id过期转到登录界面
     */
    public void turn2LoginActivity() {
        // Toasts through the application instance, then opens login through the overridden
        // startActivity, so the slide-in transition applies.
        ToastUtil.showMessageShort(LiangDianApp.getInstance(), "登录信息过期，请重新登录");
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }
}

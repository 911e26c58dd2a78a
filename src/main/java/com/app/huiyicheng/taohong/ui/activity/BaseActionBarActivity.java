/*
 * Provides a base screen that wraps each subclass layout in a shared frame with a toolbar, a
 * title, a return control and stubs for the empty and reload states. onCreate records the screen
 * size and registers the screen with EventBus. After that, setContentView must be called to build
 * the frame, and the show*Layout methods then switch which of the content, empty or reload views
 * is shown. Visibility is tracked between onResume and onPause, so network-error and session
 * events reach every registered screen but open a dialog or the login screen only on the one in
 * front. Navigation methods add slide animations, and an upload progress dialog can turn into a
 * success dialog.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.framework.network.volley.MessageEvent;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ProgressDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;

/**
 * Activity基类
 * 
 */
public abstract class BaseActionBarActivity extends AppCompatActivity {
	public ImageLoader imageLoader;
	protected LiangDianApp mApplication;
	// 提示信息
	protected Snackbar snackbar;
	/**
	 * Window size in pixels, filled in onCreate, so subclasses can read it only after
	 * super.onCreate has run.
	 */
	protected int screenWidth;
	protected int screenHeight;
	protected Toolbar toolbar;
	/**
	 * Views of the base frame, assigned in setContentView; the empty and reload views stay null
	 * until their ViewStubs are first inflated.
	 */
	protected View base_progress_layout;
	protected View base_content_layout;
	protected View base_empty_layout;
	protected View base_reload_layout;
	protected ViewStub base_empty_stub;
	protected ViewStub base_reload_stub;
	protected FrameLayout mAllContentLayout;
	protected LayoutInflater mInflater;
	private TextView tv_bar_title;
	protected TextView tv_empty;
	protected TextView tv_empty_jump;
	private TextView tv_return;
	public abstract void reloadData();
	/**
	 * True only between onResume and onPause; dialogs and redirects triggered by events check it
	 * so that screens further back in the stack stay quiet.
	 */
	private boolean isVisible = false;
	/**
	 * Holds the dialog from the last showUploadImageDialog call; succUploadImageDialog acts on
	 * this reference.
	 */
	protected SweetAlertDialog uploadImageDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels;
		// setContentView inflates with this inflater, so it only works after this onCreate has
		// run.
		mInflater = getLayoutInflater();
		mApplication = LiangDianApp.getInstance();
		// Registration here is paired with the unregister in finish() or onDestroy(); a subclass
		// that skips super.onCreate would not be registered, so the unregister in finish() would
		// have nothing to match.
		EventBus.getDefault().register(this);
	}
	/**
	 * For a String argument this overload is chosen over Activity.setTitle(CharSequence), so the
	 * text goes to the toolbar TextView; tv_bar_title is only assigned in setContentView, so
	 * calling this earlier throws a NullPointerException.
	 */
	protected void setTitle(String title){
		tv_bar_title.setText(title);
	}
	@Override
	public void setContentView(int layoutResId) {
		// The requested layout is not set directly; the base frame is set, and the subclass layout
		// is inflated as a child of base_content_layout, so the subclass's findViewById calls
		// still find its views.
		super.setContentView(R.layout.base_actionbaractivity_layout);
		mInflater.inflate(layoutResId,
				(ViewGroup) findViewById(R.id.base_content_layout));
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		tv_bar_title= (TextView)findViewById(R.id.tv_bar_title);
		tv_return= (TextView)findViewById(R.id.tv_return);
		tv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish ();
			}
		});
		// Registering the toolbar makes getSupportActionBar non-null for subclasses, which may
		// then hide it.
		setSupportActionBar(toolbar);
		base_progress_layout = findViewById(R.id.base_progress_layout);
		base_content_layout = findViewById(R.id.base_content_layout);
		base_empty_stub = (ViewStub) findViewById(R.id.base_empty_layout);
		base_reload_stub = (ViewStub) findViewById(R.id.base_reload_layout);
		mAllContentLayout = (FrameLayout) findViewById(R.id.base_all_content_layout_id);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The home/up item hides the keyboard before closing; returning true marks the item as
		// handled.
		if (item.getItemId() == android.R.id.home) {
			hiddenKeyboard();
			finish();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	
	}
	/**
	 * Every startActivity from a subclass slides the new screen in from the right while this one
	 * stays put.
	 */
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.activity_in_right_left_anim,
				R.anim.activity_none_anim);
	}
	
	
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_in_right_left_anim,
				R.anim.activity_none_anim);
	}
	/**
	 * Calls super directly, so this class's animated override is skipped and the default
	 * transition applies.
	 */
	public void startActivityForResultNoAnim(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	public void startActivityNoAnim(Intent intent) {
		super.startActivity(intent);
		// Passing 0 for both animations turns the transition off.
		overridePendingTransition(0,0);
	}
	
	public void finish() {
		super.finish();
		// A finishing screen stops hearing events at once; one destroyed without finish() (a
		// rotation, the system) leaves EventBus in onDestroy.
		EventBus.getDefault().unregister(this);
		overridePendingTransition(R.anim.activity_none_anim,
				R.anim.activity_out_left_right_anim);
	}
	/**
	 * A ViewStub can be inflated only once, so the inflated view is cached and later calls just
	 * make it visible. The freshly inflated view is already visible. The click listener is rebound
	 * on every call, so the latest one wins.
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
		base_reload_layout.findViewById(R.id.base_reload_button)
				.setOnClickListener(clickListener);
	}
	/**
	 * Acts only when the content is GONE; if the content is already visible, the other layers are
	 * left as they are.
	 */
	public void showContentLayout() {
		if (base_content_layout != null
				&& base_content_layout.getVisibility() == View.GONE) {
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
	 * The text is parsed as HTML with a refresh hint appended on a second line. A tap shows the
	 * content again before calling reloadData, so a subclass's reloadData must call
	 * showEmptyLayout again if it still has no data.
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

		if (tv_empty == null) {
			tv_empty = (TextView) base_empty_layout
					.findViewById(R.id.listview_empty_text);
		}
		tv_empty.setText(Html.fromHtml(text+"<br>点击图标刷新!"));
		
		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showContentLayout();
				reloadData();
			}
		});
	}
	/**
	 * Sets no click listener, so a listener set by an earlier showEmptyLayout call stays on the
	 * cached tv_empty. The cast to LinearLayout.LayoutParams requires tv_empty's parent in the
	 * empty layout to be a LinearLayout.
	 */
	public void showEmptyLayout(int resId,String content) {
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

		if (tv_empty == null) {
			tv_empty = (TextView) base_empty_layout
					.findViewById(R.id.listview_empty_text);
		}
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to its
		// minimum width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		tv_empty.setCompoundDrawables(null, drawable, null, null);
		tv_empty.setCompoundDrawablePadding((int)DensityUtil.convertDpToPixels(getApplicationContext(), 20));
		tv_empty.setText(Html.fromHtml(content));
		tv_empty.setTextSize(14);
		tv_empty.setTextColor(getResources().getColor(R.color.color_grey_808080));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_empty.getLayoutParams();
		params.topMargin = (int) DensityUtil.convertDpToPixels(getApplicationContext(), 160);
		tv_empty.setLayoutParams(params);
	}
	
	/**
	 * Unlike the other overloads, this one looks up tv_empty again each time. It puts content and
	 * subContent on separate lines and adds 8 dp of extra spacing between lines.
	 */
	public void showEmptyLayout(String content,String subContent,int resId) {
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

		tv_empty = (TextView) base_empty_layout
				.findViewById(R.id.listview_empty_text);
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		tv_empty.setCompoundDrawables(null, drawable, null, null);
		tv_empty.setCompoundDrawablePadding((int)DensityUtil.convertDpToPixels(this, 20));
		tv_empty.setText(Html.fromHtml(content+"<br>"+subContent));
		tv_empty.setTextSize(14);
		tv_empty.setTextColor(getResources().getColor(R.color.color_grey_808080));
		tv_empty.setLineSpacing((int) DensityUtil.convertDpToPixels(this, 8), 1);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_empty.getLayoutParams();
		params.topMargin = (int) DensityUtil.convertDpToPixels(this, 160);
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
	 * Uses a dialog from ProgressDialogUtil rather than base_progress_layout, so it does not
	 * change which layer is visible.
	 */
	public void showProgressBar() {
		ProgressDialogUtil.showLoading(this);
	}
	public void dismissProgressBar() {
		ProgressDialogUtil.dismiss(this);
		
	}
	/**
	 * Creates a new dialog on each call and replaces the stored one; no cancel button is shown.
	 */
	public void showUploadImageDialog(String text){	
		uploadImageDialog=new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		uploadImageDialog.setTitleText(text);
		uploadImageDialog.showCancelButton(false);
		uploadImageDialog.show();
	}
	/**
	 * Requires an earlier showUploadImageDialog call, because it turns that same progress dialog
	 * into a success dialog. With isFinish, confirming closes the screen only while it is still
	 * resumed.
	 */
	public void succUploadImageDialog(String text,String comfirmText,boolean isFinish){
		if(isFinish){
			uploadImageDialog.setTitleText(text)
					.setConfirmText(comfirmText)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog){
					if (isVisible) {
						finish();
					}
				}
			}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		}else{
			uploadImageDialog.setTitleText(text)
					.setConfirmText(comfirmText)
                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		}
	}
	/**
	 * Builds a new error dialog on every call; the event handler calls it only while the screen is
	 * in front.
	 */
	public void showNetworkErrorDialog(){
		SweetAlertDialog netErrorDialog=new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
		netErrorDialog.setTitleText("网络连接错误，请检查网络!");
		netErrorDialog.setConfirmText("知道了");
		netErrorDialog.show();
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hiddenKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View focusView = this.getCurrentFocus();
			// With no focused view there is no window token to hide from, so nothing happens.
			if (focusView != null)
				imm.hideSoftInputFromWindow(focusView.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示软键盘
	 * 
	 * @param editText
	 */
	public void showSoftInput(EditText editText) {
		// The field takes focus before the toggle so that the keyboard attaches to it.
		editText.requestFocus();
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	private int getStatusBarHeight() {
		int result = 75;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each call replaces the stored snackbar with a new short one on a translucent background.
	 */
	protected void showMsg(ViewGroup parent, String text) {
		snackbar = Snackbar.make(parent, text, Snackbar.LENGTH_SHORT);
		snackbar.getView().setBackgroundColor(
				getResources().getColor(R.color.translucent));
		snackbar.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// finish() may already have unregistered this screen, so unregistering again is skipped.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	/**
	 * Opens ToLoginDialogActivity with an int extra "type" of 2.
	 */
	public void turn2LoginActivity() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		ActivityUtils.toNextActivity(BaseActionBarActivity.this,
				ToLoginDialogActivity.class, bundle);
	}
	/**
	 * 订阅EventBus
	 * 
	 * @param event
	 */
	@Subscribe
	public void onEventMainThread(MessageEvent event) {
		int type = event.getEventType();
		switch (type) {
			case VolleyNet.CODE_NETWORK_ERROR:// 网络错误
				//弹出对话框
				if (isVisible) {
					showNetworkErrorDialog();
				}
				break;
			// An expired session sends only the front screen to login, so one expiry does not open
			// a login screen for each screen in the stack.
			case VolleyNet.CODE_SESSION_EXPIRED:
				if (isVisible) {
					turn2LoginActivity();
				}
				break;
			// Event type 2000 calls reloadData without the visibility check, so screens in the
			// background reload too.
			case 2000:
				reloadData();
				break;
			default:
				break;
		}
	}
}

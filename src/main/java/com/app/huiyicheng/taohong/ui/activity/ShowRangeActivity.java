/*
 * Lists the signed-in user's specialties in a swipe-menu list, where each row has one delete
 * button. The list is reloaded from the server in every onResume, so it also refreshes after the
 * add screen returns. The manage button toggles menusClosed and sends a message to the Handler.
 * The Handler then opens or closes the row menus one position at a time, 100 ms apart, using count
 * as the shared cursor. The button stays disabled until that walk ends. Deleting a row calls the
 * server with the session id and then reloads the list.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.android.uilib.listview.swipeRecyclerView.SwipeMenu;
import com.android.uilib.listview.swipeRecyclerView.SwipeMenuCreator;
import com.android.uilib.listview.swipeRecyclerView.SwipeMenuItem;
import com.android.uilib.listview.swipeRecyclerView.SwipeMenuRecyclerView;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.UserShowRangeListModel;
import com.app.huiyicheng.taohong.model.UserShowRangeModel;
import com.app.huiyicheng.taohong.ui.adpater.ShowRangeAdapter;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;

import java.util.List;

public class ShowRangeActivity extends BaseActionBarActivity implements View.OnClickListener{
    private SwipeMenuRecyclerView swipe_recyclerview;
    private TextView tv_return1,tv_add,tv_del;
    private List<UserShowRangeModel> userShows;
    private static final int TYPE_DELETE = 1;
    /**
     * Cursor for the Handler's row-by-row walk. Opening advances it and closing moves it back, so
     * it is never reset between runs.
     */
    private int count = 0;
    /**
     * Records which direction the next press of the manage button should go. It is flipped at the
     * moment of the press, before the animation finishes.
     */
    private boolean menusClosed = true;
    private ShowRangeAdapter adapter;
    /**
     * Message 1 opens menus and message 2 closes them. Each step sends the same message again
     * after 100 ms until the bound is reached.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Nothing to animate with no rows: the button is enabled again and the rows count as
            // closed.
            if (userShows == null || userShows.size() == 0){
                menusClosed = true;
                tv_del.setEnabled(true);
                return;
            }
            // Starting from count 0, this opens positions 0 through 6 and leaves count at 7. The
            // label then changes to "取消".
            if (msg.what == 1){
                if (count <= 6){
                    swipe_recyclerview.smoothOpenMenu(count++);
                    handler.sendEmptyMessageDelayed(1,100);
                }else {
                    tv_del.setText("取消");
                    tv_del.setEnabled(true);
                }
            }else if (msg.what == 2){
                // After a full open, this closes positions 7 down to 0 and leaves count at -1. The
                // label then goes back to "管理".
                if (count >= 0){
                    swipe_recyclerview.smoothCloseMenu(count--);
                    handler.sendEmptyMessageDelayed(2,100);
                }else {
                    tv_del.setText("管理");
                    tv_del.setEnabled(true);
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_show_range);
        // The screen hides the action bar and uses its own return button, tv_return1.
        getSupportActionBar().hide();
        initView();
        initListener();
    }
    private void loadData(){
        showProgressBar();
        // The list is looked up by the user's mobile number, but the delete call below uses the
        // session id.
        UserApi.getUserShowRange(ShowRangeActivity.class.getSimpleName(), CommonUtil.getUserMobile(this), new UIDataListener<UserShowRangeListModel>() {
            @Override
            public void onSuccess(UserShowRangeListModel data) {
                if (data != null){
                    // A null list leaves the adapter and its old rows as they are.
                    userShows = data.getSpecialty();
                    if (userShows != null){
                        // The first load creates the adapter. Later loads refresh the same adapter
                        // with the new list.
                        if (adapter != null){
                            adapter.refresh(userShows);
                        }else {
                            adapter = new ShowRangeAdapter(ShowRangeActivity.this, swipe_recyclerview, userShows);
                            swipe_recyclerview.setAdapter(adapter);
                        }
                    }
                }
                dismissProgressBar();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
            }
        });
    }
    private void initListener(){
        tv_del.setOnClickListener(this);
        tv_return1.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        swipe_recyclerview.setOnMenuItemClickListener(new SwipeMenuRecyclerView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int fromViewPosition, SwipeMenu menu, int menuPosition) {
                // The tapped position indexes straight into userShows, so the rows must match the
                // list from the last load.
                delShowRange(userShows.get(fromViewPosition).getId());
                return false;
            }
        });

    }
    private void initView() {
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_return1 = (TextView) findViewById(R.id.tv_return1);
        swipe_recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.swipe_recyclerview);
        tv_del = (TextView) findViewById(R.id.tv_del);
        swipe_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                /**
                 * 添加右侧的，如果不添加，则右侧不会出现菜单
                 */
                {
                    SwipeMenuItem removeItem = new SwipeMenuItem(ShowRangeActivity.this)
                            .setType(TYPE_DELETE).setTitleSize(16).setTitle("删除")
                            .setBackground(getResources().getDrawable(R.drawable.grey_dddddd_bg))
                            .setTitleColor(ContextCompat.getColor(ShowRangeActivity.this, R.color.white))
                            .setWidth((int) DensityUtil.convertDpToPixels(ShowRangeActivity.this, 56));
                    menu.addMenuItem(removeItem);
                }
            }
        };
        swipe_recyclerview.setMenuCreator(creator);
    }

    @Override
    public void reloadData() {

    }

    /**
     * 删除擅长领域
     */
    private void delShowRange(int specialty_id){
        showProgressBar();
        // The request is keyed by the specialty id taken from the tapped row.
        UserApi.delUserShowRange(ShowRangeActivity.class.getSimpleName(), CommonUtil.getSession_id(this), specialty_id, new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissProgressBar();
                ToastUtil.showMessageShort(ShowRangeActivity.this,"删除成功");
                // The list is reloaded from the server instead of removing the row locally.
                loadData();
                // Only the label is reset here; menusClosed and count stay as they were.
                tv_del.setText("管理");
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
                ToastUtil.showMessageShort(ShowRangeActivity.this,"删除失败");
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_return1:
                finish();
                break;
            case R.id.tv_del:
                // The flag flips right away. The Handler runs the matching open or close walk and
                // then enables the button again.
                if (menusClosed){
                    menusClosed = false;
                    handler.sendEmptyMessage(1);

                }else {
                    menusClosed = true;
                    handler.sendEmptyMessage(2);
                }
                // Disabled so a second press cannot start another walk while this one is still
                // running.
                tv_del.setEnabled(false);
                break;
            case R.id.tv_add:
                ActivityUtils.toNextActivity(ShowRangeActivity.this,EditShowRangeConditionActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume covers the first display and also any return from the add screen.
        loadData();
    }
}

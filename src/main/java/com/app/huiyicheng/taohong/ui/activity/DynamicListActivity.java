/*
 * Shows a paged list of dynamics, for the mobile taken from the extras, with pull-to-refresh and
 * loading of more items at the bottom. loadData asks for a page and passes the result to the
 * main-thread handler, which either replaces the list (refresh) or appends to it (load more)
 * through DynamicIntermediary. pages holds how many pages are left and is counted down by the
 * scroll listener. When a detail screen returns with a result other than 404, only the affected
 * row is updated.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.DynamicApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.DynamicModel;
import com.app.huiyicheng.taohong.model.VMDynamicListModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.DynamicIntermediary;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicListActivity extends BaseActionBarActivity {
    /**
     * Number of the last page requested. A refresh resets it to 0 and the request pre-increments
     * it, so a refresh always asks for page 1.
     */
    private int cur_page = 0;
    private List<DynamicModel> dynamics;
    private SwipeRefreshLayout swip_refresh;
    private RecyclerViewHeaderFooterAdapter adapter;
    private FooterUtil footerUtil;
    private DynamicIntermediary intermediary;
    /**
     * Set from totalPage on each refresh and lowered once each time the list reaches the bottom.
     * For example, totalPage 3 allows loads of pages 2 and 3, and the third bottom hit shows the
     * no-more text.
     */
    private int pages;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VMDynamicListModel data = (VMDynamicListModel) msg.obj;
            dynamics = data.getDynamic();
            // what is 1 for a refresh and 0 for a load more, as set in loadData.
            switch (msg.what){
                case 0://加载更多
                    intermediary.addData(dynamics);
                    footerUtil.setLoading(false);
                    break;
                case 1://刷新
                    String totalPagess = data.getTotalPage();
                    // An empty totalPage counts as 0 pages, which shows the empty layout instead
                    // of a list.
                    pages = TextUtils.isEmpty(totalPagess)?0:Integer.valueOf(totalPagess);
                    if (pages>0) {
                        intermediary.refreshData(dynamics);
                        // The footer is added only when there is more than one page, so a single
                        // page never shows a load-more row.
                        if (pages > 1) {
                            adapter.addFooter(footerUtil.getFooterView());
                        }
                    }else{
                        showEmptyLayout("暂无数据");
                    }
                    swip_refresh.setRefreshing(false);
                    break;
            }
            // Runs for both kinds of message, so the progress bar from onCreate or a refresh is
            // always dismissed.
            dismissProgressBar();
        }
    };
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_list);
        setTitle("动态列表");
        initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            mobile = bundle.getString("mobile");
        }
        showProgressBar();
        loadData(true);
    }

    /**
     * 加载数据
     * @param isRefresh 是否刷新
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh){
            cur_page = 0;
        }
        // The page sent is cur_page after the increment: 1 after a refresh, then 2, 3 and so on
        // for each load more.
        DynamicApi.getDynamicList(DynamicListActivity.class.getSimpleName(), mobile, CommonUtil.getSession_id(this), "" + (++cur_page), new UIDataListener<VMDynamicListModel>() {
            @Override
            public void onSuccess(VMDynamicListModel data) {
                Message message = handler.obtainMessage();
                message.obj = data;
                message.what = isRefresh?1:0;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // A failed refresh shows the empty layout; a failed load more steps the page back
                // and clears the footer, so the next bottom scroll asks for that page again.
                if (isRefresh){
                    showEmptyLayout("暂无数据");
                }else{
                    cur_page--;
                    pages++;
                    footerUtil.setLoading(false);
                }
                dismissProgressBar();
            }
        });
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        swip_refresh = (SwipeRefreshLayout) findViewById(R.id.swip_refresh);
        swip_refresh.setColorSchemeResources(R.color.red,R.color.red, R.color.red, R.color.red);
        swip_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        intermediary = new DynamicIntermediary(this, new ArrayList<DynamicModel>());
        adapter = new RecyclerViewHeaderFooterAdapter(linearLayoutManager,intermediary);
        footerUtil = new FooterUtil(this);
        intermediary.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Skipped while a load is in progress, so repeated bottom events cannot send the
                // same page twice.
                if (footerUtil != null && !footerUtil.isLoading()) {
                        if (--pages>0) {
                            footerUtil.setLoading(true);
                            loadData(false);
                        }else{
                            footerUtil.tv_load_more.setText("没了更多了哦");
                        }
                }
            }
        });

    }

    @Override
    public void reloadData() {
        loadData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 results that are not 404 carry the comment_count and is_agreed extras
        // set by DynamicDetailActivity.finish.
        if (requestCode==100&&resultCode!=404){
            //点赞或评论后同步去刷新动态列表的数据。并且修改采用局部刷新的方式
            String comment_count = data.getStringExtra("comment_count");
            // The row is whatever index intermediary.detail_position holds, and only that row is
            // refreshed, not the whole list.
            int position = intermediary.detail_position;
            boolean isAdreed = data.getBooleanExtra("is_agreed",false);
            intermediary.notifyItemChanged(position,comment_count,isAdreed);
        }
    }
}

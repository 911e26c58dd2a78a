/*
 * Shows a paged, pull-to-refresh list of sign-up users for the match whose id arrives in the
 * intent extras. loadData asks MatchApi for one page and posts the result to the handler, which
 * either replaces the list (refresh) or passes the new page to the intermediary (load-more). The
 * fields pages and cur_page are shared by loadData, the handler and the bottom-scroll listener,
 * and must stay in step: cur_page is the last page requested and pages counts the pages still to
 * fetch. initView must run before loadData, because the callbacks use the views and helpers it
 * creates.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.MatchApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.GameSignUpUserModel;
import com.app.huiyicheng.taohong.model.VMGameSignUpListModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.GameSignUpIntermediary;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;

import java.util.List;

public class GameSignUpListActivity extends BaseActionBarActivity {

    private SwipeRefreshLayout swip_refresh;
    private FooterUtil footerUtil;
    /**
     * Pages still to fetch: set from the server's total on each refresh, lowered by one before
     * each load-more, and raised again if that load fails.
     */
    private int pages;
    private RecyclerViewHeaderFooterAdapter adapter;
    /**
     * Last page number requested; pages are 1-based because loadData increments this before
     * sending it.
     */
    private int cur_page = 0;
    private List<GameSignUpUserModel> userModels;
    private GameSignUpIntermediary intermediary;

    /**
     * Network callbacks hand their result to this handler, which updates the list; msg.what is 1
     * for a refresh and 0 for a load-more, as set in loadData.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            VMGameSignUpListModel data = (VMGameSignUpListModel) msg.obj;
            userModels = data.getMatch_sign_up();

            switch (msg.what){
                case 0://加载更多
                    intermediary.setDatas(userModels);
                    footerUtil.setLoading(false);

                    break;
                case 1://刷新
                    String totalPagess = data.getTotalPage();
                    // An empty total becomes 0, so no footer is added and the first bottom scroll
                    // only shows the end-of-list text.
                    pages = TextUtils.isEmpty(totalPagess)?0:Integer.valueOf(totalPagess);
                    intermediary.refresh(userModels);

                    // With a total of "3", pages is 3 and the footer is added; a total of "1" adds
                    // no footer because nothing more can load.
                    if(pages>1){
                        adapter.addFooter(footerUtil.getFooterView());
                    }
                    swip_refresh.setRefreshing(false);

                    break;
            }

            // Runs for both kinds of message, so the first-load progress bar is cleared whichever
            // path filled the list.
            dismissProgressBar();
        }
    };

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_list);
        setTitle("赛事报名人员");

        initView();
        Bundle bundle = getIntent().getExtras();
        if(null != bundle){
            id = bundle.getString("id");
        }
        showProgressBar();
        loadData(true);
    }

    private void loadData(final boolean isRefresh){
        if(isRefresh){
            // Resetting to 0 means the prefix increment below requests page 1; a load-more
            // requests the page after the last one asked for.
            cur_page = 0;
        }
        MatchApi.getSignUpUserList(GameSignUpListActivity.class.getSimpleName(), "" + ++cur_page, CommonUtil.getSession_id(this), id, new UIDataListener<VMGameSignUpListModel>() {
            @Override
            public void onSuccess(VMGameSignUpListModel data) {
                Message msg =handler.obtainMessage();
                msg.obj = data;
                // The flag is captured here so the handler can tell a refresh result from a
                // load-more result.
                msg.what = isRefresh ? 1 : 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                swip_refresh.setRefreshing(false);
                // A failed load-more steps the page back, so the next bottom scroll asks for it again.
                if(!isRefresh){
                    cur_page--;
                    // Undoes the decrement made in onBottom, so the failed page still counts as
                    // remaining.
                    pages++;
                    footerUtil.setLoading(false);
                }
                dismissProgressBar();
            }
        });
    }

    private void initView(){
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        swip_refresh = (SwipeRefreshLayout) findViewById(R.id.swip_refresh);
        //设置颜色序列
        swip_refresh.setColorSchemeResources(R.color.red, R.color.red, R.color.red,
                R.color.red);
        swip_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

               loadData(true);
            }
        });

        intermediary = new GameSignUpIntermediary(this);
        adapter = new RecyclerViewHeaderFooterAdapter(linearLayoutManager, intermediary);
        footerUtil = new FooterUtil(this);

        intermediary.setAdapter(adapter);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // The loading flag stops repeated bottom events from starting overlapping requests
                // and lowering pages more than once for one load.
                if (footerUtil != null && !footerUtil.isLoading()) {
                    // With pages = 3 after a refresh, the first bottom scroll leaves 2 and loads
                    // page 2, the second leaves 1 and loads page 3, and the third leaves 0 and
                    // shows the end text.
                    if (--pages > 0) {
                        // 加载
                        footerUtil.setLoading(true);
                        loadData(false);
                    } else {
                        footerUtil.tv_load_more.setText("我有底线哦～");
                    }
                }
            }
        });
    }

    @Override
    public void reloadData() {

    }

}

/*
 * Builds the home screen: a vertical list built from the home-page model and a paged popularity
 * ranking. loadData requests the home page; on success it posts the model to the handler as what 1
 * and then requests ranking page 1 with getRank(true), whose result is posted as what 2. Because
 * both go through one handler in send order, the home model is stored before the intermediary and
 * adapter are built from both. Reaching the bottom fetches further pages with getRank(false),
 * which append to the existing intermediary. Pull-to-refresh resets the page counter and starts
 * over.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.HomePageApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.BaseUserModel;
import com.app.huiyicheng.taohong.model.TowHotRankListModel;
import com.app.huiyicheng.taohong.model.VMHomePageModel;
import com.app.huiyicheng.taohong.model.VMTopRankModel;
import com.app.huiyicheng.taohong.ui.activity.SearchActivity;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.FirstPageIntermediary;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;

import java.util.List;

/**
 * 首页
 */
public class FirstPageFragment extends BaseFragment {
    private FirstPageIntermediary intermediary;
    private RecyclerViewHeaderFooterAdapter adapter;
    private RecyclerView recylerView;
    private FooterUtil footerUtil;
    private ImageView iv_search;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VMHomePageModel vmHomePageModel;
    private String session_id;
    private LinearLayoutManager manager;
    /**
     * Pages still available: set from totalPage on the first ranking response and decremented each
     * time the list reaches the bottom.
     */
    private int pages;//总页数
    /**
     * Last item of a ranking page that had an odd count and was not the final page, held back and
     * prepended to the next page.
     */
    private BaseUserModel deal_userModel;//需要特殊处理的最后一个model
    /**
     * Bound to the looper of the thread that constructs the fragment; messages run in the order
     * sent, which keeps what 1 ahead of what 2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    vmHomePageModel = (VMHomePageModel) msg.obj;
                } else if (msg.what == 2) {
                    VMTopRankModel vmTopRankModel = (VMTopRankModel) msg.obj;
                    String totalPagess = vmTopRankModel.getTotalPage();
                    // An empty totalPage gives 0 pages. A non-numeric value throws and lands in
                    // the catch below, so the list is not built.
                    pages = !TextUtils.isEmpty(totalPagess) ? Integer.valueOf(totalPagess) : 0;
                    total_pages = pages;
                    List<BaseUserModel> userModels = vmTopRankModel.getPopularity_ranking();
                    // With totalPage 3 and 11 items on page 1, the 11th is held in deal_userModel
                    // and 10 are shown; on the final page (cur_page equals total_pages) an odd
                    // count is kept.
                    if (userModels != null && userModels.size() % 2 != 0 && cur_page != total_pages) {
                        deal_userModel = userModels.get(userModels.size() - 1);
                        userModels.remove(userModels.size() - 1);
                    }
                    TowHotRankListModel towlist = new TowHotRankListModel();
                    towlist.setTowHotRankModels(userModels);
                    // Each first-page response builds a new intermediary and adapter, replacing
                    // whatever a previous load showed.
                    intermediary = new FirstPageIntermediary(getActivity(), vmHomePageModel, towlist.getTowHotRankModels());
                    adapter = new RecyclerViewHeaderFooterAdapter(manager, intermediary);

                    intermediary.setAdapter(adapter);
                    recylerView.setAdapter(adapter);
                    // The load-more footer is added only when there is at least one page.
                    if (pages > 0) {
                        adapter.addFooter(footerUtil.getFooterView());
                    }
                    dismissProgressBar();
                    swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * fragment 布局资源
     *
     * @return 布局ID
     */
    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_firstpage;
    }

    @Override
    public void initData() {
        initView();
    }

    private void loadData() {
        showProgressBar();
        HomePageApi.getHomePage(FirstPageFragment.class.getSimpleName(), "", "", session_id,
                new UIDataListener<VMHomePageModel>() {
                    @Override
                    public void onSuccess(VMHomePageModel data) {
                        Message message = handler.obtainMessage();
                        message.obj = data;
                        message.what = 1;
                        handler.sendMessage(message);
                        // getRank's response arrives later, so clearing the held item here runs
                        // before the new page 1 is trimmed and drops anything left from an earlier
                        // load.
                        getRank(true);
                        deal_userModel = null;
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        // On failure the empty state is shown, and tapping it calls reloadData.
                        showEmptyLayout("暂无数据");
                        dismissProgressBar();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 获取排行榜数据
     */
    private void getRank(boolean isFirst) {

        // Pre-increments the shared cur_page, so after a reset to 0 the first request is page 1;
        // a failed further page steps it back.
        HomePageApi.getRankPage(FirstPageFragment.class.getSimpleName(), "" + (++cur_page), new UIDataListener<VMTopRankModel>() {
            @Override
            public void onSuccess(VMTopRankModel data) {
                if (isFirst) {
                    Message message = handler.obtainMessage();
                    message.obj = data;
                    message.what = 2;
                    handler.sendMessage(message);
                } else {
                    List<BaseUserModel> userModels = data.getPopularity_ranking();
                    if (userModels != null && deal_userModel != null) {
                        // The item held back from the previous page goes first, so 10 new items
                        // plus 1 carried gives 11, which is trimmed again unless this is the final
                        // page.
                        userModels.add(0, deal_userModel);
                        deal_userModel = null;
                    }
                    if (userModels != null && userModels.size() % 2 != 0 && cur_page != total_pages) {
                        deal_userModel = userModels.get(userModels.size() - 1);
                        userModels.remove(userModels.size() - 1);
                    }
                    TowHotRankListModel towlist = new TowHotRankListModel();
                    towlist.setTowHotRankModels(userModels);
                    intermediary.addTopRankData(towlist.getTowHotRankModels());
                    // Clearing the flag lets the next onBottom request another page.
                    footerUtil.setLoading(false);
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // The list keeps its current contents; a failed further page is asked for again on
                // the next bottom load.
                if (!isFirst) {
                    footerUtil.setLoading(false);
                    cur_page--;
                    pages++;
                }
                dismissProgressBar();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Pages requested so far and the server's total, compared to decide whether an odd page is the
     * final one.
     */
    private int cur_page = 0, total_pages;

    @Override
    public void reloadData() {
        loadData();
    }

    private void initView() {
        // Read once here and used by every later loadData, including refreshes.
        session_id = CommonUtil.getSession_id(getContext());
        iv_search = (ImageView) contentView.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toNextActivity(getContext(), SearchActivity.class);
            }
        });
        recylerView = (RecyclerView) contentView.findViewById(R.id.recylerView);
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);
        manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(manager);
        footerUtil = new FooterUtil(getContext());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//刷新数据
                // Resetting to 0 makes the next getRank request page 1.
                cur_page = 0;
                loadData();
            }
        });
        recylerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (footerUtil != null && !footerUtil.isLoading()) {//加载更多的逻辑处理
                    // With 3 pages, the first bottom drops pages to 2 and loads page 2, the next
                    // to 1 and loads page 3, and the third to 0 and shows the end-of-list text
                    // instead of requesting.
                    if ((--pages) > 0) {
                        footerUtil.setLoading(true);
                        getRank(false);
                    } else {
                        footerUtil.tv_load_more.setText("我是有底线的哦！");
                    }
                }
            }
        });
        // Starts the first load as soon as the views are wired, during BaseFragment's first
        // onStart.
        loadData();
    }
}

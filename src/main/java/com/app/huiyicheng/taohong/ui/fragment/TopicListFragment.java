/*
 * Shows a paged topic list in a RecyclerView with pull-to-refresh and load-more at the bottom.
 * initData reads the "type" argument, wires the list, adapter and footer, then loads page 1. The
 * swipe listener and reloadData also call loadData(true), and the scroll listener calls
 * loadData(false). Two fields are shared by the scroll and network callbacks: cur_page is the last
 * page asked for, and pages counts down the pages still to load. A refresh resets cur_page and
 * sets pages from the server's total, and a failed later page puts both counters back.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.TopicApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.TopicModel;
import com.app.huiyicheng.taohong.model.VMTopicListModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.TopicIntermediary;
import com.app.huiyicheng.taohong.util.FooterUtil;

import java.util.List;

/**
 * 话题列表Fragment
 */


public class TopicListFragment extends BaseFragment {
    private RecyclerView recylerView;
    private TopicIntermediary intermediary;
    private RecyclerViewHeaderFooterAdapter adapter;
    private FooterUtil footerUtil;
    private SwipeRefreshLayout swip_refresh;
    /**
     * Sent unchanged with every request; initData reads it from the fragment arguments, so the
     * fragment must be created with arguments that carry a "type" key.
     */
    private String type;
    /**
     * A successful refresh sets it from the total page count, and each bottom reach decrements it,
     * so after the first load it counts pages still to fetch rather than the total.
     */
    private int pages; //总共的页数
    /**
     * Holds the number of the last page requested; loadData increments it before sending, so 0
     * here means page 1 goes next.
     */
    private int cur_page = 0;// 默认加载第一页

    public TopicListFragment() {

    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_my_order;
    }

    @Override
    public void initData() {
        type = getArguments().getString("type");

        swip_refresh = (SwipeRefreshLayout) contentView.findViewById(R.id.swip_refresh);
        swip_refresh.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);

        recylerView = (RecyclerView) contentView.findViewById(R.id.recylerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(manager);
        intermediary = new TopicIntermediary(getContext());
        adapter = new RecyclerViewHeaderFooterAdapter(manager, intermediary);
        footerUtil = new FooterUtil(getContext());
        intermediary.setAdapter(adapter);
        recylerView.setAdapter(adapter);
        recylerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // The loading flag stops a second request for the next page from starting while
                // one is still in flight.
                if (footerUtil == null || footerUtil.isLoading())
                    return;
                // Example: a total of 3 gives pages 3. The first bottom makes it 2 and loads page
                // 2, and the second makes it 1 and loads page 3. The third makes it 0 and only
                // shows the no-more text.
                if (--pages > 0) {
                    footerUtil.setLoading(true);
                    loadData(false);
                } else {
                    footerUtil.tv_load_more.setText("没了更多了哦");
                }
            }
        });
        swip_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts the count so that the pre-increment below sends page 1.
            cur_page = 0;
        }
        showProgressBar();
        TopicApi.getTopicList(TopicListFragment.class.getSimpleName(), (++cur_page) + "", type,
                new UIDataListener<VMTopicListModel>() {
                    @Override
                    public void onSuccess(VMTopicListModel data) {
                        if (!isRefresh) {
                            // A later page only hands its rows to the intermediary and clears the
                            // loading flag. It leaves pages and the footer as the last refresh set
                            // them and does not touch the swipe spinner.
                            intermediary.setDatas(data.getActing_topic());
                            footerUtil.setLoading(false);
                        } else {
                            List<TopicModel> topicModels = data.getActing_topic();
                            if (topicModels != null && topicModels.size() > 0) {
                                String totalPagess = data.getTotalPage();
                                // An empty total becomes 0, and then the rows are not shown even
                                // though the list was non-empty.
                                pages = TextUtils.isEmpty(totalPagess) ? 0 : Integer.valueOf(totalPagess);
                                if (pages != 0)
                                    intermediary.refresh(data.getActing_topic());
                                // With a single page no footer is added, so the no-more text set
                                // on a bottom reach has nowhere to appear.
                                if (pages > 1) {
                                    adapter.addFooter(footerUtil.getFooterView());
                                }
                            } else {
                                showEmptyLayout("暂无数据");
                            }

                            // Only the refresh path stops the swipe spinner here; the load-more
                            // path leaves it alone.
                            swip_refresh.setRefreshing(false);
                        }
                        dismissProgressBar();
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        // The empty layout appears only when a refresh fails. A failed later page
                        // leaves the current rows in place and is asked for again on the next
                        // bottom load.
                        if (isRefresh) {
                            showEmptyLayout("暂无数据");
                        } else {
                            footerUtil.setLoading(false);
                            cur_page--;
                            pages++;
                        }
                        dismissProgressBar();
                        swip_refresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void reloadData() {
        loadData(true);
    }
}

/*
 * Lists the user's orders of one type, with pull-to-refresh and page-by-page loading at the
 * bottom. A swipe, reloadData and the first load all call loadData(true), which restarts at page 1
 * and re-reads the page total; the scroll listener calls loadData(false) for each later page. The
 * centre progress bar is shown only before the first load. Both callbacks stop the swipe spinner
 * and dismiss the progress bar, so whichever indicator was showing goes away when the reply
 * arrives.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.VMOrderListModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.OrderIntermediary;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;

public class OrderListFragment extends BaseFragment {

    private RecyclerView recylerView;
    private RecyclerViewHeaderFooterAdapter adapter;
    private OrderIntermediary intermediary;
    private SwipeRefreshLayout swip_refresh;
    private int type;
    private int pages;
    private FooterUtil footerUtil;
    private String session_id;
    private int cur_page = 0;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_my_order;
    }

    @Override
    public void initData() {
        // A missing "type" argument reads as 0; the value is passed to both the intermediary and
        // the order request.
        type = getArguments().getInt("type");
        session_id = CommonUtil.getSession_id(getContext());
        swip_refresh = (SwipeRefreshLayout) contentView.findViewById(R.id.swip_refresh);
        // The same colour is given four times, so the spinner stays red through its whole colour
        // cycle.
        swip_refresh.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);
        recylerView = (RecyclerView) contentView.findViewById(R.id.recylerView);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(manager);
        intermediary = new OrderIntermediary(getContext(), type);
        adapter = new RecyclerViewHeaderFooterAdapter(manager, intermediary);
        footerUtil = new FooterUtil(getContext());
        intermediary.setAdapter(adapter);
        recylerView.setAdapter(adapter);
        recylerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (footerUtil != null && !footerUtil.isLoading()) {
                    // pages counts what is left: a total of 2 drops to 1 on the first bottom
                    // event, which loads page 2, and the next event drops it to 0 and shows the
                    // end text instead.
                    if (--pages > 0) {
                        footerUtil.setLoading(true);
                        loadData(false);
                    } else {
                        footerUtil.tv_load_more.setText("没了更多了哦");
                    }
                }
            }
        });
        swip_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // Only the first load shows the centre progress bar; a swipe relies on its own spinner.
        showProgressBar();
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            // ++cur_page below then asks for page 1; a later page uses the value left by the
            // previous request.
            cur_page = 0;
        }
        UserApi.getUserOrder(MySignUpFragment.class.getSimpleName(), session_id, "" + ++cur_page, type, new UIDataListener<VMOrderListModel>() {
            @Override
            public void onSuccess(VMOrderListModel data) {
                if (!isRefresh) {
                    intermediary.setDatas(data.getOrder());
                    footerUtil.setLoading(false);
                } else {
                    String totalPagess = data.getTotalPage();
                    // A blank total is taken as zero, which shows the empty layout instead of the
                    // list.
                    pages = TextUtils.isEmpty(totalPagess) ? 0 : Integer.valueOf(totalPagess);
                    if (pages > 0) {
                        intermediary.refresh(data.getOrder());
                        if (Integer.parseInt(totalPagess) > 1) {
                            adapter.addFooter(footerUtil.getFooterView());
                        }
                    } else {
                        showEmptyLayout("暂无数据");
                    }
                }
                // Stops the spinner on every reply, whether or not the refresh came from a swipe.
                swip_refresh.setRefreshing(false);
                dismissProgressBar();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // A failed next-page load clears the footer loading flag and steps the page counters
                // back, so the next bottom load asks for that page again.
                if (isRefresh) showEmptyLayout("暂无数据");
                else {
                    footerUtil.setLoading(false);
                    cur_page--;
                    pages++;
                }
                swip_refresh.setRefreshing(false);
                dismissProgressBar();
            }
        });
    }

    @Override
    public void reloadData() {
        loadData(true);
    }
}

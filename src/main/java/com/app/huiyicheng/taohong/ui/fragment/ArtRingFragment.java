/*
 * Shows the paged list of latest dynamics in a RecyclerView, with pull-to-refresh and load-more
 * when the list is scrolled to the bottom. loadData is the single entry point. A refresh resets to
 * page 1, replaces the rows and reads the total page count; a bottom load fetches the next page
 * and appends it. The page number cur_page and the remaining-page counter pages are shared between
 * the scroll listener and the response callbacks, and a failed page load rolls both back.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.content.Intent;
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

/**
 * 最新动态
 */
public class ArtRingFragment extends BaseFragment {

    /**
     * Holds the last requested page. loadData pre-increments it, so a refresh sets it to 0 and
     * then requests "1".
     */
    private int cur_page = 0;
    private DynamicIntermediary intermediary;
    private RecyclerViewHeaderFooterAdapter adapter;
    private FooterUtil footerUtil;
    private SwipeRefreshLayout swip_refresh;
    private String session_id;
    /**
     * Counts the pages still available: it is set from the total on refresh and decremented on
     * each bottom load. With a total of 3, the first two bottom events load pages 2 and 3 (counter
     * 2, then 1), and the third shows the end message.
     */
    private int pages;
    private List<DynamicModel> dynamics;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_art_ring;
    }

    @Override
    public void initData() {
        session_id = CommonUtil.getSession_id(getContext());
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recylerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        /*下拉刷新*/
        swip_refresh = (SwipeRefreshLayout) contentView.findViewById(R.id.swip_refresh);
        swip_refresh.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);
        swip_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        // The intermediary starts empty and is given the adapter so it can notify it when rows
        // change.
        intermediary = new DynamicIntermediary(getActivity(),new ArrayList<DynamicModel>());
        adapter = new RecyclerViewHeaderFooterAdapter(linearLayoutManager, intermediary);
        footerUtil = new FooterUtil(getContext());
        intermediary.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {

                // The isLoading guard keeps one page request in flight, so repeated bottom events
                // during a load neither request nor decrement the counter.
                if (footerUtil != null && !footerUtil.isLoading()) {
                    if (--pages > 0) {
                        footerUtil.setLoading(true);
                        loadData(false);
                    } else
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
        // The first load is done as a refresh, so it also reads the page total and may add the
        // footer.
        loadData(true);
    }

    private void  loadData( final boolean isRefresh) {
        if (isRefresh) {
            cur_page = 0;
        }
        DynamicApi.getAllDynamicList(ArtRingFragment.class.getSimpleName(), session_id, "" + (++cur_page), new UIDataListener<VMDynamicListModel>() {
            @Override
            public void onSuccess(VMDynamicListModel data) {

                try {
                    dynamics = data.getDynamic();
                    if (!isRefresh) {
                        intermediary.addData(dynamics);
                        footerUtil.setLoading(false);
                        dismissProgressBar();

                    } else {
                        // An empty total becomes 0; a non-numeric total throws
                        // NumberFormatException, which the catch below prints.
                        String totalPagess = data.getTotalPage();
                        pages = TextUtils.isEmpty(totalPagess) ? 0 : Integer.valueOf(totalPagess);
                        intermediary.refreshData(dynamics);
                        // The footer is added only when a second page exists to load.
                        if (pages > 1) {
                            adapter.addFooter(footerUtil.getFooterView());

                        }
                        swip_refresh.setRefreshing(false);

                    }
                    dismissProgressBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Only a failed refresh shows the empty layout; a failed page load clears the
                // footer's loading flag and is asked for again on the next bottom load.
                if (isRefresh)
                    showEmptyLayout("暂无数据");
                else {
                    footerUtil.setLoading(false);
                    // cur_page-- undoes the pre-increment and pages++ undoes onBottom's decrement,
                    // so both counters return to their state before the failed request.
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

    /** A dynamic opened from a row (request 100) comes back with its comment count and like, as in DynamicListActivity. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 404 skips the update; otherwise the row at detail_position gets the
        // returned comment count and like flag, which defaults to false.
        if (requestCode == 100 && resultCode != 404) {
            intermediary.notifyItemChanged(intermediary.detail_position, data.getStringExtra("comment_count"),
                    data.getBooleanExtra("is_agreed", false));
        }
    }
}

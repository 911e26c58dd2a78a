/*
 * Shows the user's followed items in a paged list backed by MyAttentionItemediary. initView reads
 * the session id, wires the RecyclerView to the header/footer adapter, then shows the progress bar
 * and loads page 1. The UIDataListener callbacks handle each response directly: a refresh replaces
 * the list and sets pages from the server's total, and a next page appends the items from
 * getFocus. pages counts down the pages still to fetch on each bottom scroll, and cur_page tracks
 * the last page requested.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.VMMyAttentionListModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.MyAttentionItemediary;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;

public class MyAttentionActivity extends BaseActionBarActivity {
    private int cur_page = 0;
    private String session_id;
    private RecyclerView recylerView;
    private RecyclerViewHeaderFooterAdapter adapter;
    private MyAttentionItemediary intermediary;
    private FooterUtil footerUtil;
    /**
     * Remaining pages, not the total; set on refresh, decremented in onBottom, and restored by one
     * after a failed next page.
     */
    private int pages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_sign_up);
        setTitle("我关注的");
        initView();
    }


    private void initView() {
        // Read before loadData runs at the end of this method, since every request needs it.
        session_id = CommonUtil.getSession_id(this);
        recylerView = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(layoutManager);
        intermediary = new MyAttentionItemediary(this);
        adapter = new RecyclerViewHeaderFooterAdapter(layoutManager, intermediary);
        footerUtil = new FooterUtil(this);
        intermediary.setAdapter(adapter);
        recylerView.setAdapter(adapter);
        recylerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (footerUtil != null && !footerUtil.isLoading()) {
                    // A total of 2 allows one more load: the first bottom scroll drops pages to 1
                    // and fetches page 2, and the next drops it to 0 and only shows the no-more
                    // text.
                    if (--pages > 0) {
                        footerUtil.setLoading(true);
                        loadData(false);
                    } else {
                        footerUtil.tv_load_more.setText("没了更多了哦");
                    }

                }
            }
        });
        // Only this first load shows the full progress bar; next pages rely on the footer's
        // loading state, though both callbacks still call dismissProgressBar.
        showProgressBar();
        loadData(true);
    }

    @Override
    public void reloadData() {

    }


    /**
     * A refresh restarts at page 1 through the reset and pre-increment; otherwise the request is
     * for the page after cur_page.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            cur_page = 0;
        }
        UserApi.getAttentionList(MyAttentionActivity.class.getSimpleName(),session_id, (++cur_page) + "", new UIDataListener<VMMyAttentionListModel>() {
            @Override
            public void onSuccess(VMMyAttentionListModel datas) {
                if (!isRefresh) {
                    intermediary.setDatas(datas.getFocus());
                    footerUtil.setLoading(false);
                } else {
                    String totalPagess = datas.getTotalPage();
                    // An empty or missing total is treated as 0 pages, which shows the empty
                    // layout instead of a list.
                    pages = !TextUtils.isEmpty(totalPagess) ? Integer.valueOf(totalPagess) : 0;
                    if (pages > 0) {
                        intermediary.refresh(datas.getFocus());
                        // The footer is added only when there is more than one page, so
                        // single-page lists have no load-more row.
                        if (Integer.parseInt(totalPagess) > 1) {
                            adapter.addFooter(footerUtil.getFooterView());
                        }
                    } else {
                        showEmptyLayout("暂无数据");
                    }
                }
                dismissProgressBar();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // A failed refresh shows the empty layout, while a failed next page keeps the
                // current items and steps the page back, so the next bottom scroll asks for it again.
                if (isRefresh) {
                    showEmptyLayout("暂无数据");
                } else {
                    cur_page--;
                    pages++;
                    footerUtil.setLoading(false);
                }
                dismissProgressBar();
            }
        });
    }
}

/*
 * Shows the user's announcements in a paged list backed by NoticeListIntermediary. initView reads
 * the session id, wires the RecyclerView to the header/footer adapter, then shows the progress bar
 * and loads page 1. A refresh response replaces the list and sets pages from the server's total,
 * and a next-page response appends the items from getAnnouncement. pages counts down the pages
 * left on each bottom scroll, paired with cur_page as the last page requested.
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
import com.app.huiyicheng.taohong.model.VMNoticelistModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.NoticeListIntermediary;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;

public class MyNoticeActivity extends BaseActionBarActivity {
    private int cur_page = 0;
    private String session_id;
    private RecyclerView recylerView;
    private NoticeListIntermediary intermediary;
    private RecyclerViewHeaderFooterAdapter adapter;
    private FooterUtil footerUtil;
    /**
     * Remaining pages rather than the total; onBottom decrements it before each load, and a failed
     * next page adds one back.
     */
    private int pages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_sign_up);
        setTitle("我的通告");
        initView();
    }


    private void initView() {
        // Must be set before the loadData call at the end of this method.
        session_id = CommonUtil.getSession_id(this);
        recylerView = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(layoutManager);
        intermediary = new NoticeListIntermediary(this);
        adapter = new RecyclerViewHeaderFooterAdapter(layoutManager, intermediary);
        footerUtil = new FooterUtil(this);
        intermediary.setAdapter(adapter);
        recylerView.setAdapter(adapter);
        recylerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (footerUtil != null && !footerUtil.isLoading()) {
                    // With a total of 3, two further bottom scrolls fetch pages 2 and 3, and the
                    // third finds pages at 0 and only shows the no-more text.
                    if (--pages > 0) {
                        footerUtil.setLoading(true);
                        loadData(false);
                    } else {
                        footerUtil.tv_load_more.setText("没了更多了哦");
                    }

                }
            }
        });
        // The progress bar appears only for this first load, while later pages use the footer's
        // loading flag.
        showProgressBar();
        loadData(true);
    }

    @Override
    public void reloadData() {

    }


    /**
     * A refresh resets cur_page so the pre-increment requests page 1; otherwise the page after the
     * last one is requested.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            cur_page = 0;
        }
        // Here the page number is passed before the session id, the reverse of the attention list
        // request, so any new argument must follow this signature.
        UserApi.getUserNoticeList(MyNoticeActivity.class.getSimpleName(),(++cur_page) + "", session_id, new UIDataListener<VMNoticelistModel>() {
            @Override
            public void onSuccess(VMNoticelistModel datas) {
                if (!isRefresh) {
                    intermediary.setDatas(datas.getAnnouncement());
                    footerUtil.setLoading(false);
                } else {
                    String totalPagess = datas.getTotalPage();
                    // An empty total becomes 0 pages and leads to the empty layout; for example,
                    // "1" fills the list without adding a footer.
                    pages = !TextUtils.isEmpty(totalPagess) ? Integer.valueOf(totalPagess) : 0;
                    if (pages > 0) {
                        intermediary.refresh(datas.getAnnouncement());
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
                // Only a failed refresh replaces the screen with the empty layout; a failed next
                // page steps the page back, so the next bottom scroll asks for it again.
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

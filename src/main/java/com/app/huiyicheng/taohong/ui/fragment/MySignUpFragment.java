/*
 * Shows the current user's sign-up notices of one type as a paged vertical list. initData builds
 * the list, adapter and footer, then loads page 1, and each scroll to the bottom loads the next
 * page. The scroll listener and the request callbacks share two counters: cur_page, the last page
 * requested, and pages, the number of pages still to fetch. A refresh restarts at page 1 and reads
 * the page total from the reply.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.VMMySignUpNoticeListModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.MySignUpIntermediary;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;

public class MySignUpFragment extends BaseFragment {

    private RecyclerView recylerView;
    private RecyclerViewHeaderFooterAdapter adapter;
    private MySignUpIntermediary intermediary;
    private int type;
    /**
     * Set from the reply's total on each refresh and lowered by one on each bottom event, so it
     * reaches zero once every page has been requested.
     */
    private int pages;
    private FooterUtil footerUtil;
    private String session_id;
    private int cur_page = 0;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_my_sign_up;
    }

    @Override
    public void initData() {
        // A missing "type" argument reads as 0; the value goes to both the intermediary and the
        // request.
        type = getArguments().getInt("type");
        session_id = CommonUtil.getSession_id(getContext());
        recylerView = (RecyclerView) contentView.findViewById(R.id.recylerView);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(manager);
        intermediary = new MySignUpIntermediary(getContext(), type);
        adapter = new RecyclerViewHeaderFooterAdapter(manager, intermediary);
        footerUtil = new FooterUtil(getContext());
        intermediary.setAdapter(adapter);
        recylerView.setAdapter(adapter);
        recylerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // The loading flag is set here and cleared in both callbacks, so a second bottom
                // event cannot start another request while one is in flight.
                if (footerUtil != null && !footerUtil.isLoading()) {
                    // Pre-decrement test: with a total of 3, the first bottom event leaves 2 and
                    // loads page 2, the second leaves 1 and loads page 3, and the third leaves 0
                    // and only shows the end text.
                    if (--pages > 0) {
                        footerUtil.setLoading(true);
                        loadData(false);
                    } else {
                        footerUtil.tv_load_more.setText("没了更多了哦");
                    }
                }
            }
        });
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            cur_page = 0;
        }
        showProgressBar();

        // cur_page is raised before the request is sent; a failed next page steps it (and pages)
        // back, so the next scroll asks for that page again.
        UserApi.getUserRelationNotice(MySignUpFragment.class.getSimpleName(), session_id, "" + ++cur_page, type, new UIDataListener<VMMySignUpNoticeListModel>() {

            @Override
            public void onSuccess(VMMySignUpNoticeListModel data) {
                // Later pages are handed to setDatas and clear the footer's loading flag; only a
                // refresh reads the page total.
                if (!isRefresh) {
                    intermediary.setDatas(data.getAnnouncement());
                    footerUtil.setLoading(false);
                } else {
                    String totalPagess = data.getTotalPage();
                    // A blank total counts as zero pages and shows the empty layout; the footer is
                    // added only when more than one page exists.
                    pages = TextUtils.isEmpty(totalPagess) ? 0 : Integer.valueOf(totalPagess);
                    if (pages > 0) {
                        intermediary.refresh(data.getAnnouncement());
                        if (Integer.parseInt(totalPagess) > 1) {
                            adapter.addFooter(footerUtil.getFooterView());
                        }
                    } else
                        showEmptyLayout("暂无数据");
                }
                dismissProgressBar();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                if (isRefresh)
                    showEmptyLayout("暂无数据");
                else {
                    footerUtil.setLoading(false);
                    cur_page--;
                    pages++;
                }
                dismissProgressBar();
            }
        });
    }

    @Override
    public void reloadData() {
        // Restarts from page 1, resetting cur_page and re-reading the page total.
        loadData(true);
    }
}

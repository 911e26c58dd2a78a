/*
 * Shows one category of notices in a paged list. The notice_type extra picks the title, which
 * unread flag in PreferenceManager is cleared, and the type sent to NoticeApi. loadData requests
 * the page after cur_page and posts the result to the handler, which either replaces rows or
 * appends them through MsgIntermediary and the header/footer adapter. The pages field is a
 * countdown of pages still to fetch: a refresh sets it to the server's total, and each bottom
 * scroll decrements it before asking for more. cur_page and pages must move in step, which is why
 * a failed next page undoes both.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.NoticeApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.MessageModel;
import com.app.huiyicheng.taohong.model.VMMessageListModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.MsgIntermediary;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;

import java.util.List;

/**
 * Description ：消息中心
 */

public class MsgListActivity extends BaseActionBarActivity {
    private RecyclerView recyclerView;
    private RecyclerViewHeaderFooterAdapter adapter;
    private FooterUtil footerUtil;
    private MsgIntermediary intermediray;
    /**
     * The last page number requested; 0 means nothing has been requested, and loadData
     * pre-increments it, so the first request is page 1.
     */
    private int cur_page = 0;
    /**
     * Remaining pages rather than the total: set from totalPage on refresh, decremented by
     * onBottom, and incremented back after a failed next page.
     */
    private int pages;
    /**
     * Stays 0 when the intent has no notice_type extra, in which case onCreate loads nothing.
     */
    private int type;
    private String session_id;
    private PreferenceManager preferenceManager;
    /**
     * Gets network results back onto the main thread. what == 1 is a refresh that replaces the
     * list and reads the page count; what == 0 is a next page that is appended. A null notice list
     * changes no rows; it only clears the footer of a next page and dismisses the progress bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VMMessageListModel model = (VMMessageListModel) msg.obj;
            List<MessageModel> datas = model.getNotice();
            if (datas != null) {
                switch (msg.what) {
                    case 0:
                        intermediray.setDatas(datas);
                        footerUtil.setLoading(false);
                        break;
                    case 1:
                        String totalPagess = model.getTotalPage();
                        // An empty or missing total counts as zero pages and shows the empty
                        // layout. For example, "3" gives pages = 3, fills the list and adds the
                        // footer because the total is above one.
                        pages = !TextUtils.isEmpty(totalPagess) ? Integer.valueOf(totalPagess) : 0;
                        if (pages == 0) {
                            showEmptyLayout("暂无消息");
                        } else {
                            intermediray.refresh(datas);
                            if (Integer.parseInt(totalPagess) > 1) {
                                adapter.addFooter(footerUtil.getFooterView());
                            }
                        }
                        break;

                }
            } else if (msg.what == 0) {
                footerUtil.setLoading(false);
            }
            dismissProgressBar();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messege_list);
        initView();
        preferenceManager = PreferenceManager.getInstance(this);
        session_id = CommonUtil.getSession_id(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("notice_type", 0);
            // Any nonzero type loads, but only 1, 2 and 3 set a title and clear an unread flag;
            // other values get neither.
            if (type != 0) {
                loadData(true);
                switch (type) {
                    case 1:
                        preferenceManager.setOrderNotice(false);
                        setTitle("订单消息");
                        break;
                    case 2:
                        preferenceManager.setSystemNotice(false);
                        setTitle("系统通知");
                        break;
                    case 3:
                        preferenceManager.setDynamicNotice(false);
                        setTitle("动态消息");
                        break;
                }
            }
        }
    }
    /**
     * Lets onResume skip the resume that directly follows onCreate, whose load has already
     * started.
     */
    private boolean isFirst=true;
    @Override
    protected void onResume() {
        super.onResume();
        // Only order messages (type 1) are refreshed each time the screen comes back; onCreate
        // has already loaded the first time.
        if (type == 1&&!isFirst) {
            loadData(true);
        }
        isFirst=false;
    }

    @Override
    public void reloadData() {
        // A full refresh that starts again from page 1.
        loadData(true);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        footerUtil = new FooterUtil(this);
        intermediray = new MsgIntermediary(this);
        adapter = new RecyclerViewHeaderFooterAdapter(layoutManager, intermediray);
        intermediray.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        // With a total of 3, the first bottom scroll drops pages to 2 and loads page 2, the second
        // drops it to 1 and loads page 3, and the third drops it to 0 and only shows the no-more
        // text. The isLoading check stops a second request while one is still running.
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (footerUtil != null && !footerUtil.isLoading()) {
                    if (--pages > 0) {
                        footerUtil.setLoading(true);
                        loadData(false);
                    } else {
                        footerUtil.tv_load_more.setText("没了更多了哦");
                    }

                }
            }
        });
    }

    /**
     * A refresh resets cur_page to 0 so that the pre-increment in the request asks for page 1;
     * otherwise the request asks for the page after the last one. The progress bar is shown on
     * every call, including next pages.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            cur_page = 0;
        }
        showProgressBar();
        // The page number is sent as a string, built after incrementing cur_page.
        NoticeApi.getMsgList(MsgListActivity.class.getSimpleName(),session_id, ++cur_page + "",type, new UIDataListener<VMMessageListModel>() {
            @Override
            public void onSuccess(VMMessageListModel datas) {
                // what carries the refresh flag into the handler: 1 for a refresh, which reads
                // totalPage and replaces the rows, and 0 for a next page, which appends.
                Message message = handler.obtainMessage();
                message.obj = datas;
                message.what = isRefresh ? 1 : 0;
                handler.sendMessage(message);

            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Only a failed refresh shows the empty layout; a failed next page leaves the
                // existing list in place and steps the page back, so the next bottom scroll asks
                // for it again.
                if (isRefresh) {
                    showEmptyLayout("暂无消息");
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

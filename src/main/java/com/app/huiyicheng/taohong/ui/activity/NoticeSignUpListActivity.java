/*
 * Lists the members who signed up for one announcement, in pages that load into a RecyclerView and
 * can be filtered by specialty. loadData requests a page through AnnouncementApi and posts the
 * result to the handler, which either replaces the rows (refresh) or appends them (load-more). The
 * bottom-scroll listener uses the shared counters cur_page and pages to decide whether another
 * page exists. The filter popup builds a de-duplicated specialty list from the announcement
 * detail, and picking a row sets specialty_type and reloads from page one.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.AnnouncementApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.AddNoticeCategoryModel;
import com.app.huiyicheng.taohong.model.NoticeSignUpUserModel;
import com.app.huiyicheng.taohong.model.VMNoticeDetailModel;
import com.app.huiyicheng.taohong.model.VMNoticeSignUpModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.NoticeSignUpListIntermediray;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名的成员列表
 */
public class NoticeSignUpListActivity extends BaseActionBarActivity implements View.OnClickListener{
    private String id;//公告id
    private List<AddNoticeCategoryModel> specialtys = new ArrayList<>();
    private TextView tv_return, tv_fliter;
    private RecyclerView recyclerView;
    /**
     * Holds the last page number requested. loadData pre-increments it, so after a refresh resets
     * it to 0 the first request is for page 1.
     */
    private int cur_page = 0;
    private FooterUtil footerUtil;
    private NoticeSignUpListIntermediray intermediray;
    private RecyclerViewHeaderFooterAdapter adapter;
    /**
     * Holds how many pages are still available. A refresh sets it from totalPage, and each bottom
     * scroll decrements it before deciding whether to load.
     */
    private int pages;
    private PopupWindow popw;
    /**
     * Created on the activity's thread, so API results that are posted here update the views on
     * that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is 1 for a refresh and 0 for a load-more (see loadData). A null user list
            // changes no rows; it only clears the footer of a load-more and dismisses the
            // progress bar.
            VMNoticeSignUpModel data = (VMNoticeSignUpModel)msg.obj;
            List<NoticeSignUpUserModel> upUserModels = data.getSign_up_user();
            if(upUserModels != null){
                switch (msg.what){
                    case 0: //加载更多
                        intermediray.setDatas(upUserModels);

                        footerUtil.setLoading(false);
                        break;
                    case 1: //刷新
                        String totalPagess = data.getTotalPage();
                        // Turns the server's total into a count, for example "3" gives 3 and an
                        // empty value gives 0. A non-numeric value would throw
                        // NumberFormatException.
                        pages = !TextUtils.isEmpty(totalPagess) ? Integer.valueOf(totalPagess) : 0;
                        if(pages > 0){
                            intermediray.refresh(upUserModels);

                            // The load-more footer is added only when a second page exists.
                            if(Integer.parseInt(totalPagess) > 1) {
                                adapter.addFooter(footerUtil.getFooterView());
                            }
                        }else{
                            intermediray.refresh(upUserModels);
                            showEmptyLayout("暂无数据");
                        }
                        break;
                }
            }else if(msg.what == 0){
                footerUtil.setLoading(false);
            }
            dismissProgressBar();
        }
    };
    private VMNoticeDetailModel noticeDetailModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_sign_up_list);
        // The action bar is hidden, and tv_return acts as the back control instead.
        getSupportActionBar().hide();
        initView();
        initListener();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Without this extra, id stays null and the filter has no specialties to build from.
            noticeDetailModel = ( VMNoticeDetailModel)bundle.getSerializable("noticeDetailModel");
            if(noticeDetailModel != null)
                id = noticeDetailModel.getId();
        }

        loadData(true);
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean isRefresh){
        // Resetting here makes a refresh always ask for page 1.
        if(isRefresh){
            cur_page = 0;
        }
        showProgressBar();
        // Sends the pre-incremented page number as a string, together with the session, the
        // announcement id and the current specialty filter.
        AnnouncementApi.getSignUpNoticeList(NoticeSignUpListActivity.class.getSimpleName(), (++cur_page) + "", CommonUtil.getSession_id(this), id, specialty_type, new UIDataListener<VMNoticeSignUpModel>() {
            @Override
            public void onSuccess(VMNoticeSignUpModel data) {
                Message message = handler.obtainMessage();
                message.obj = data;
                // Tells the handler whether to replace the list or append to it.
                message.what = isRefresh ? 1 : 0;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Only a failed refresh shows the empty layout. A failed load-more steps the page
                // back, so the next bottom scroll asks for it again.
                if(isRefresh){
                    showEmptyLayout("暂无数据");
                }else{
                    cur_page--;
                    // Restores the count that onBottom decremented before it started this load.
                    pages++;
                    footerUtil.setLoading(false);
                }
                dismissProgressBar();
            }
        });
    }

    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        tv_return = (TextView) findViewById(R.id.tv_return1);
        tv_fliter = (TextView) findViewById(R.id.tv_fliter);

        footerUtil = new FooterUtil(this);
        intermediray = new NoticeSignUpListIntermediray(this);
        // The adapter wraps the intermediary, and the intermediary keeps a reference back to the
        // adapter, so both must exist before the adapter is attached.
        adapter = new RecyclerViewHeaderFooterAdapter(manager, intermediray);

        intermediray.setAdapter(adapter);

        recyclerView.setAdapter(adapter);
    }

    private void initListener(){
        tv_return.setOnClickListener(this);
        tv_fliter.setOnClickListener(this);
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // The isLoading check keeps a second request from starting while one is in flight.
                if(footerUtil != null && !footerUtil.isLoading()){
                    // For example, with pages = 3 after a refresh, the first bottom scroll leaves
                    // 2 and loads page 2. The second leaves 1 and loads page 3. The third leaves 0
                    // and shows the end-of-list text.
                    if(--pages > 0){
                        footerUtil.setLoading(true);
                        loadData(false);
                    }else{
                        footerUtil.tv_load_more.setText("我是有底线的哦！");
                    }
                }
            }
        });
    }


    /**
     * Holds the popup row the user last chose. -1 means none, 0 is the "全部" row and a value n
     * points to specialtys.get(n - 1).
     */
    private int select_id = -1;
    /**显示弹出视图*/
    private void showPopupWindow(final View view, List<AddNoticeCategoryModel> specialtys){

        ListView lv_show_range = (ListView) view.findViewById(R.id.lv_show_range);
        ViewGroup.LayoutParams layoutParams = lv_show_range.getLayoutParams();
        // With four or more entries, the list height is fixed at 220dp. Shorter lists keep the
        // height from their layout.
        if(specialtys.size() >= 4){
            layoutParams.height = DensityUtil.dp2px(this, 220);
            lv_show_range.setLayoutParams(layoutParams);
        }
        lv_show_range.setAdapter(new ShowRangeAdapter(specialtys));
        popw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popw.setTouchable(true);
        popw.setFocusable(true);
        // A background drawable is set together with outside-touchable so that a tap outside the
        // popup dismisses it.
        popw.setBackgroundDrawable(new ColorDrawable());
        popw.setOutsideTouchable(true);
        popw.showAsDropDown(tv_fliter);
        popw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() { }
        });
    }


    @Override
    public void reloadData() {

    }

    /**
     * Holds the specialty id sent with each request. The "全部" row resets it to an empty string.
     */
    private String specialty_type = "";
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_return1:
                finish();
                break;
            case R.id.tv_fliter:
                // Once the list has been built, later taps reuse it instead of rebuilding it.
                if(specialtys != null && specialtys.size() > 0){
                    showPopupWindow(LayoutInflater.from(NoticeSignUpListActivity.this).inflate(R.layout.popupwindow_fliter_sign_up, null), specialtys);
                }else{
                    List<String> sps = new ArrayList<>();
                    if(noticeDetailModel != null){
                        List<AddNoticeCategoryModel> addNoticeCategoryModels = noticeDetailModel.getSpecialty();
                        if(addNoticeCategoryModels != null){
                            specialtys.addAll(addNoticeCategoryModels);

                            //判断专业是否有重复的
                            for (int i = 0; i < addNoticeCategoryModels.size(); i++){
                                String spec_name = addNoticeCategoryModels.get(i).getSpecialty_name();
                                if(sps.contains(spec_name)){
                                    specialtys.remove(addNoticeCategoryModels.get(i));
                                }else{
                                    sps.add(spec_name);
                                }
                            }

                            // If the announcement has no specialties, no popup is shown.
                            if(specialtys.size() > 0){
                                showPopupWindow(LayoutInflater.from(NoticeSignUpListActivity.this).inflate(R.layout.popupwindow_fliter_sign_up, null), specialtys);
                            }
                        }
                    }
                }
                break;
        }
    }

    private class ShowRangeAdapter extends BaseAdapter {

        private List<AddNoticeCategoryModel> specialtys;

        public ShowRangeAdapter(List<AddNoticeCategoryModel> specialtys) {
            this.specialtys = specialtys;
        }

        @Override
        public int getCount() {
            // The count has one extra row because position 0 is the "全部" entry ahead of the
            // specialties.
            return specialtys.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                TextViewHolder holder = new TextViewHolder();
                convertView = LayoutInflater.from(NoticeSignUpListActivity.this).inflate(R.layout.popupwindow_fliter_sign_up_text, null);
                holder.tv_show_range = (TextView) convertView.findViewById(R.id.tv_show_range);
                convertView.setTag(holder);
            }
            // A reused convertView already carries its holder, so only new views inflate and tag
            // one.
            final TextViewHolder holder = (TextViewHolder) convertView.getTag();

            if(position == 0){
                holder.tv_show_range.setText("全部");
                holder.tv_show_range.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        specialty_type = "";
                        // Choosing a row records its position, closes the popup and refreshes from
                        // page 1 with the new filter.
                        select_id = position;
                        popw.dismiss();
                        loadData(true);
                    }
                });
            }else{
                final AddNoticeCategoryModel showRangeModel = specialtys.get(position - 1);
                holder.tv_show_range.setText(showRangeModel.getSpecialty_name());
                holder.tv_show_range.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        specialty_type = showRangeModel.getSpecialty_id();
                        // The specialty row is offset by one from its list index because of the
                        // "全部" row at position 0.
                        select_id = position;
                        popw.dismiss();
                        loadData(true);
                    }
                });
            }

            // select_id lives on the activity, so the chosen row stays red each time a new adapter
            // is built for the popup. The other rows are grey.
            holder.tv_show_range.setTextColor(select_id == position ? getResources().getColor(R.color.red) : getResources().getColor(R.color.grey_d8d8d8));

            return convertView;
        }

        private class TextViewHolder{
            private TextView tv_show_range;
        }
    }

}

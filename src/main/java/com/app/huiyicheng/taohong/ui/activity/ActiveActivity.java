/*
 * Shows a paged list of notices in a RecyclerView, topped by a four-item filter bar (region,
 * performance scope, sort order, filter) where each item opens a full-size PopupWindow anchored
 * under the bar. Every popup writes its choices into the one shared NoticeSearchModel; when a
 * popup closes and the model reports a change, the list reloads from page one. AnnouncementApi
 * results arrive through a UIDataListener and are passed to the Handler, which replaces or extends
 * the rows and adds a loading footer when more than one page exists. Province/city and show-range
 * lists are read from PreferenceManager as cached JSON, or fetched once through CommomApi and then
 * cached. Reaching the bottom requests the next page while total_page counts down the pages still
 * to load.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.AnnouncementApi;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.CityModel;
import com.app.huiyicheng.taohong.model.NoticeSearchModel;
import com.app.huiyicheng.taohong.model.ProvinceListModel;
import com.app.huiyicheng.taohong.model.ProvinceModel;
import com.app.huiyicheng.taohong.model.ShowRangeListModel;
import com.app.huiyicheng.taohong.model.ShowRangeModel;
import com.app.huiyicheng.taohong.model.VMNoticelistModel;
import com.app.huiyicheng.taohong.ui.View.WheelView;
import com.app.huiyicheng.taohong.ui.View.fliterview.FliterView;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.IRecyclerViewIntermediary;
import com.app.huiyicheng.taohong.ui.intermediary.NoticeListIntermediary;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Holds all list, paging and filter state as fields, so the inner adapters and anonymous listeners
 * read and change that state directly instead of passing it around.
 */
public class ActiveActivity extends BaseActionBarActivity {
    private FliterView header;
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private PopupWindow popw;
    private AnimAdapter adapter;
    private NoticeListIntermediary intermediary;
    private PreferenceManager preferenceManager;
    private RadioGroup radioGroup_sex;
    private TextView tv_time_start, tv_time_end;
    /**
     * Ids of the show-range items ticked in the role grid. RoleAdapter edits this list in place,
     * and the dismiss action for popup index 2 hands it to the search model.
     */
    private List<String> selects_specity = new ArrayList<>();
    private FooterUtil footerUtil;
    private ListView lv_province;
    private ListView lv_city;
    /**
     * Stays null until parseCityList runs. initListener uses the null check to choose between
     * fetching city data and showing it, and ProvinceAdapter dereferences this list, so showCity
     * must not run before a parse.
     */
    private List<ProvinceModel> provinceModels;
    /**
     * Text shown on header item 0 when the region popup closes; null or empty falls back to the
     * nationwide label.
     */
    private String select_city_name;
    /**
     * The most recent date-picker dialog; the picker's cancel and confirm handlers dismiss
     * whichever dialog is held here.
     */
    private AlertDialog dialog;
    /**
     * Null until loaded from cache or network; case 1 of the header listener uses that to decide
     * whether a fetch is needed first.
     */
    private List<ShowRangeModel> showRangeModels;
    /**
     * Two-digit month labels, so a wheel index equals Calendar.MONTH (zero-based) and a picked
     * month reads like "03" rather than "3".
     */
    private List<String> months = Arrays.asList("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11",
            "12");
    /**
     * Last page number requested. loadData pre-increments it, so page numbers sent to the server
     * start at 1.
     */
    private int current_page = 0;
    /**
     * Set from the server's page count on each refresh, then lowered by one on every bottom hit.
     * With 3 pages: after the refresh it is 3; the first bottom hit makes 2 and loads page 2, the
     * next makes 1 and loads page 3, and the third makes 0 and shows the end-of-list text.
     */
    private int total_page = 0;
    /**
     * Carries every filter criterion plus the current page, and is the object sent with each list
     * request; all popups write into this one instance.
     */
    private NoticeSearchModel noticeSearchModel = new NoticeSearchModel();
    // what == 1: first page after a refresh, what == 0: next page appended
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VMNoticelistModel noticelistModel = (VMNoticelistModel) msg.obj;
            if (msg.what == 0) {
                intermediary.setDatas(noticelistModel.getAnnouncement());
                footerUtil.setLoading(false);
            } else {
                // Only a refresh reads the page count. Integer.parseInt throws if the server sends
                // a non-numeric value.
                total_page = Integer.parseInt(noticelistModel.getTotalPage());
                intermediary.refresh(noticelistModel.getAnnouncement());
                // With a single page no footer is attached, because there is nothing more to load.
                if (total_page > 1)
                    adapter.addFooter(footerUtil.getFooterView());

            }
            // Closes the progress indicator that loadData opened, on both the refresh path and the
            // next-page path.
            dismissProgressBar();
        }
    };
    /**
     * Label of the chosen sort option. showSmart compares each option's text to it to pick the
     * highlighted one, and the dismiss action for index 3 copies it to header item 2; it starts
     * equal to the header's initial sort label.
     */
    private String select_rank_style = "智能排序";
    /**
     * Province names in server order, filled by parseCityList.
     */
    private List<String> provinces = new ArrayList<>();
    /**
     * Maps a province name to its city names, filled together with provinces.
     */
    private HashMap<String, List<String>> cityMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners are attached to header and
        // recyclerView. loadData runs last, because the handler it triggers uses intermediary,
        // adapter and footerUtil.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        preferenceManager = PreferenceManager.getInstance(this);
        inflater = LayoutInflater.from(this);
        setToolBar();
        initView();
        initListener();
        loadData(true);
    }

    /**
     * Wires the filter bar and the scroll handling. Only one popup is open at a time: an open
     * popup is dismissed before another opens, and that dismissal runs its own dismiss action,
     * which may reload the list.
     */
    private void initListener() {
        header.setListener(new FliterView.OnItemClickListener() {
            @Override
            public void onClick(int index, TextView view) {
                if (popw != null && popw.isShowing()) {
                    popw.dismiss();
                }

                switch (index) {
                    case 0:
                        // On the first tap getCityList loads the data, and parseCityList then
                        // opens the popup itself; later taps reuse the parsed provinces.
                        if(provinceModels == null) {
                            getCityList();
                        }else {
                            showCity();
                        }
                        break;
                    case 1:
                        // Same pattern for the scope grid: loadRoleInfo opens the popup once data
                        // is available.
                        if(showRangeModels != null) {
                            showRole(showRangeModels);
                        }else {
                            loadRoleInfo();
                        }
                        break;
                    case 2:
                        showSmart();
                        break;
                    case 3:
                        showFliter();
                        break;
                }
            }
        });

        // Handles paging on reaching the bottom and tracks scroll direction for the row
        // animations.
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // isLoading blocks a second next-page request while one is in flight; the handler
                // or onFailure clears it.
                if (footerUtil == null || footerUtil.isLoading()) {
                    return;
                }
                total_page--;
                if (total_page > 0) {
                    footerUtil.setLoading(true);
                    loadData(false);
                } else {
                    // Reached once total_page has counted down to zero, so the footer shows the
                    // end-of-list text instead of sending a request.
                    footerUtil.tv_load_more.setText("我是有底线的");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll (dy > 0) sets the flag to false; any other scroll sets it to
                // true. AnimAdapter reads the flag when binding rows.
                if (dy > 0) {
                    isScrollToTop = false;
                } else {
                    isScrollToTop = true;
                }
            }
        });
    }

    /**
     * Links intermediary and adapter in both directions, then adds the four header items in the
     * order 0 to 3 that the header listener's switch expects. Each item gets an up and a down
     * arrow and a red or grey text color.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recylerView);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        intermediary = new NoticeListIntermediary(this);
        adapter = new AnimAdapter(manager, intermediary);
        intermediary.setAdapter(adapter);
        recyclerView.setAdapter(adapter);

        footerUtil = new FooterUtil(this);
        header = (FliterView) findViewById(R.id.top_fliter);
        // These labels are the initial texts that the popups' dismiss actions later overwrite by
        // index (0 for region, 2 for sort).
        header.addItems("全国", getResources().getDrawable(R.drawable.xiangshang), getResources().getDrawable(R.drawable
                .xiangxia), R.color.red, R.color.text_999999);
        header.addItems("演出范畴", getResources().getDrawable(R.drawable
                .xiangshang), getResources().getDrawable(R.drawable.xiangxia), R.color.red, R.color.text_999999);
        header.addItems("智能排序", getResources().getDrawable(R.drawable.xiangshang), getResources().getDrawable(R.drawable
                .xiangxia), R.color.red, R.color.text_999999);
        header.addItems("筛选", getResources().getDrawable(R.drawable.xiangshang), getResources().getDrawable(R.drawable
                .xiangxia), R.color.red, R.color.text_999999);
    }


    private void setToolBar() {
        setTitle("活动通告");
    }

    /**
     * Scroll direction flag: true when the list last moved up or did not move, false when it moved
     * down.
     */
    private boolean isScrollToTop;

    /**
     * Adds an entry animation to every bound row; the direction depends on isScrollToTop.
     */
    private class AnimAdapter extends RecyclerViewHeaderFooterAdapter {
        public AnimAdapter(RecyclerView.LayoutManager layoutManager, IRecyclerViewIntermediary intermediary) {
            super(layoutManager, intermediary);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops a running entry animation when the row leaves the window, so a recycled view
            // does not carry a half-finished animation into its next bind.
            holder.itemView.clearAnimation();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            super.onBindViewHolder(vh, position);
            // Rows bound while scrolling up, or with no movement, use the top-entry animation;
            // rows bound while scrolling down use the bottom one.
            if (isScrollToTop) {
                vh.itemView.setAnimation(AnimationUtils.loadAnimation(LiangDianApp.getInstance()
                        .getApplicationContext(), R.anim.item_in_top_anim));
            } else {
                vh.itemView.setAnimation(AnimationUtils.loadAnimation(LiangDianApp.getInstance()
                        .getApplicationContext(), R.anim.item_in_bottom_anim));
            }
        }
    }

    @Override
    public void reloadData() {
        loadData(true);
    }

    /**
     * Requests one page of notices. A refresh resets current_page to 0, so the pre-increment below
     * sends page 1; otherwise it sends the next page. Results go to the handler, with what telling
     * it whether to replace or extend the rows.
     */
    private void loadData(final boolean isRefresh) {
        showProgressBar();
        // Cleared before the request, so any filter edit made after this point counts as a new
        // change when its popup closes.
        noticeSearchModel.setChanged(false);
        if (isRefresh) {
            current_page = 0;
        }
        // For example, with current_page 2 and isRefresh false this sends "3" and leaves
        // current_page at 3.
        noticeSearchModel.setCurrentPage("" + ++current_page);
        AnnouncementApi.getNoticeList(ActiveActivity.class.getSimpleName(), noticeSearchModel,
                new UIDataListener<VMNoticelistModel>() {

                    @Override
                    public void onSuccess(VMNoticelistModel data) {
                        Message message = handler.obtainMessage();
                        // 1 tells the handler to replace the rows and read the page count; 0 tells
                        // it to add the next page.
                        message.what = isRefresh ? 1 : 0;
                        message.obj = data;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        // Only a failed refresh shows the empty layout. A failed next page keeps
                        // the rows already shown and steps the page back, so the next bottom hit
                        // asks for it again.
                        if (isRefresh) {
                            showEmptyLayout("暂无数据");
                        } else {
                            // Both counters are restored: current_page loses the increment from
                            // this call, and total_page gets back the decrement that onBottom made
                            // before calling.
                            current_page--;
                            total_page++;
                            footerUtil.setLoading(false);
                        }
                        dismissProgressBar();
                    }
                });
    }

    /**
     * Offers three years centred on the current one: for current year Y the list is Y-1, Y, Y+1.
     * what is 0 for the start-date field and 1 for the end-date field, and selectDialog uses it to
     * choose which TextView receives the result.
     */
    private void calculateYeaers(int what) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        years.add("" + (year - 1));
        years.add("" + (year));
        years.add("" + (year + 1));
        selectDialog(years, months, what);
    }

    /**
     * Builds a year/month/day wheel dialog. The day wheel's length comes from
     * CommonUtil.getDaysByYearMonth for the selected year and month, and is rebuilt whenever the
     * month wheel changes.
     */
    private void selectDialog(List<String> years, List<String> months, final int what) {
        LinearLayout heightSelectView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout
                .dialog_loop_view, null);
        final WheelView loopView1 = (WheelView) heightSelectView.findViewById(R.id.loop_view1);
        final WheelView loopView2 = (WheelView) heightSelectView.findViewById(R.id.loop_view2);
        final WheelView loopView3 = (WheelView) heightSelectView.findViewById(R.id.loop_view3);

        TextView cancleSelect = (TextView) heightSelectView.findViewById(R.id.cancel_height);
        TextView sureSelect = (TextView) heightSelectView.findViewById(R.id.sure_height);

        loopView1.setOffset(1);
        loopView1.setItems(years);
        // Index 1 is the middle entry of the three-year list, so the current year starts selected.
        loopView1.setSeletion(1);

        // Calendar.MONTH is zero-based, so it can index months directly (2 selects "03");
        // Calendar.DATE is one-based, so 1 is subtracted to get the day index.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int date_index = Calendar.getInstance().get(Calendar.DATE) - 1;

        loopView2.setOffset(2);
        loopView2.setItems(months);
        loopView2.setSeletion(month);

        List<String> days = new ArrayList<>();
        // Integer.valueOf parses the padded labels, so "03" gives month 3.
        int day_num = CommonUtil.getDaysByYearMonth(Integer.valueOf(loopView1.getSeletedItem()),
                Integer.valueOf(loopView2.getSeletedItem()));
        for (int i = 1; i <= day_num; i++) {
            // Days are padded to two digits to match the month labels, so the final text has
            // fixed-width month and day parts.
            if (i < 10) {
                days.add("0" + i);
            } else {
                days.add("" + i);
            }
        }
        loopView3.setOffset(2);
        loopView3.setItems(days);
        loopView3.setSeletion(date_index);
        // When the month changes, the day list is rebuilt for the current year and the new month,
        // so the day wheel length follows the month.
        loopView2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                List<String> days = new ArrayList<>();
                int day_num = CommonUtil.getDaysByYearMonth(Integer.valueOf(loopView1.getSeletedItem()),
                        Integer.valueOf(loopView2.getSeletedItem()));
                for (int i = 1; i <= day_num; i++) {
                    if (i < 10) {
                        days.add("0" + i);
                    } else {
                        days.add("" + i);
                    }
                }
                loopView3.setOffset(2);
                loopView3.setItems(days);
            }
        });
        cancleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the three wheel texts with dashes in year-month-day order.
                String date = loopView1.getSeletedItem() + "-" + loopView2.getSeletedItem() + "-" +
                        loopView3.getSeletedItem();
                if (what == 0) {
                    tv_time_start.setText(date);
                } else {
                    tv_time_end.setText(date);
                }
                dialog.dismiss();
            }
        });
        // Opens the picker as a bottom dialog; the cancel and confirm handlers above close it
        // through the dialog field.
        showDialog(heightSelectView);
    }

    /**
     * Marks one sort option as chosen. It stores the label and sends the 1-based position as
     * order_by (index 2 sends "3"), turns that option red and the others grey, and then dismisses
     * the popup, whose index-3 action writes the label to header item 2.
     */
    private void checkRankStyle(List<TextView> textViews, int index) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView tv = textViews.get(i);
            if (i == index) {
                select_rank_style = tv.getText().toString();
                noticeSearchModel.setOrder_by("" + (i + 1));
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.grey_666666));
            }
        }
        popw.dismiss();
    }

    /**
     * Shows a full-size popup under the filter bar. index selects the dismiss action: 1 writes the
     * region label to header item 0, 2 copies the scope selection into the model, 3 writes the
     * sort label to header item 2, and any other value changes no header text. In every case the
     * list is reloaded if the model reports a change.
     */
    private void showPopupWindow(View view, final int index) {
        popw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        popw.setTouchable(true);
        popw.setFocusable(true);
        // Together with the focus and outside-touch settings, the empty background drawable lets
        // taps outside the popup and the back key dismiss it.
        popw.setBackgroundDrawable(new ColorDrawable());
        popw.setOutsideTouchable(true);
        popw.showAsDropDown(header);
        popw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (index) {
                    case 1:
                        TextView textView = header.getText(0);
                        textView.setText(TextUtils.isEmpty(select_city_name)?"全国":select_city_name);
                        break;
                    case 2:
                        noticeSearchModel.setSpecialty_type(selects_specity);
                        break;
                    case 3:
                        TextView tv = header.getText(2);
                        tv.setText(select_rank_style);
                        break;
                }
                // Reloads from page one only when the model reports a change, so closing a popup
                // without edits does not cause a request.
                if (noticeSearchModel.isChanged()) {
                    loadData(true);
                }

            }
        });
    }

    /**
     * Shows a dialog with the given content pinned to the bottom of the screen at full width and
     * content height. Padding is removed from the decor view so the content reaches the screen
     * edges.
     */
    private void showDialog(View contentView) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setContentView(contentView);
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Uses the city JSON cached in preferences when present. Otherwise it fetches the data, caches
     * it as JSON and parses it. On failure only the progress bar is closed, so provinceModels
     * stays null and the next tap tries again.
     */
    private void getCityList() {
        String city_info = preferenceManager.getCityInfo();
        if(city_info != null) {
            ProvinceListModel data = FrameJsonParse.parserJson2Object(city_info, ProvinceListModel
                    .class);
            parseCityList(data);
        }else {
            showProgressBar();
            CommomApi.getCityList(EditInfoActivity.class.getSimpleName(), new UIDataListener<ProvinceListModel>() {

                @Override
                public void onSuccess(ProvinceListModel data) {
                    if (data != null) {
                        preferenceManager.setCity_info(FrameJsonParse.objectToJsonString(data));
                        parseCityList(data);
                    }
                    dismissProgressBar();
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    dismissProgressBar();
                }
            });
        }

    }

    /**
     * Builds provinceModels, the provinces name list and cityMap (province name to city names),
     * then opens the region popup. It runs only while provinceModels is null, so these collections
     * are filled once per successful load.
     */
    private void parseCityList(ProvinceListModel data) {
        provinceModels = data.getProvince();
        for (int i = 0; i < provinceModels.size(); i++) {
            ProvinceModel provinceModel = provinceModels.get(i);
            String name = provinceModel.getName();
            provinces.add(name);
            List<CityModel> cityModels = provinceModel.getCity();
            List<String> citys = new ArrayList<>();
            for (int j = 0; j < cityModels.size(); j++) {
                citys.add(cityModels.get(j).getName());
            }
            cityMap.put(name, citys);
        }
        showCity();
    }

    /**
     * Same cache-or-fetch pattern as getCityList, with one difference: a network result is cached
     * and shown only when its list is non-empty, so an empty answer leaves nothing cached and the
     * next tap fetches again.
     */
    private void loadRoleInfo() {
        String showRange = preferenceManager.getShowRange();
        if(showRange != null) {
            ShowRangeListModel data = FrameJsonParse.parserJson2Object(showRange, ShowRangeListModel.class);
            showRangeModels = data.getSpecialty();
            showRole(showRangeModels);
        }else {
            showProgressBar();
            CommomApi.getShowRangeList(EditShowRangeConditionActivity.class.getSimpleName(), new UIDataListener<ShowRangeListModel>() {

                @Override
                public void onSuccess(ShowRangeListModel data) {
                    if (data != null) {
                        showRangeModels = data.getSpecialty();
                        if (showRangeModels != null && showRangeModels.size() > 0) {
                            preferenceManager.setShowRange(FrameJsonParse.objectToJsonString(data));
                            showRole(showRangeModels);
                        }
                    }
                    dismissProgressBar();
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    dismissProgressBar();
                }
            });
        }
    }

    /**
     * Builds the sort popup. The order of textViews defines each option's index, and that index
     * becomes order_by in checkRankStyle.
     */
    private void showSmart() {
        View smartView = inflater.inflate(R.layout.notice_popupwindow_smart_rank, null);
        View spcae = smartView.findViewById(R.id.space_view);
        final TextView tv_smart_rank = (TextView) smartView.findViewById(R.id.tv_smart_rank);
        final TextView tv_newest_send = (TextView) smartView.findViewById(R.id.tv_newest_send);
        final TextView tv_credit_advance = (TextView) smartView.findViewById(R.id.tv_credit_advance);
        final TextView tv_hot_most = (TextView) smartView.findViewById(R.id.tv_hot_most);
        final List<TextView> textViews = new ArrayList<>();
        textViews.add(tv_smart_rank);
        textViews.add(tv_newest_send);
        textViews.add(tv_credit_advance);
        textViews.add(tv_hot_most);
        // Highlights the option whose label matches the stored sort label, so reopening the popup
        // shows the current choice.
        if(tv_smart_rank.getText().toString().equals(select_rank_style)) {
            tv_smart_rank.setTextColor(getResources().getColor(R.color.red));
        }else {
            tv_smart_rank.setTextColor(getResources().getColor(R.color.grey_666666));
        }
        if(tv_newest_send.getText().toString().equals(select_rank_style)) {
            tv_newest_send.setTextColor(getResources().getColor(R.color.red));
        }else {
            tv_newest_send.setTextColor(getResources().getColor(R.color.grey_666666));
        }
        if(tv_credit_advance.getText().toString().equals(select_rank_style)) {
            tv_credit_advance.setTextColor(getResources().getColor(R.color.red));
        }else {
            tv_credit_advance.setTextColor(getResources().getColor(R.color.grey_666666));
        }
        if(tv_hot_most.getText().toString().equals(select_rank_style)) {
            tv_hot_most.setTextColor(getResources().getColor(R.color.red));
        }else {
            tv_hot_most.setTextColor(getResources().getColor(R.color.grey_666666));
        }
        tv_smart_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRankStyle(textViews, 0);
            }
        });

        tv_newest_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRankStyle(textViews, 1);
            }
        });

        tv_credit_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRankStyle(textViews, 2);
            }
        });

        tv_hot_most.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRankStyle(textViews, 3);
            }
        });
        // The area outside the option list closes the popup without changing the sort.
        spcae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        });
        // Index 3 makes the dismiss action copy the sort label to header item 2.
        showPopupWindow(smartView, 3);
    }

    /**
     * Builds the scope grid popup. Revert clears the shared selection and redraws the grid;
     * confirm only dismisses, and the index-2 dismiss action then puts the selection into the
     * model.
     */
    private void showRole(List<ShowRangeModel> roleModels) {
        View roleView = inflater.inflate(R.layout.popupwindow_role_grid, null);
        View spcae = roleView.findViewById(R.id.space_view);
        spcae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        });
        GridView gridView = (GridView) roleView.findViewById(R.id.gridview);
        final RoleAdapter adapter = new RoleAdapter(roleModels);
        gridView.setAdapter(adapter);
        Button btn_revert = (Button) roleView.findViewById(R.id.btn_revert);
        Button btn_sure = (Button) roleView.findViewById(R.id.btn_sure);
        btn_revert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Only the local selection and the grid change here; the model is updated when the
				// popup is dismissed.
				selects_specity.clear();
				adapter.notifyDataSetChanged();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        });
        showPopupWindow(roleView, 2);
    }

    /**
     * Builds the filter popup and fills it from the model's current sex, time range and event
     * conditions. Revert resets only the controls; confirm writes all values into the model and
     * dismisses.
     */
    private void showFliter() {
        View fliterView = inflater.inflate(R.layout.notice_popupwindow_fliter, null);
        radioGroup_sex = (RadioGroup) fliterView.findViewById(R.id.radioGroup_sex);
        tv_time_start = (TextView) fliterView.findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) fliterView.findViewById(R.id.tv_time_end);
        View spcae = fliterView.findViewById(R.id.space_view);
        Button btn_revert = (Button) fliterView.findViewById(R.id.btn_revert);
        Button btn_sure = (Button) fliterView.findViewById(R.id.btn_sure);

        final CheckBox include_food = (CheckBox) fliterView.findViewById(R.id.include_food);
        final CheckBox include_hotel_expense = (CheckBox) fliterView.findViewById(R.id.include_hotel_expense);
        final CheckBox include_travelling_expense = (CheckBox) fliterView.findViewById(R.id.include_travelling_expense);

        // Any checkbox toggle marks the model as changed, so dismissing the popup reloads the
        // list.
        include_food.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noticeSearchModel.setChanged(true);
            }
        });
        include_hotel_expense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noticeSearchModel.setChanged(true);
            }
        });
        include_travelling_expense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noticeSearchModel.setChanged(true);
            }
        });
        // A sex value of "1" checks man, "0" checks woman and any other non-null value checks
        // no-limit; null leaves the layout's default.
        String sex = noticeSearchModel.getSex();
        if(sex  != null) {
            if(sex.equals("1")) {
                radioGroup_sex.check(R.id.sex_man);
            }else if(sex.equals("0")) {
                radioGroup_sex.check(R.id.sex_woman);
            }else {
                radioGroup_sex.check(R.id.sex_no_limit);
            }
        }

        String time_start = noticeSearchModel.getBegin_time();
        String time_end = noticeSearchModel.getEnd_time();
        tv_time_start.setText(time_start == null ? "" : time_start);
        tv_time_end.setText(time_end == null ? "" : time_end);

        // The conditions are stored as comma-separated codes such as "0,2,". Because the listeners
        // above are already attached, each box restored here also marks the model as changed.
        String event_condition = noticeSearchModel.getEvent_condition();
        if(event_condition != null) {
            if(event_condition.contains("0")) {
                include_food.setChecked(true);
            }
            if(event_condition.contains("1")) {
                include_hotel_expense.setChecked(true);
            }
            if(event_condition.contains("2")) {
                include_travelling_expense.setChecked(true);
            }
        }

        spcae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        });

        // Both date fields open the year/month/day picker; 0 targets the start field and 1 the end
        // field.
        tv_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateYeaers(0);
            }
        });

        tv_time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateYeaers(1);
            }
        });

        // Resets the controls only; the model keeps its old values until confirm is pressed.
        btn_revert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                include_food.setChecked(false);
                include_hotel_expense.setChecked(false);
                include_travelling_expense.setChecked(false);
                tv_time_end.setText("");
                tv_time_start.setText("");
                radioGroup_sex.check(R.id.sex_no_limit);
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no-limit maps to "", man to "1" and woman to "0"; if no button is checked, sex
                // stays "".
                int sex_id = radioGroup_sex.getCheckedRadioButtonId();
                String sex = "";
                if(sex_id == R.id.sex_no_limit) {
                    sex = "";
                }else if(sex_id == R.id.sex_man) {
                    sex = "1";
                }else if(sex_id == R.id.sex_woman) {
                    sex = "0";
                }

                // For example, with food and travelling checked the result is "0,2,", including
                // the trailing comma, and the contains checks above read it back.
                String extra_condition = "";
                if(include_food.isChecked()) {
                    extra_condition += "0,";
                }
                if(include_hotel_expense.isChecked()) {
                    extra_condition += "1,";
                }
                if (include_travelling_expense.isChecked()) {
                    extra_condition += "2,";
                }

                String time_start = tv_time_start.getText().toString();
                String time_end = tv_time_end.getText().toString();
                noticeSearchModel.setBegin_time(time_start == null? "" : time_start);
                noticeSearchModel.setEnd_time(time_end == null? "" : time_end);
                noticeSearchModel.setSex(sex);
                noticeSearchModel.setEvent_condition(extra_condition);
                popw.dismiss();
            }
        });
        // No case in the dismiss switch handles 4, so closing this popup changes no header text
        // and only reloads if the model reports a change.
        showPopupWindow(fliterView, 4);
    }

    /**
     * Grid adapter with a "全部" cell at position 0 and the roles shifted one place after it. The
     * all flag and the shared selects_specity list decide which cells are checked.
     */
    private class RoleAdapter extends BaseAdapter {
        private List<ShowRangeModel> roleModels;
        private boolean all = false;

        public RoleAdapter(List<ShowRangeModel> roleModels) {
            this.roleModels = roleModels;
        }

        @Override
        public int getCount() {
            // One more than the role count, to make room for the "全部" cell at position 0.
            return roleModels.size() + 1;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(ActiveActivity.this, R.layout.item_role_checkbox, null);
            }
            // A recycled cell still carries its last item's listener, so it is dropped before the
            // checked state is set below.
            ((CheckBox) convertView).setOnCheckedChangeListener(null);
            if (position == 0) {
                CheckBox view = (CheckBox) convertView;
                view.setText("全部");
                if (all) {
                    view.setTextColor(getResources().getColor(R.color.red));
                    view.setChecked(true);
                } else {
                    view.setTextColor(getResources().getColor(R.color.text_999999));
                    view.setChecked(false);
                }
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking "全部" clears the specific selections and redraws the grid so the
                        // other cells show unchecked; unchecking it only clears the flag.
                        noticeSearchModel.setChanged(true);
                        if (isChecked) {
                            buttonView.setTextColor(getResources().getColor(R.color.red));
                            selects_specity.clear();
                            all = true;
                            RoleAdapter.this.notifyDataSetChanged();
                        } else {
                            all = false;
                            buttonView.setTextColor(getResources().getColor(R.color.text_999999));
                        }

                    }
                });
            } else {
                // Grid position 1 maps to role 0, because of the "全部" cell.
                final ShowRangeModel roleModel = roleModels.get(position - 1);
                final String id = roleModel.getId();
                CheckBox view = (CheckBox) convertView;
                view.setText(roleModel.getName());
                if (selects_specity.contains(id)) {
                    view.setTextColor(getResources().getColor(R.color.red));
                    view.setChecked(true);
                } else {
                    view.setTextColor(getResources().getColor(R.color.text_999999));
                    view.setChecked(false);
                }

                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        noticeSearchModel.setChanged(true);
                        if (isChecked) {
                            buttonView.setTextColor(getResources().getColor(R.color.red));
                            selects_specity.add(id);
                            // Picking a specific role turns "全部" off and redraws the grid so that
                            // cell shows unchecked.
                            if (all) {
                                all = false;
                                RoleAdapter.this.notifyDataSetChanged();
                            }
                        } else {
                            buttonView.setTextColor(getResources().getColor(R.color.text_999999));

                            if (selects_specity != null && selects_specity.size() > 0 && selects_specity
                                    .contains(id)) {
                                selects_specity.remove(id);
                            }
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Lists the cities of one province. A row is red when its id equals the model's city. A tap
     * stores the city id and name, redraws the list and closes the popup, whose index-1 action
     * puts the name on header item 0.
     */
    private class CityAdapter extends BaseAdapter {
        private List<CityModel> cityModels;

        public CityAdapter(List<CityModel> cityModels) {
            this.cityModels = cityModels;
        }

        @Override
        public int getCount() {
            return cityModels.size();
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
            if (convertView == null) {
                CityHolder holder = new CityHolder();
                convertView = LayoutInflater.from(ActiveActivity.this).inflate(R.layout.item_city_province, null);
                holder.text = (TextView) convertView.findViewById(R.id.tv_city_province);
                convertView.setTag(holder);
            }
            CityHolder holder = (CityHolder) convertView.getTag();
            final CityModel cityModel = cityModels.get(position);
            final String id = cityModel.getId();
            final String name = cityModel.getName();
            // The city id comes first in the comparison, so a null city in the model simply gives
            // the grey color.
            if(id.equals(noticeSearchModel.getCity())) {
                holder.text.setTextColor(getResources().getColor(R.color.red));
            }else {
                holder.text.setTextColor(getResources().getColor(R.color.grey_666666));
            }
            holder.text.setText(name);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeSearchModel.setCity(id);
                    select_city_name = name;
                    notifyDataSetChanged();
                    popw.dismiss();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's TextView in the view tag so recycled rows skip findViewById.
         */
        private class CityHolder {
            TextView text;
        }
    }

    private void showCity() {
        View cityView = inflater.inflate(R.layout.popupwindow_city_list, null);
        lv_province = (ListView) cityView.findViewById(R.id.lv_province);
        lv_city = (ListView) cityView.findViewById(R.id.lv_city);
        View spcae = cityView.findViewById(R.id.space_view);
        spcae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        });

        lv_province.setAdapter(new ProvinceAdapter());
        showPopupWindow(cityView, 1);
    }

    /**
     * Province list with a nationwide row at position 0 and provinces shifted one place after it.
     * It reads provinceModels directly, so it requires parseCityList to have run.
     */
    private class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return provinceModels.size() + 1;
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
            if (convertView == null) {
                ProvinceHolder holder = new ProvinceHolder();
                convertView = LayoutInflater.from(ActiveActivity.this).inflate(R.layout.item_city_province, null);
                holder.text = (TextView) convertView.findViewById(R.id.tv_city_province);
                convertView.setTag(holder);
            }
            ProvinceHolder holder = (ProvinceHolder) convertView.getTag();
            String name;
            if(position == 0) {
                name = "全国";
                // The nationwide row is highlighted when no province is set in the model (null or
                // empty).
                if (TextUtils.isEmpty(noticeSearchModel.getProvince())) {
					holder.text.setBackgroundColor(getResources().getColor(R.color.white));
					holder.text.setTextColor(getResources().getColor(R.color.red));
					holder.text.setCompoundDrawables(getResources().getDrawable(R.drawable.quanguo2), null, null, null);
                }else {
					holder.text.setBackgroundColor(getResources().getColor(R.color.white_f9f9f9));
					holder.text.setTextColor(getResources().getColor(R.color.grey_666666));
					holder.text.setCompoundDrawables(getResources().getDrawable(R.drawable.quanguo1), null, null, null);
                }
            }else {
                // A recycled row may have been the nationwide row, so its icon is removed before a
                // province name is drawn.
                holder.text.setCompoundDrawables(null, null, null, null);
                final ProvinceModel provinceModel =  provinceModels.get(position-1);
                name = provinceModel.getName();
                String id = provinceModel.getId();
                if(id.equals(noticeSearchModel.getProvince())) {
					holder.text.setBackgroundColor(getResources().getColor(R.color.white));
					holder.text.setTextColor(getResources().getColor(R.color.red));
                    // Drawing the selected province's row also fills the city list, so reopening
                    // the popup shows that province's cities without another tap.
                    lv_city.setAdapter(new CityAdapter(provinceModel.getCity()));
                }else {
					holder.text.setBackgroundColor(getResources().getColor(R.color.white_f9f9f9));
					holder.text.setTextColor(getResources().getColor(R.color.grey_666666));
                }
            }

            holder.text.setText(name);
			final String finalName = name;
			holder.text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Choosing nationwide clears both province and city and closes the popup.
						// Choosing a province clears the city, fills the city list and leaves the
						// popup open until a city is picked.
						if(position == 0) {
							select_city_name = "全国";
							noticeSearchModel.setProvince("");
							noticeSearchModel.setCity("");
							lv_city.setAdapter(null);
							popw.dismiss();
						}else {
							select_city_name = finalName;
							noticeSearchModel.setProvince(provinceModels.get(position - 1).getId());
							noticeSearchModel.setCity("");
							lv_city.setAdapter(new CityAdapter(provinceModels.get(position - 1).getCity()));
						}
						// Redraws the province list so the highlight follows the new selection.
						notifyDataSetChanged();
					}
				});
            return convertView;
        }

        private class ProvinceHolder {
            TextView text;
        }
    }
}

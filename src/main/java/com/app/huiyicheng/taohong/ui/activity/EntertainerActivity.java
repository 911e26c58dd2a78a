/*
 * Shows a paged, filterable list of performers in a RecyclerView beneath a four-tab filter header.
 * Each tab opens a full-screen PopupWindow below the header: region, performance categories, sort
 * order or detailed filters. Every popup writes its choices into one shared
 * ArtSearchConditionModel. When a popup closes, its dismiss listener copies the result into the
 * header and the model, then reloads from page one if the model reports a change. Paging goes
 * through loadData, whose network callback posts to a Handler that either replaces or appends rows
 * through ArtListIntermediary. Region and category lists are read from PreferenceManager caches
 * first and fetched only when the cache is empty.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.ArtSearchConditionModel;
import com.app.huiyicheng.taohong.model.CityModel;
import com.app.huiyicheng.taohong.model.ProvinceListModel;
import com.app.huiyicheng.taohong.model.ProvinceModel;
import com.app.huiyicheng.taohong.model.ShowRangeListModel;
import com.app.huiyicheng.taohong.model.ShowRangeModel;
import com.app.huiyicheng.taohong.model.VMArtListModel;
import com.app.huiyicheng.taohong.ui.View.WheelView;
import com.app.huiyicheng.taohong.ui.View.fliterview.FliterView;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.ArtListIntermediary;
import com.app.huiyicheng.taohong.ui.intermediary.IRecyclerViewIntermediary;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Popups, adapters and callbacks all share the activity's fields, so only one popup (popw) and one
 * date dialog (dialog) are tracked at a time, and each new one replaces the reference to the last.
 */
public class EntertainerActivity extends BaseActionBarActivity {

    private ArtSearchConditionModel oldCondition;
    /**
     * Ids of the checked performance categories. RoleAdapter adds and removes ids here, and the
     * category popup's dismiss listener passes this same list to the search model.
     */
    private List<String> selects_specity = new ArrayList<>();
    /**
     * Stays null until loaded from cache or network; tab 1 uses null to decide whether to load the
     * list before showing the grid.
     */
    private List<ShowRangeModel> showRangeModels;//角色列表
    /**
     * The single search condition that every popup edits and every loadData request sends; its
     * page number is rewritten on each request.
     */
    private ArtSearchConditionModel artSearchConditionModel = new ArtSearchConditionModel();
    private TextView tv_time_start, tv_time_end;
    private EditText tv_high_start, tv_high_end;
    /**
     * Two-digit month labels at indexes 0 to 11, which matches Calendar.MONTH, so the current
     * month can be used directly as a wheel index, e.g. MONTH 2 selects "03".
     */
    private List<String> months = Arrays.asList("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12");
    //下来菜单中的单选框
    private RadioGroup radioGroup_sex, radioGroup_is_vip;
    private LayoutInflater inflater;
    /**
     * Current popup. It is replaced each time showPopupWindow runs, and the close handlers inside
     * every popup dismiss whichever popup this refers to.
     */
    private PopupWindow popw;
    private FliterView header;
    private FooterUtil footerUtil;
    private PreferenceManager preferenceManager;
    /**
     * Null until parseCityList runs; tab 0 uses null to choose between loading the region list and
     * showing it at once.
     */
    private List<ProvinceModel> provinceModels;
    /**
     * Province names in server order, filled by parseCityList together with cityMap; both are
     * appended to, never rebuilt.
     */
    private List<String> provinces = new ArrayList<>();
    //key-省  value-省包含的市集合
    private HashMap<String, List<String>> cityMap = new HashMap<>();
    private RecyclerView recyclerView;
    private AnimAdapter adapter;
    /**
     * Number of pages requested so far. loadData resets it to 0 on refresh and increments it after
     * setting the request page, so a refresh asks for "1" and the next append asks for "2".
     */
    private int current_page = 0;
    /**
     * Remaining page budget. Each refresh sets it from the server's total, and every
     * bottom-of-list event counts it down to decide whether another page exists.
     */
    private int total_page = 0;
    private ArtListIntermediary intermediary;

    /**
     * Created with the activity, so it handles messages on the UI thread, and list and footer
     * updates from the network callback run there. what 0 appends a page and clears the footer's
     * loading flag. what 1 replaces the list, stores the total page count, and adds the load-more
     * footer only when there is more than one page.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VMArtListModel artListModel = (VMArtListModel) msg.obj;
            if (msg.what == 0) {
                intermediary.setDatas(artListModel.getUser());
                footerUtil.setLoading(false);
            } else {
                // Integer.parseInt throws on a null or non-numeric total, so a refresh response
                // needs a numeric totalPage.
                total_page = Integer.parseInt(artListModel.getTotalPage());
                intermediary.refresh(artListModel.getUser());
                if (total_page > 1) {
                    adapter.addFooter(footerUtil.getFooterView());
                }
            }
            // Both branches end by hiding the progress bar that loadData showed before the
            // request.
            dismissProgressBar();
        }
    };
    private String select_city_name;
    /**
     * True when the last scroll delta was zero or upward (dy <= 0). AnimAdapter reads it to choose
     * each row's entry animation.
     */
    private boolean isScrollToTop;
    /**
     * Label of the chosen sort option. It must equal the text of one of the sort popup's TextViews
     * for that option to be highlighted, and it is copied into header tab 2 when the sort popup
     * closes.
     */
    private String select_rank_style = "智能排序";
    /**
     * Current date-picker dialog; its cancel and confirm handlers dismiss whichever dialog this
     * refers to.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainer);
        // Preferences and the inflater are set first because the popups and cache loaders read
        // them. The views must exist before setViewListener attaches to them, and the first page
        // is requested last.
        preferenceManager = PreferenceManager.getInstance(this);
        inflater = LayoutInflater.from(this);
        setToolBar();
        initView();
        setViewListener();
        loadData(true);
    }

    private void setToolBar() {
        setTitle("演艺人员");
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adapter and intermediary refer to each other: the adapter draws rows through the
        // intermediary, and the intermediary notifies the adapter when setDatas or refresh changes
        // the rows.
        intermediary = new ArtListIntermediary(this);
        adapter = new AnimAdapter(linearLayoutManager,intermediary);
        footerUtil = new FooterUtil(this);

        intermediary.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        header = (FliterView) findViewById(R.id.top_fliter);
        // Tabs are added in the order region, category, sort, filter. Their indexes 0 to 3 are
        // what the click switch and header.getText(0) and getText(2) rely on.
        header.addItems("全国", getResources().getDrawable(R.drawable.xiangshang), getResources().getDrawable(R.drawable.xiangxia), R.color.red, R.color.text_999999);
        header.addItems("演出范畴", getResources().getDrawable(R.drawable.xiangshang), getResources().getDrawable(R.drawable.xiangxia), R.color.red, R.color.text_999999);
        header.addItems("智能排序", getResources().getDrawable(R.drawable.xiangshang), getResources().getDrawable(R.drawable.xiangxia), R.color.red, R.color.text_999999);
        header.addItems("筛选", getResources().getDrawable(R.drawable.xiangshang), getResources().getDrawable(R.drawable.xiangxia), R.color.red, R.color.text_999999);
    }

    private void setViewListener() {
        header.setListener(new FliterView.OnItemClickListener() {
            @Override
            public void onClick(int index, TextView view) {
                // Dismissing the open popup first runs its dismiss listener, so its selection is
                // applied, and a reload may start, before the next tab's popup opens.
                if (popw != null && popw.isShowing()) {
                    popw.dismiss();
                }
                switch (index) {
                    case 0:
                        // Tabs 0 and 1 load their lists lazily; the loaders call showCity or
                        // showRole themselves once data arrives, so a failed load shows no popup.
                        if (provinceModels == null) {
                            getCityList();
                        } else {
                            showCity();
                        }
                        break;
                    case 1:
                        if (showRangeModels != null) {
                            showRole(showRangeModels);
                        } else {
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

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Bottom events are ignored while a page is in flight, so reaching the bottom
                // starts at most one request at a time.
                if( footerUtil != null && !footerUtil.isLoading() ){
                    // Pre-decrement: with total_page 3 after a refresh, the first bottom event
                    // gives 2 and loads page 2, the second gives 1 and loads page 3, and the third
                    // gives 0 and shows the end-of-list text.
                    if( -- total_page > 0 ){
                        footerUtil.setLoading(true);
                        loadData(false);
                    } else {
                        footerUtil.tv_load_more.setText("我是有底线的");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
               // Scrolling down sets false; zero or upward movement sets true.
               if(dy > 0){
                   isScrollToTop = false;
               } else {
                   isScrollToTop = true;
               }
            }
        });
    }

    private void loadData(final boolean isRefresh) {
        showProgressBar();
        // A refresh restarts at page one; otherwise the page after the last requested one is asked
        // for.
        if(isRefresh){
            current_page = 0;
        }
        artSearchConditionModel.setCurrentPage(current_page + 1 + "");
        ++ current_page;
        // The changed flag is cleared before sending, so only edits made after this request can
        // trigger the next reload from a popup's dismiss listener.
        artSearchConditionModel.setChanged(false);
        UserApi.getArtList(EntertainerActivity.class.getSimpleName(), artSearchConditionModel, new UIDataListener<VMArtListModel>() {
            @Override
            public void onSuccess(VMArtListModel data) {
                Message message = handler.obtainMessage();
                // isRefresh becomes the handler's message code: 1 replaces the list, 0 appends to
                // it.
                message.what = isRefresh ? 1:0;
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Only a failed refresh shows the empty layout; a failed append leaves the current
                // rows on screen and steps the page back, so the next bottom event asks for it again.
                if(isRefresh){
                    showEmptyLayout("暂无数据");
                } else {
                    -- current_page;
                    ++ total_page;
                    footerUtil.setLoading(false);
                }
                dismissProgressBar();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void reloadData() {
        loadData(true);
    }

    /**
     * Builds the category grid popup, which uses dismiss index 2. Reset only clears the selected
     * ids and redraws. Confirm just closes the popup, and the dismiss listener hands the selection
     * to the search model.
     */
    private void showRole(List<ShowRangeModel> roleModels) {
        View roleView = inflater.inflate(R.layout.popupwindow_role_grid, null);
        // Tapping the space_view area closes the popup; every popup built here wires it the same
        // way.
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
        showPopupWindow(roleView,2);
    }

    /**
     * Region popup, dismiss index 1. Only the province column gets an adapter here;
     * ProvinceAdapter fills the city column when it draws or taps a province.
     */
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
        showPopupWindow(cityView,1);
    }

    /**
     * Kept as fields because ProvinceAdapter and its click handler swap the city column's adapter.
     */
    private ListView lv_province, lv_city;

    /**
     * Sort popup, dismiss index 3. An option is red when its text equals select_rank_style and
     * grey otherwise, so the highlight carries over each time the popup is rebuilt.
     */
    private void showSmart() {
        View smartView = inflater.inflate(R.layout.popupwindow_smart_rank, null);
        View spcae = smartView.findViewById(R.id.space_view);
        TextView tv_smart_rank = (TextView) smartView.findViewById(R.id.tv_smart_rank);
        TextView tv_newest_send = (TextView) smartView.findViewById(R.id.tv_newest_send);
        TextView tv_active_advance = (TextView) smartView.findViewById(R.id.tv_credit_advance);
        TextView tv_hot_most = (TextView) smartView.findViewById(R.id.tv_hot_most);
        // Order in this list fixes the index passed to checkRankStyle, and so the order_by value
        // that is sent.
        final List<TextView> textViews = new ArrayList<>();
        textViews.add(tv_smart_rank);
        textViews.add(tv_newest_send);
        textViews.add(tv_active_advance);
        textViews.add(tv_hot_most);
        if (tv_smart_rank.getText().toString().equals(select_rank_style)) {
            tv_smart_rank.setTextColor(getResources().getColor(R.color.red));
        } else {
            tv_smart_rank.setTextColor(getResources().getColor(R.color.grey_666666));
        }
        if (tv_newest_send.getText().toString().equals(select_rank_style)) {
            tv_newest_send.setTextColor(getResources().getColor(R.color.red));
        } else {
            tv_newest_send.setTextColor(getResources().getColor(R.color.grey_666666));
        }
        if (tv_active_advance.getText().toString().equals(select_rank_style)) {
            tv_active_advance.setTextColor(getResources().getColor(R.color.red));
        } else {
            tv_active_advance.setTextColor(getResources().getColor(R.color.grey_666666));
        }
        if (tv_hot_most.getText().toString().equals(select_rank_style)) {
            tv_hot_most.setTextColor(getResources().getColor(R.color.red));
        } else {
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
        tv_active_advance.setOnClickListener(new View.OnClickListener() {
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

        spcae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        });
        showPopupWindow(smartView,3);
    }

    /**
     * Colours the option at index red and the rest grey, remembers its label and sets order_by to
     * index plus one, e.g. index 2 gives "3". Closing the popup then lets the dismiss listener
     * copy the label into header tab 2.
     */
    private void checkRankStyle(List<TextView> textViews, int index) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView tv = textViews.get(i);
            if (i == index) {
                select_rank_style = tv.getText().toString();
                artSearchConditionModel.setOrder_by("" + (i + 1));
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.grey_666666));
            }
        }
        popw.dismiss();
    }

    /**
     * Detailed filter popup, dismiss index 4. The controls are refilled from the search model each
     * time it opens, and the model is written only when confirm is pressed; reset just clears the
     * controls.
     */
    private void showFliter() {
        View fliterView = inflater.inflate(R.layout.popupwindow_fliter, null);
        radioGroup_sex = (RadioGroup) fliterView.findViewById(R.id.radioGroup_sex);
        radioGroup_is_vip = (RadioGroup) fliterView.findViewById(R.id.radioGroup_is_vip);
        tv_time_start = (TextView) fliterView.findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) fliterView.findViewById(R.id.tv_time_end);
        tv_high_start = (EditText) fliterView.findViewById(R.id.tv_high_start);
        tv_high_end = (EditText) fliterView.findViewById(R.id.tv_high_end);
        View spcae = fliterView.findViewById(R.id.space_view);
        Button btn_revert = (Button) fliterView.findViewById(R.id.btn_revert);
        Button btn_sure = (Button) fliterView.findViewById(R.id.btn_sure);
        String sex = artSearchConditionModel.getSex();
        // A stored "1" or "0" selects a specific sex button, any other stored value selects
        // no-limit, and null leaves the layout's default choice.
        if (sex != null) {
            if (sex.equals("1")) {
                radioGroup_sex.check(R.id.sex_man);
            } else if (sex.equals("0")) {
                radioGroup_sex.check(R.id.sex_woman);
            } else {
                radioGroup_sex.check(R.id.sex_no_limit);
            }
        }
        String high_star = artSearchConditionModel.getHeight_begin();
        // Null heights and dates show as empty fields.
        tv_high_start.setText(high_star == null ? "" : high_star);
        String hight_end = artSearchConditionModel.getHeight_end();
        tv_high_end.setText(hight_end == null ? "" : hight_end);
        String time_start = artSearchConditionModel.getActivity_time_begin();
        String time_end = artSearchConditionModel.getActivity_time_end();
        tv_time_start.setText(time_start == null ? "" : time_start);
        tv_time_end.setText(time_end == null ? "" : time_end);
        String vip = artSearchConditionModel.getVip();
        // The vip group uses the same mapping as sex: "1", "0", any other value, or null for the
        // layout default.
        if (vip != null) {
            if (vip.equals("1")) {
                radioGroup_is_vip.check(R.id.is_vip);
            } else if (vip.equals("0")) {
                radioGroup_is_vip.check(R.id.not_vip);
            } else {
                radioGroup_is_vip.check(R.id.no_limit_vip);
            }
        }
        spcae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        });
        tv_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument 0 sends the picked date to the start field; 1 sends it to the end
                // field.
                calculateYeaers(0);
            }
        });
        tv_time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateYeaers(1);
            }
        });
        btn_revert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup_sex.check(R.id.sex_no_limit);
                radioGroup_is_vip.check(R.id.no_limit_vip);
                tv_time_end.setText("");
                tv_time_start.setText("");
                tv_high_end.setText("");
                tv_high_start.setText("");
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked id that matches none of the three buttons leaves the empty string, the
                // same value as no-limit.
                int sex_id = radioGroup_sex.getCheckedRadioButtonId();
                String sex = "";
                if (sex_id == R.id.sex_no_limit) {
                    sex = "";
                } else if (sex_id == R.id.sex_man) {
                    sex = "1";
                } else if (sex_id == R.id.sex_woman) {
                    sex = "0";
                }
                String vip = "";
                int vip_id = radioGroup_is_vip.getCheckedRadioButtonId();
                if (vip_id == R.id.no_limit_vip) {
                    vip = "";
                } else if (vip_id == R.id.is_vip) {
                    vip = "1";
                } else if (vip_id == R.id.not_vip) {
                    vip = "0";
                }
                String high_beigin = tv_high_start.getText().toString();
                String high_end = tv_high_end.getText().toString();
                String time_start = tv_time_start.getText().toString();
                String time_end = tv_time_end.getText().toString();
                // Heights and dates go to the model as shown in the fields, e.g. "" when a field
                // is blank.
                artSearchConditionModel.setHeight_begin(high_beigin == null ? "" : high_beigin);
                artSearchConditionModel.setHeight_end(high_end == null ? "" : high_end);
                artSearchConditionModel.setActivity_time_begin(time_start == null ? "" : time_start);
                artSearchConditionModel.setActivity_time_end(time_end == null ? "" : time_end);
                artSearchConditionModel.setVip(vip);
                artSearchConditionModel.setSex(sex);
                popw.dismiss();
            }
        });
        showPopupWindow(fliterView,4);
    }

    /**
     * Offers the previous, current and next year together with the month labels; what is passed
     * through to choose which field receives the date.
     */
    private void calculateYeaers(final int what) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        years.add(year - 1 + "");
        years.add(year + "");
        years.add(year + 1 + "");
        selectDialog(years, months, what);
    }

    private void selectDialog(List<String> years, List<String> months, final int what) {
        LinearLayout heightSelectView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_loop_view, null);
        final WheelView loopView1 = (WheelView) heightSelectView.findViewById(R.id.loop_view1);
        final WheelView loopView2 = (WheelView) heightSelectView.findViewById(R.id.loop_view2);
        final WheelView loopView3 = (WheelView) heightSelectView.findViewById(R.id.loop_view3);
        TextView cancleSelect = (TextView) heightSelectView.findViewById(R.id.cancel_height);
        TextView sureSelect = (TextView) heightSelectView.findViewById(R.id.sure_height);
        loopView1.setOffset(1);
        loopView1.setItems(years);
        // Selection 1 is the middle of the three years, which is the current year.
        loopView1.setSeletion(1);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int date_index = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        loopView2.setOffset(2);
        loopView2.setItems(months);
        // Calendar.MONTH is zero-based, which matches the index into the months list.
        loopView2.setSeletion(month);
        List<String> days = new ArrayList<>();
        // The day count comes from CommonUtil for the selected year and month. Days are
        // zero-padded to two digits, e.g. 5 becomes "05" and 12 stays "12".
        int day_num = CommonUtil.getDaysByYearMonth(Integer.valueOf(loopView1.getSeletedItem()), Integer.valueOf(loopView2.getSeletedItem()));
        for (int i = 1; i <= day_num; i++) {
            if (i < 10) {
                days.add("0" + i);
            } else {
                days.add("" + i);
            }
        }
        loopView3.setOffset(2);
        loopView3.setItems(days);
        loopView3.setSeletion(date_index);
        // Only a month change rebuilds the day list. The year wheel has no listener, so changing
        // the year keeps the current days.
        loopView2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                List<String> days = new ArrayList<>();
                int day_num = CommonUtil.getDaysByYearMonth(Integer.valueOf(loopView1.getSeletedItem()), Integer.valueOf(loopView2.getSeletedItem()));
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
                // Joins the three wheel labels with hyphens, e.g. a year, "03" and "07" give that
                // year followed by "-03-07".
                String date = loopView1.getSeletedItem() + "-" + loopView2.getSeletedItem() + "-" + loopView3.getSeletedItem();
                if (what == 0) {
                    tv_time_start.setText(date);
                } else {
                    tv_time_end.setText(date);
                }
                dialog.dismiss();
            }
        });
        showDialog(heightSelectView);
    }

    /**
     * Every popup is full-screen, focusable and anchored below the filter header. index names the
     * popup, so the dismiss listener knows which result to apply.
     */
    private void showPopupWindow(View view,final int index) {
        popw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popw.setTouchable(true);
        popw.setFocusable(true);
        // With setOutsideTouchable, a background drawable lets touches outside the content dismiss
        // the popup.
        popw.setBackgroundDrawable(new ColorDrawable());
        popw.setOutsideTouchable(true);
        popw.showAsDropDown(header);
        popw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (index){
                    case 1:
                        TextView textView = header.getText(0);
                        // An empty or null name shows the nationwide label.
                        textView.setText(TextUtils.isEmpty(select_city_name)?"全国":select_city_name);
                         break;
                    case 2:
                        // This is the only place the category selection reaches the search model,
                        // so checked categories take effect only after the popup closes.
                        artSearchConditionModel.setSpecialty_type(selects_specity);
                        break;
                    case 3:
                        TextView tv = header.getText(2);
                        tv.setText(select_rank_style);
                        break;
                }
                // A reload starts only when the model's changed flag is set. In this file the flag
                // is set only by the category checkboxes and cleared by loadData.
                if(artSearchConditionModel.getChanged()){
                    loadData(true);
                }
            }
        });
    }

    private void showDialog(View contentView) {
        // The window is adjusted after show(), once the dialog has created it. It gets bottom
        // gravity, a custom animation and background, no decor padding, and full width with
        // content height, so the picker sits at the bottom of the screen.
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

    private void getCityList() {
        // A cached JSON string skips the network. A fetched list is written back as JSON, so later
        // opens use the cache.
        String city_info = preferenceManager.getCityInfo();
        if (city_info != null) {
            ProvinceListModel data = FrameJsonParse.parserJson2Object(city_info, ProvinceListModel.class);
            parseCityList(data);
        } else {
            showProgressBar();
            CommomApi.getCityList(EditInfoActivity.class.getSimpleName(), new UIDataListener<ProvinceListModel>() {
                @Override
                public void onSuccess(ProvinceListModel data) {
                    // A null response leaves provinceModels null, so the next tap on the tab tries
                    // the fetch again.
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
     * Flattens the provinces into provinces and into cityMap keyed by province name, then opens
     * the region popup. data, its province list and each province's city list must be non-null,
     * because all of them are iterated.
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

    private void loadRoleInfo() {
        // Read through getShowRange, but a fetched list is stored through setRoleInfo.
        final String showRange = preferenceManager.getShowRange();
        if (showRange != null) {
            ShowRangeListModel data = FrameJsonParse.parserJson2Object(showRange, ShowRangeListModel.class);
            showRangeModels = data.getSpecialty();
            showRole(showRangeModels);
        } else {
            showProgressBar();
            CommomApi.getShowRangeList(EditShowRangeConditionActivity.class.getSimpleName(), new UIDataListener<ShowRangeListModel>() {
                @Override
                public void onSuccess(ShowRangeListModel data) {
                    if (data != null) {
                        showRangeModels = data.getSpecialty();
                        // The popup opens only when at least one category came back. An empty
                        // result still leaves showRangeModels non-null, so the next tap shows a
                        // grid with only the all cell.
                        if (showRangeModels != null && showRangeModels.size() > 0) {
                            preferenceManager.setRoleInfo(FrameJsonParse.objectToJsonString(data));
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
     * Province column with a nationwide row at position 0, so province i sits at position i + 1
     * and the count is one more than the list size.
     */
    private class ProvinceAdapter extends BaseAdapter {
        private class ProvinceHolder {
            TextView text;
        }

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
                convertView = LayoutInflater.from(EntertainerActivity.this).inflate(R.layout.item_city_province, null);
                holder.text = (TextView) convertView.findViewById(R.id.tv_city_province);
                convertView.setTag(holder);
            }
            ProvinceHolder holder = (ProvinceHolder) convertView.getTag();
            final String name;
            if (position == 0) {
                name = "全国";
                // The nationwide row is highlighted when no province id is set, i.e. null or
                // empty.
                if (TextUtils.isEmpty(artSearchConditionModel.getProvince())) {
                    holder.text.setBackgroundColor(getResources().getColor(R.color.white));
                    holder.text.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.red));
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(EntertainerActivity.this.getResources().getDrawable(R.drawable.quanguo2), null, null, null);
                } else {
                    holder.text.setBackgroundColor(getResources().getColor(R.color.white_f9f9f9));
                    holder.text.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.grey_666666));
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(EntertainerActivity.this.getResources().getDrawable(R.drawable.quanguo1), null, null, null);
                }
            } else {
                holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                ProvinceModel provinceModel = provinceModels.get(position - 1);
                name = provinceModel.getName();
                String id = provinceModel.getId();
                // Rows are matched by province id. A matching row also installs its cities in the
                // city column, which restores that column when the popup reopens.
                if (id.equals(artSearchConditionModel.getProvince())) {
                    holder.text.setBackgroundColor(getResources().getColor(R.color.white));
                    holder.text.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.red));
                    lv_city.setAdapter(new CityAdapter(provinceModel.getCity()));
                } else {
                    holder.text.setBackgroundColor(getResources().getColor(R.color.white_f9f9f9));
                    holder.text.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.grey_666666));
                }
            }
            holder.text.setText(name);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nationwide clears province and city and closes the popup. A province sets the
                    // province id, clears the city and shows its cities, leaving the popup open
                    // until a city is picked or it is dismissed.
                    if (position == 0) {
                        select_city_name = "全国";
                        artSearchConditionModel.setProvince("");
                        artSearchConditionModel.setCity("");
                        lv_city.setAdapter(null);
                        popw.dismiss();
                    } else {
                        select_city_name = name;
                        artSearchConditionModel.setProvince(provinceModels.get(position - 1).getId());
                        artSearchConditionModel.setCity("");
                        lv_city.setAdapter(new CityAdapter(provinceModels.get(position - 1).getCity()));
                    }
                    // Redraws so the highlight moves to the tapped row.
                    ProvinceAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * City column for one province; the row whose id equals the model's city id is drawn red.
     */
    private class CityAdapter extends BaseAdapter {
        private List<CityModel> cityModels;

        public CityAdapter(List<CityModel> cityModels) {
            this.cityModels = cityModels;
        }

        private class CityHolder {
            TextView text;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                CityHolder holder = new CityHolder();
                convertView = LayoutInflater.from(EntertainerActivity.this).inflate(R.layout.item_city_province, null);
                holder.text = (TextView) convertView.findViewById(R.id.tv_city_province);
                convertView.setTag(holder);
            }
            CityHolder holder = (CityHolder) convertView.getTag();
            CityModel cityModel = cityModels.get(position);
            final String id = cityModel.getId();
            final String name = cityModel.getName();
            if (id.equals(artSearchConditionModel.getCity())) {
                holder.text.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.red));
            } else {
                holder.text.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.grey_666666));
            }
            holder.text.setText(name);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a city stores its id, names the region tab after it and closes the
                    // popup, whose dismiss listener writes the name into tab 0.
                    artSearchConditionModel.setCity(id);
                    select_city_name = name;
                    CityAdapter.this.notifyDataSetChanged();
                    popw.dismiss();
                }
            });
            return convertView;
        }
    }

    /**
     * Category grid with an all cell at position 0, so category i sits at position i + 1. Ids in
     * selects_specity mark the checked categories, and the all flag marks the all cell.
     */
    private class RoleAdapter extends BaseAdapter {
        private List<ShowRangeModel> roleModels;
        private boolean all = false;

        public RoleAdapter(List<ShowRangeModel> roleModels) {
            this.roleModels = roleModels;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every cell, and setChecked runs before the listener is
            // attached, so drawing a cell never fires its listener.
            View view = View.inflate(EntertainerActivity.this, R.layout.item_role_checkbox, null);
            if (position == 0) {
                CheckBox view1 = (CheckBox) view;
                view1.setText("全部");
                if (all) {
                    view1.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.red));
                    view1.setChecked(true);
                } else {
                    view1.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.text_999999));
                    view1.setChecked(false);
                }

                view1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        artSearchConditionModel.setChanged(true);
                        // Checking all empties the id list and redraws to uncheck every category;
                        // unchecking it only clears the flag.
                        if (isChecked) {
                            buttonView.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.red));
                            selects_specity.clear();
                            all = true;
                            RoleAdapter.this.notifyDataSetChanged();
                        } else {
                            all = false;
                            buttonView.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.text_999999));
                        }
                    }
                });
            } else {
                ShowRangeModel roleModel = roleModels.get(position - 1);
                final String id = roleModel.getId();
                CheckBox view1 = (CheckBox) view;
                view1.setText(roleModel.getName());
                if (selects_specity.contains(id)) {
                    view1.setTextColor(getResources().getColor(R.color.red));
                    view1.setChecked(true);
                } else {
                    view1.setTextColor(getResources().getColor(R.color.text_999999));
                    view1.setChecked(false);
                }
                view1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        artSearchConditionModel.setChanged(true);
                        // Checking a category adds its id and, if all was on, turns all off and
                        // redraws; unchecking removes the id when it is present.
                        if (isChecked) {
                            buttonView.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.red));
                            selects_specity.add(id);
                            if (all) {
                                all = false;
                                RoleAdapter.this.notifyDataSetChanged();
                            }
                        } else {
                            buttonView.setTextColor(EntertainerActivity.this.getResources().getColor(R.color.text_999999));
                            if (selects_specity != null && selects_specity.size() > 0 && selects_specity.contains(id)) {
                                selects_specity.remove(id);
                            }
                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * Gives each bound row an entry animation and clears it on detach, so a recycled row does not
     * carry a running animation.
     */
    private class AnimAdapter extends RecyclerViewHeaderFooterAdapter{
        public AnimAdapter(RecyclerView.LayoutManager manager, IRecyclerViewIntermediary intermediary) {
            super(manager, intermediary);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.itemView.clearAnimation();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            super.onBindViewHolder(vh, position);

            // Rows bound while scrolling up or at rest use the top-entry animation; rows bound
            // while scrolling down use the bottom-entry one.
            if(isScrollToTop){
                vh.itemView.setAnimation(AnimationUtils.loadAnimation(LiangDianApp.getInstance().getApplicationContext(),R.anim.item_in_top_anim));
            } else {
                vh.itemView.setAnimation(AnimationUtils.loadAnimation(LiangDianApp.getInstance().getApplicationContext(),R.anim.item_in_bottom_anim));
            }
        }
    }
}

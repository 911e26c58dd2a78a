/*
 * Hosts a form for composing and publishing a notice: a theme, start and end dates picked from
 * wheel dialogs, a province and city, a detailed address, a summary, three expense checkboxes,
 * recruitment rows and up to nine photos. On creation it fetches the show-range list, and the
 * handler then adds the first recruitment row. Pressing send runs check(), which validates the
 * fields in order and fills the shared noticeModel. If photos are selected they are uploaded
 * first, and the handler calls send() once every upload has succeeded; otherwise send() runs at
 * once. Province and city data comes from a preference cache or the network and is turned into
 * parallel lists that the location wheel reads by index.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.AnnouncementApi;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.model.AddNoticeCategoryModel;
import com.app.huiyicheng.taohong.model.AddNoticeModel;
import com.app.huiyicheng.taohong.model.CityModel;
import com.app.huiyicheng.taohong.model.ProvinceListModel;
import com.app.huiyicheng.taohong.model.ProvinceModel;
import com.app.huiyicheng.taohong.model.ShowRangeListModel;
import com.app.huiyicheng.taohong.model.ShowRangeModel;
import com.app.huiyicheng.taohong.ui.View.AddNoticeShowRangeItemView;
import com.app.huiyicheng.taohong.ui.View.WheelView;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.app.huiyicheng.taohong.util.ProgressDialogUtil;
import com.app.huiyicheng.taohong.util.UpLoadImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class SendNoticeActivity extends BaseActionBarActivity implements View.OnClickListener {


    private TextView tv_add_show_range;
    private LinearLayout ll_show_range_contianer;
    private TextView tv_cancle;
    private TextView tv_send;
    protected Snackbar snackbar;
    private EditText et_theme;
    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time;
    private TextView tv_work_location;
    private EditText et_detail_location;
    private CheckBox ck_include_food;
    private CheckBox ck_include_hotel_expense;
    private CheckBox ck_include_travelling_expense;
    private EditText et_sumary;
    private TextView tv_end_time;
    private TextView tv_start_time;
    private LinearLayout root;
    private PreferenceManager preferenceManager;
    private String sign;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private UpLoadImageUtil upLoadImageUtil;
    private String session_id;
    /**
     * Full show-range models in the same order as showRanges, so a row's selected index maps
     * straight to an entry here.
     */
    private List<ShowRangeModel> showRangeModels;

    /**
     * The session id is read before the upload helper is built, because the helper is created with
     * it. loadData() runs last, after the views and listeners exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);
        getSupportActionBar().hide();
        preferenceManager = PreferenceManager.getInstance(this);
        initView();
        setViewListener();
        session_id = CommonUtil.getSession_id(this);
        upLoadImageUtil = UpLoadImageUtil.getInstance(this, SendNoticeActivity.class.getSimpleName(), session_id);
        loadData();
    }

    /**
     * Left empty; onClick reloads the show-range or city lists on demand when they are still
     * empty.
     */
    @Override
    public void reloadData() {

    }


    private void initView() {
        root = (LinearLayout) findViewById(R.id.root);
        tv_add_show_range = (TextView) findViewById(R.id.tv_add_show_range);
        ll_show_range_contianer = (LinearLayout) findViewById(R.id.ll_show_range_contianer);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_send = (TextView) findViewById(R.id.tv_send);
        et_theme = (EditText) findViewById(R.id.et_theme);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        tv_work_location = (TextView) findViewById(R.id.tv_work_location);
        et_detail_location= (EditText) findViewById(R.id.et_detail_location);
        ck_include_food = (CheckBox) findViewById(R.id.ck_include_food);
        ck_include_hotel_expense = (CheckBox) findViewById(R.id.ck_include_hotel_expense);
        ck_include_travelling_expense = (CheckBox) findViewById(R.id.ck_include_travelling_expense);
        et_sumary = (EditText) findViewById(R.id.et_sumary);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);


        // A horizontal strip whose first tile adds photos and whose other tiles show the selected
        // photos.
        recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void setViewListener() {
        tv_add_show_range.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_work_location.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        tv_send.setOnClickListener(this);

    }

    /**
     * Shows a loading dialog and requests the show-range list. On success it copies each model's
     * name into showRanges, which feeds the recruitment row spinners, and then posts message 1 so
     * the handler adds a row on the UI thread.
     */
    private void loadData() {
        ProgressDialogUtil.showLoading(this);
        CommomApi.getShowRangeList(EditShowRangeConditionActivity.class.getSimpleName(), new UIDataListener<ShowRangeListModel>() {

            @Override
            public void onSuccess(ShowRangeListModel data) {

                if (data != null) {
                    showRangeModels = data.getSpecialty();
                    if (showRangeModels != null && showRangeModels.size() > 0) {
                        for (int i = 0; i < showRangeModels.size(); i++) {
                            ShowRangeModel show = showRangeModels.get(i);
                            showRanges.add(show.getName());
                        }
                    }

                }

                // Posted even when the list came back null or empty, so a row is added either way.
                handler.sendEmptyMessage(1);
                ProgressDialogUtil.dismiss(SendNoticeActivity.this);
            }

            // On failure only the loading dialog closes and no row is added; tapping the add-range
            // button calls loadData() again.
            @Override
            public void onFailure(int errorcode, String reason) {
                ProgressDialogUtil.dismiss(SendNoticeActivity.this);
            }
        });

    }

    /**
     * Recruitment rows in the order they were added. check() walks this list, while the container
     * shows the newest row first because addView inserts at index 0.
     */
    private List<AddNoticeShowRangeItemView> views = new ArrayList<>();
    private List<String> showRanges = new ArrayList<>();
    /**
     * The bottom picker most recently created; the picker buttons dismiss whichever dialog this
     * field holds.
     */
    private AlertDialog dialog;
    /**
     * Request body filled by selectDialog (province and city ids) and by check() (everything
     * else), then serialized in send().
     */
    private AddNoticeModel noticeModel = new AddNoticeModel();
    private List<ProvinceModel> provinceModels;

    private List<AddNoticeCategoryModel> categoryModels = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                showSureCancelDialog();
                break;
            case R.id.tv_work_location:
                // Reopens the picker from already parsed provinces; otherwise getCityList() loads
                // them and opens the picker itself.
                if (provinces != null && provinces.size() > 0) {
                    selectDialog(provinces, null, null, 1);
                } else {
                    getCityList();
                }
                break;
            case R.id.tv_send:
                check();
                break;
            case R.id.rl_start_time:
                // The argument picks the target field on confirm: 2 writes the start date, 3 the
                // end date.
                calculateYeaers(2);
                break;
            case R.id.rl_end_time:
                calculateYeaers(3);
                break;
            case R.id.tv_add_show_range:
                // With no range names loaded yet, loadData() is retried, and its handler message
                // adds the row once data arrives.
                if (showRanges != null && showRanges.size() > 0) {
                    addView();
                } else {
                    loadData();
                }
                break;
        }
    }

    /**
     * Two-digit month labels; the date picker indexes this list with the zero-based Calendar
     * month.
     */
    private List<String> months = Arrays.asList("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12");

    /**
     * Builds a three-entry year list around the current year. With current year Y the list is Y-1,
     * Y, Y+1, and the date picker starts on index 1, the current year.
     */
    private void calculateYeaers(int what) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        years.add("" + (year - 1));
        years.add("" + year);
        years.add("" + (year + 1));

        selectDialog(years, months, null, what);
    }

    /**
     * Validates in a fixed order and stops at the first problem with a Snackbar message. Each
     * field is written into noticeModel right after it passes, so an early return can leave
     * earlier fields already set.
     */
    private void check() {
        String theme = et_theme.getText().toString();
        String start_time = tv_start_time.getText().toString();
        String end_time = tv_end_time.getText().toString();
        String detail_location=et_detail_location.getText().toString();
        String summary = et_sumary.getText().toString();
        String city=tv_work_location.getText().toString();


        if (TextUtils.isEmpty(theme)) {
            showMsg("主题不能为空");
            return;
        }
        noticeModel.setEvent_title(theme);

        if (TextUtils.isEmpty(start_time)) {
            showMsg("请选择开始时间");
            return;
        }

        noticeModel.setBegin_time(start_time);


        if (TextUtils.isEmpty(end_time)) {
            showMsg("请选择截止时间");
            return;
        }

        noticeModel.setEnd_time(end_time);

        // The location text is only checked for being non-empty; the province and city ids it
        // stands for were stored when the location picker was confirmed.
        if (TextUtils.isEmpty(city)) {
            showMsg("请选择工作地点");
            return;
        }

        if(TextUtils.isEmpty(detail_location)){
            showMsg("请填写详细地址");
            return;
        }

        noticeModel.setDetailed_address(detail_location);

        // The summary is optional and is sent as an empty string when blank.
        noticeModel.setEvent_content(TextUtils.isEmpty(summary) ? "" : summary);


        // Checked boxes append their code followed by a comma; for example, food and travelling
        // expense checked give "0,2,", and none checked give "".
        String event_condition = "";

        if (ck_include_food.isChecked()) {
            event_condition = event_condition + "0,";
        }
        if (ck_include_hotel_expense.isChecked()) {
            event_condition = event_condition + "1,";
        }
        if (ck_include_travelling_expense.isChecked()) {
            event_condition = event_condition + "2,";
        }


        noticeModel.setEvent_condition(event_condition);


        //检测是否填了招募人员信息
        categoryModels.clear();
        // Every row needs a chosen range (an index other than -1), a price, a sex and a count, and
        // any gap aborts the whole send. categoryModels is cleared just above, so a retry rebuilds
        // it from scratch.
        for (int i = 0; i < views.size(); i++) {
            AddNoticeShowRangeItemView view = views.get(i);

            String price = view.getPrice();
            String sex = view.getSex();
            String num = view.getNum();
            int id = view.getShowRangeSelectedId();
            if (id == -1 || TextUtils.isEmpty(price) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(num)) {
                showMsg("请完善招募人员信息");
                return;
            }

            AddNoticeCategoryModel model = new AddNoticeCategoryModel();

            // The row's selected index is a position in showRanges, which loadData built in the
            // same order as showRangeModels, so the same index yields the category id.
            model.setCategory_id(showRangeModels.get(id).getId());
            model.setNumber(num);
            model.setPrice(price);
            // The two sex labels map to "1" and "0"; any other value is sent as an empty string.
            if (sex.equals("男")) {
                model.setSex("1");
            } else if (sex.equals("女")) {
                model.setSex("0");
            } else {
                model.setSex("");
            }
            categoryModels.add(model);
        }
        noticeModel.setCategory(categoryModels);

        // Without photos the upload step is skipped and the notice is sent straight away with the
        // current fileIds.
        if(selectedPhotos.size()==0){
            showUploadImageDialog("发布中");
            noticeModel.setImages(fileIds);
            send();
            return;
        }
        // fileIds and index are reset before uploading, because the handler appends to one and
        // counts with the other as upload results arrive.
        showUploadImageDialog("发布中");
        fileIds.clear();
        index = 0;
        upLoadImageUtil.upload(selectedPhotos,handler,false);
    }

    /**
     * Creates a recruitment row over the current range names. Its delete button removes it from
     * both the container and views, so check() no longer validates it.
     */
    private void addView() {

        final AddNoticeShowRangeItemView addNoticeShowRangeItemView = new AddNoticeShowRangeItemView(SendNoticeActivity.this, showRanges);
        addNoticeShowRangeItemView.getDelTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_show_range_contianer.removeView(addNoticeShowRangeItemView);
                views.remove(addNoticeShowRangeItemView);
            }
        });
        views.add(addNoticeShowRangeItemView);

        ll_show_range_contianer.addView(addNoticeShowRangeItemView, 0);
    }


    /**
     * Builds a bottom-anchored, full-width dialog around the given view and stores it in the
     * dialog field.
     */
    private void createDialog(View contentView) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        // The window is set up after show(), because the AlertDialog installs its own layout when
        // it is first shown and a content view set earlier would be replaced.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setContentView(contentView);
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);

        // Zero padding plus MATCH_PARENT width makes the sheet span the screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks before discarding the form; confirming finishes the activity without saving anything,
     * and cancelling only closes the prompt.
     */
    public void showSureCancelDialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("确定放弃这次编辑？");
        pDialog.setCancelText("取消");

        pDialog.setConfirmText("确定");
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                dialog.dismiss();
            }
        });
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();
                SendNoticeActivity.this.finish();

            }
        });
        pDialog.show();
    }

    /**
     * Shared wheel picker. For what 1 it shows provinces from list1 and cities from
     * citiesByProvince; for 2 and 3 it shows years from list1, months from list2 and a day wheel
     * built here, and list3 is not read. The confirm button writes back according to what.
     */
    private void selectDialog(final List<String> list1, final List<String> list2, List<String> list3, final int what) {
        LinearLayout heightSelectView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_loop_view, null);
        final WheelView loopView1;
        final WheelView loopView2;
        final WheelView loopView3;
        loopView1 = (WheelView) heightSelectView.findViewById(R.id.loop_view1);
        loopView2 = (WheelView) heightSelectView.findViewById(R.id.loop_view2);
        loopView3 = (WheelView) heightSelectView.findViewById(R.id.loop_view3);


        TextView cancleSelect;
        TextView sureSelect;
        cancleSelect = (TextView) heightSelectView.findViewById(R.id.cancel_height);
        sureSelect = (TextView) heightSelectView.findViewById(R.id.sure_height);
        if (what == 1) {
            //地址选择
            loopView1.setOffset(2);
            loopView1.setItems(list1);

            // The province wheel starts on index 12, and the initial city list below is taken from
            // the same index, so the two wheels agree before any scrolling.
            loopView1.setSeletion(12);
            // On each province change citys is refilled from the map. The city wheel then starts
            // on index 1 when there are several cities, or on 0 when there is only one.
            loopView1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    citys.clear();
                    citys.addAll(citiesByProvince.get(item));
                    // The city wheel is emptied first, so a province with no cities leaves it
                    // blank rather than showing the previous list.
                    loopView2.setItems(new ArrayList<String>());
                    if (citys != null && citys.size() > 0) {
                        loopView2.setItems(citys);
                        if (citys.size() == 1) {
                            loopView2.setSeletion(0);
                        } else {
                            loopView2.setSeletion(1);
                        }
                    }

                }
            });
            loopView2.setOffset(2);
            citys.clear();
            citys.addAll(citiesByProvince.get(list1.get(12)));
            loopView2.setItems(citys);
            if (citys.size() == 1) {
                loopView2.setSeletion(0);
            } else {
                loopView2.setSeletion(1);
            }


        } else {
            //时间选择
            int month = Calendar.getInstance().get(Calendar.MONTH);
            int day_of_month = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            loopView1.setOffset(1);
            loopView1.setItems(list1);
            // Index 1 of the year list is the current year.
            loopView1.setSeletion(1);

            loopView2.setOffset(2);
            loopView2.setItems(list2);
            // Calendar.MONTH is zero-based, so it indexes the month labels directly; for example,
            // value 2 selects "03".
            loopView2.setSeletion(month);

            List<String> days = new ArrayList<>();
            // The day count comes from the selected year and month, and days are zero-padded: 1
            // becomes "01", 10 stays "10".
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
            // Day of month minus one gives the index of today's day in the zero-based day list.
            loopView3.setSeletion(day_of_month - 1);

            // Changing the month rebuilds the day wheel for that month's length; only the month
            // wheel has this listener.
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
        }

        cancleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dates are joined as year-month-day from the wheel labels, so month and day are
                // always two digits.
                if (what == 2) {

                    String date = loopView1.getSeletedItem() + "-" + loopView2.getSeletedItem() + "-" + loopView3.getSeletedItem();
                    tv_start_time.setText(date);
                } else if (what == 3) {

                    String date = loopView1.getSeletedItem() + "-" + loopView2.getSeletedItem() + "-" + loopView3.getSeletedItem();
                    tv_end_time.setText(date);
                } else {
                    // Shows "province city" and stores both ids by wheel index. This depends on
                    // provinceModels, provinces and each province's city list sharing one order.
                    tv_work_location.setText(loopView1.getSeletedItem() + " " + loopView2.getSeletedItem());
                    int provinceIndex = loopView1.getSeletedIndex();
                    int cityIndex = loopView2.getSeletedIndex();
                    noticeModel.setProvince(provinceModels.get(provinceIndex).getId());
                    noticeModel.setCity(provinceModels.get(provinceIndex).getCity().get(cityIndex).getId());
                }
                dialog.dismiss();
            }
        });

        createDialog(heightSelectView);

    }



    /**
     * Posts noticeModel as JSON with the session id. Success shows the completion dialog; failure
     * closes the progress dialog and shows a Snackbar.
     */
    private void send() {
        AnnouncementApi.addNotice(SendNoticeActivity.class.getSimpleName(), session_id, FrameJsonParse.objectToJsonString(noticeModel), new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                 succUploadImageDialog("发布成功！","知道了",true);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                uploadImageDialog.dismiss();
                showMsg("发布失败！");
            }
        });
    }

    /**
     * Province names in server order; the location wheel's selected index is used against
     * provinceModels, so this order must match it.
     */
    private List<String> provinces = new ArrayList<>();
    /**
     * City names keyed by province name; the picker looks up a province's cities by its label.
     */
    private HashMap<String, List<String>> citiesByProvince = new HashMap<>();
    private List<String> citys = new ArrayList<>();


    /**
     * Uses the cached city JSON when present and skips the network. Otherwise it fetches the list,
     * stores it in preferences for later opens and then parses it.
     */
    private void getCityList() {

        String city_info = preferenceManager.getCityInfo();
        if (city_info != null) {
            ProvinceListModel data = FrameJsonParse.parserJson2Object(city_info, ProvinceListModel.class);
            parseCityList(data);
        } else {
            ProgressDialogUtil.showLoading(this);
            CommomApi.getCityList(EditInfoActivity.class.getSimpleName(), new UIDataListener<ProvinceListModel>() {
                @Override
                public void onSuccess(ProvinceListModel data) {
                    if (data != null) {
                        preferenceManager.setCity_info(FrameJsonParse.objectToJsonString(data));
                        parseCityList(data);
                    }
                    ProgressDialogUtil.dismiss(SendNoticeActivity.this);
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    ProgressDialogUtil.dismiss(SendNoticeActivity.this);
                }
            });
        }

    }

    private void parseCityList(ProvinceListModel data) {
        // Province names and their city lists are appended, and citiesByProvince is keyed by province name.
        // selectDialog later reads provinceModels by wheel index, so these lists must stay in the
        // same order.
        provinceModels = data.getProvince();
        for (int i = 0; i < provinceModels.size(); i++) {
            ProvinceModel provinceModel = provinceModels.get(i);
            String name = provinceModel.getName();
            provinces.add(name);
            List<CityModel> cityModels = provinceModel.getCity();
            // A local list that shadows the citys field, so each province gets its own list in the
            // map.
            List<String> citys = new ArrayList<>();
            for (int j = 0; j < cityModels.size(); j++) {
                citys.add(cityModels.get(j).getName());
            }
            citiesByProvince.put(name, citys);
        }

        // Both the cache path and the network path end here, so the picker opens once parsing is
        // done.
        selectDialog(provinces, null, null, 1);
    }

    /**
     * Position 0 is always the add-photo tile, and position n shows selectedPhotos at index n-1.
     */
    private class ImageAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // One extra item for the add tile, so an empty selection still shows it.
            return selectedPhotos.size() + 1;
        }

        private class DefaultViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout rl_root;

            public DefaultViewHolder(View itemView) {
                super(itemView);
                bindItemView(itemView);
            }

            private void bindItemView(View itemView) {
                rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 inflates the add tile; every other type inflates a photo tile.
            return viewType == 1 ? new DefaultViewHolder(LayoutInflater.from(SendNoticeActivity.this).inflate(R.layout.item_send_notice_add_image, null)) : new ImgViewHolder(LayoutInflater.from(SendNoticeActivity.this).inflate(R.layout.item_send_notice_image, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (position == 0) {

                DefaultViewHolder viewHolder = (DefaultViewHolder) holder;
                viewHolder.rl_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the picker for up to nine photos without a camera tile,
                        // preselecting the current ones. The result comes back in
                        // onActivityResult.
                        PhotoPicker.builder()
                                .setPhotoCount(9)
                                .setShowCamera(false)
                                .setSelected(selectedPhotos)
                                .start(SendNoticeActivity.this);
                    }
                });
            } else {
                // Shifts past the add tile, so adapter position 1 shows the first photo.
                final int photoIndex = position - 1;
                final ImgViewHolder viewHolder = (ImgViewHolder) holder;
                viewHolder.iv_pic.setImageURI(Uri.fromFile(new File(selectedPhotos.get(photoIndex))));

                viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, since earlier deletes shift the photos.
                        int current = viewHolder.getAdapterPosition();
                        selectedPhotos.remove(current - 1);

                        notifyItemRemoved(current);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Matches onCreateViewHolder, which treats type 1 as the add tile.
            return position == 0 ? 1 : 2;
        }

        private class ImgViewHolder extends RecyclerView.ViewHolder {

            private ImageView iv_pic;
            private ImageView iv_del;

            private void bindViews(View itemView) {
                iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
                iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
            }

            public ImgViewHolder(View itemView) {
                super(itemView);
                bindViews(itemView);
            }
        }
    }

    /**
     * Both request codes return the full selection, so it replaces selectedPhotos rather than
     * adding to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 233: photo picker, 666: photo preview
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666) {
                ArrayList<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }

                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                // A full refresh, since the selection may have grown, shrunk or changed order.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Local file paths of the chosen photos; they feed both the image strip and the upload.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Short messages are shown as a Snackbar on the root layout with a translucent background.
     */
    protected void showMsg(String text) {
        snackbar = Snackbar.make(root, text, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.translucent));
        snackbar.show();
    }

    /**
     * Uploaded image addresses collected in the order the successes arrive; they are sent as the
     * notice's images.
     */
    private List<String> fileIds = new ArrayList<>();
    /**
     * Count of successful uploads in the current send attempt; check() resets it to zero.
     */
    private int index = 0;
    /**
     * Runs on the UI thread for three message kinds: 1 from loadData adds a recruitment row, while
     * the upload helper reports each image's failure or success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what==1){
                addView();
            }else if (msg.what == UpLoadImageUtil.UPLOAD_IMAGE_FAIL) {
                uploadImageDialog.dismiss();
                showMsg("图片上传失败！");
            }else  if (msg.what == UpLoadImageUtil.UPLOAD_IMAGE_SUCC) {
                String fileid = (String) msg.obj;
                // Each returned file id is turned into a full address by putting a fixed base
                // address in front of it.
                fileIds.add("http://images.example/" + fileid);
                // Each successful upload adds one entry, and the notice is sent only when the
                // count equals the number of selected photos. A failed upload never adds to the
                // count, so the notice is not sent (the failure closes the dialog); with 3 photos,
                // send() runs on the third success.
                index++;
                if (index == selectedPhotos.size()) {
                    noticeModel.setImages(fileIds);
                    send();
                }

            }

        }
    };

}

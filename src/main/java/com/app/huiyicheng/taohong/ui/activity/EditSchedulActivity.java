/*
 * Lets the user pick schedule days on an expandable calendar and saves them to the server as a
 * JSON list of "year-month-day" strings. onCreate must run loadData, then initView, then
 * initLisrtener. The stored strings are needed to build the calendar, and the listeners need the
 * calendar view. Two lists stay in step the whole time: days holds the marked DateData values for
 * the calendar, and schedule holds the matching strings that get sent. A date click toggles one
 * entry in both lists. Confirming wraps schedule in SchedulListModel and uploads it.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.SchedulListModel;
import com.app.huiyicheng.taohong.model.VMPersonalPageModel;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sun.bob.mcalendarview.listeners.OnExpDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DateData;

public class EditSchedulActivity extends BaseActionBarActivity implements View.OnClickListener {

    private ExpCalendarView expCalendarView;
    private LinearLayout ll_calendar;
    private TextView tv_return1,tv_sure,YearMonthTv;
    /**
     * Marked dates. This list is handed both to the calendar view and to its click listener, and
     * it is edited in place on every click.
     */
    private ArrayList<DateData> days;
    /**
     * Strings sent on save. loadData may swap this for the list from the passed model, in which
     * case edits go into that list.
     */
    private List<String> schedule = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_schedul);
        getSupportActionBar().hide();
        loadData();
        initView();
        initLisrtener();
    }

    private void initView() {
        tv_return1 = (TextView) findViewById(R.id.tv_return1);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        YearMonthTv = (TextView) findViewById(R.id.main_YYMM_Tv);
        // Calendar.MONTH is zero-based, so 1 is added for display. The scroll listener's month is
        // shown without this adjustment.
        YearMonthTv.setText(Calendar.getInstance().get(Calendar.YEAR) + "年" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        ll_calendar = (LinearLayout) findViewById(R.id.ll_calendar);

        // 将"年-月-日"格式的日程转换成日期列表
        days = new ArrayList<>();
        if(schedule!=null&&schedule.size()>0){
            for(int i =0; i<schedule.size();i++){
                // Each entry must be three '-'-separated integers. Anything else makes split or
                // parseInt throw here.
                String[] strs = schedule.get(i).split("-");
                DateData day = new DateData(Integer.parseInt(strs[0]),Integer.parseInt(strs[1]), Integer.parseInt(strs[2]));
                days.add(day);
            }
        }
        expCalendarView = new ExpCalendarView(this, days);
        ll_calendar.addView(expCalendarView); //添加日历到布局文件中

    }

    private void initLisrtener() {
        /**
         * 设定点击事件
         */
        expCalendarView.setOnDateClickListener(new OnExpDateClickListener(days) {
            @Override public void onDateClick(View view, DateData dateData) {
                super.onDateClick(view, dateData);
                String month;
                String day;
                // Month and day are zero-padded so the string matches the stored format. For
                // example, month 3 and day 7 become "03" and "07". schedule.remove only finds an
                // entry that is spelled exactly the same way.
                if(dateData.getMonth()>=10){
                    month =""+dateData.getMonth();
                }else {
                    month ="0"+dateData.getMonth();
                }
                if(dateData.getDay()>=10){
                    day =""+dateData.getDay();
                }else {
                    day ="0"+dateData.getDay();
                }
                String dateStr = dateData.getYear() + "-" +month+"-"+day;
                // Clicking a marked date unmarks it and clicking an unmarked one marks it, with
                // days and schedule kept in step.
                if(days.contains(dateData)){
                    days.remove(dateData);
                    schedule.remove(dateStr);
                }
                else {
                    days.add(dateData);
                    schedule.add(dateStr);
                }
            }

        })
                .setOnMonthScrollListener(new OnMonthScrollListener() { // 月份滑动的监听
                    @Override public void onMonthChange(int year, int month) {
                        YearMonthTv.setText(String.format("%d年%d月", year, month));
                    }

                    @Override public void onMonthScroll(float positionOffset) {
                    }
                });

        tv_return1.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            VMPersonalPageModel vmPersonalPageModel= (VMPersonalPageModel) bundle.getSerializable("vmPersonalPageModel");
            // If the model carries no schedule, the empty list from the field initializer stays in
            // place, so the calendar opens with no marks.
            if (vmPersonalPageModel.getSchedule() != null) {
                schedule = vmPersonalPageModel.getSchedule();
            }
        }
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return1:
                finish();
                break;

            case R.id.tv_sure:
                // Sends the current state of schedule, including any toggles made on the calendar.
                SchedulListModel schedulListModel = new SchedulListModel();
                schedulListModel.setSchedule(schedule);
                String json = FrameJsonParse.objectToJsonString(schedulListModel);
                save(json);
                break;
        }
    }

    private void save(String json) {
        UserApi.updateSchedul(EditSchedulActivity.class.getSimpleName(), CommonUtil.getSession_id(this), json, new UIDataListener<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showMessageShort(EditSchedulActivity.this,"保存成功");
                // Result code 1 tells the caller the schedule changed. The activity only closes
                // once the server confirms.
                setResult(1,getIntent());
                finish();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // On failure the screen stays open with the edits kept, so the user can tap
                // confirm again.
                ToastUtil.showMessageShort(EditSchedulActivity.this, "保存失败");
            }
        });
    }
}

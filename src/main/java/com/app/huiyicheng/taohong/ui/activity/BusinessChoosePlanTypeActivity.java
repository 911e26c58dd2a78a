/*
 * Shows a grid of business plan types fetched from the server and saves the user's picks back to
 * the profile. onCreate first reads the comma-separated ids already saved on the shared
 * EditBusinessInfoActivity.userModel, then loadData fetches the list and pre-fills selects with
 * the matching models. PlanTypeAdapter renders one checkbox per type; the checkboxes add to and
 * remove from selects and update the count in the confirm label. Confirming joins the selected ids
 * into one string, sends it as plan_type through UserApi.modifyUser, and on success writes the
 * same string back to the shared model.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.BusinessplanTypeModel;
import com.app.huiyicheng.taohong.model.VMBusinessPlanTypeModel;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusinessChoosePlanTypeActivity extends BaseActionBarActivity implements View.OnClickListener{
    private GridView gridView;
    private TextView tv_return1;
    private TextView tv_sure;
    /**
     * Comma-separated ids of the saved types, e.g. "2,5" pre-selects the types whose id is "2" or
     * "5"; may be null, in which case nothing starts selected.
     */
    private String hadArr;
    private List<BusinessplanTypeModel> paln_type;
    /**
     * The current picks, shared by the grid cells, the count label and the confirm step; it holds
     * the same model objects as paln_type, which is what the contains checks in getView compare
     * against.
     */
    private List<BusinessplanTypeModel> selects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_plan_type);
        getSupportActionBar().hide();
        initView();
        initListener();
        // Read before loadData so the loaded list can pre-select the types already saved on the
        // shared profile model.
        hadArr = EditBusinessInfoActivity.userModel.getPlanType();
        loadData();
    }

    @Override
    public void reloadData() {

    }

    private void initListener() {
        tv_return1.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    private void initView() {
        tv_return1 = (TextView) findViewById(R.id.tv_return1);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        gridView = (GridView) findViewById(R.id.gridview);
    }

    private void loadData() {
        showProgressBar();
        CommomApi.getbusinessPlanTypeList(BusinessChoosePlanTypeActivity.class.getSimpleName(), new UIDataListener<VMBusinessPlanTypeModel>() {
            @Override
            public void onSuccess(VMBusinessPlanTypeModel data) {
                dismissProgressBar();
                if (data != null) {
                    paln_type = data.getPlan_type();
                    // On an empty list no adapter is set, so the grid stays empty and confirming
                    // sends an empty plan_type; on a null one confirming sends nothing.
                    if (paln_type != null && paln_type.size() > 0) {
                        for (BusinessplanTypeModel model : paln_type) {
                            // Splitting rebuilds the id list for every model, so the cost grows
                            // with list size times saved ids; it only affects the first screen.
                            if (hadArr != null && Arrays.asList(hadArr.split(",")).contains(model.getId())) {
                                selects.add(model);
                            }
                        }
                        // The label count starts at the number of pre-selected types and is kept
                        // in step by every checkbox change.
                        tv_sure.setText("确定(" + selects.size() + ")");
                        PlanTypeAdapter adapter = new PlanTypeAdapter(paln_type);
                        gridView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return1:
                finish();
                break;
            case R.id.tv_sure:
                // Without the loaded list the saved types were never selected, so nothing is sent.
                if (paln_type == null) {
                    ToastUtil.showMessageShort(this, "获取数据失败");
                    break;
                }
                String type ="";
                // Joins the ids with commas and no trailing comma, e.g. picks with ids 4, 9 and 12
                // give "4,9,12"; with no picks the string stays "" and is still sent.
                for (int i =0;i<selects.size();i++){
                    if (i == selects.size()-1){
                        type += selects.get(i).getId();
                    }else {
                        type += selects.get(i).getId()+",";
                    }
                }
                JsonObject json = new JsonObject();
                json.addProperty("plan_type",type);
                // The JSON goes to the server while the raw joined string is kept for writing back
                // to the shared model after success.
                modifyUser(json.toString(),type);
                break;
        }
    }
    private void modifyUser(final String json , final String value) {
        showProgressBar();
        // The phone number comes from the shared profile model and the session id from CommonUtil,
        // so the edit screen must have loaded userModel first.
        UserApi.modifyUser(EditInfoActivity.class.getSimpleName(), EditBusinessInfoActivity.userModel.getMobile(), CommonUtil.getSession_id(this),
                json, new UIDataListener<String>() {

                    @Override
                    public void onSuccess(String data) {
                        ToastUtil.showMessageShort(BusinessChoosePlanTypeActivity.this, "保存成功");
                        // Writing the string back means reopening this screen reads it as hadArr
                        // and pre-selects the same types.
                        EditBusinessInfoActivity.userModel.setPlanType(value);
                        finish();
                        dismissProgressBar();
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        ToastUtil.showMessageShort(BusinessChoosePlanTypeActivity.this, "保存失败");
                        dismissProgressBar();

                    }
                });
    }

    /**
     * Builds one checkbox per plan type; the checked state lives in selects rather than in the
     * views.
     */
    private class PlanTypeAdapter extends BaseAdapter {
        private List<BusinessplanTypeModel> planTypes;

        public PlanTypeAdapter(List<BusinessplanTypeModel> planTypes) {
            this.planTypes = planTypes;
        }

        @Override
        public int getCount() {
            return planTypes != null ? planTypes.size() : 0;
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

            // A new CheckBox is inflated on every call and convertView is not used, so each cell
            // starts unchecked and takes its state only from selects.
            final CheckBox view = (CheckBox) View.inflate(BusinessChoosePlanTypeActivity.this, R.layout.item_role_checkbox, null);
            final BusinessplanTypeModel planType  = planTypes.get(position);
            view.setText(planType.getName());
            // getView may run several times for the same position; the cell shows what selects
            // holds, so the user's changes survive a re-bind.
            if (selects.contains(planType)) {
                view.setChecked(true);
                view.setTextColor(getResources().getColor(R.color.red));
            }

            // The listener is attached after the pre-selection above, so setChecked(true) there
            // does not fire it and add the type to selects a second time.
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // A new check is kept while selects holds at most three items, so a fourth
                        // pick is accepted; with four already chosen the box is unchecked again.
                        if (selects.size() <= 3) {
                            buttonView.setTextColor(getResources().getColor(R.color.red));
                            selects.add(planType);
                            tv_sure.setText("确定(" + selects.size() + ")");
                        } else {
                            // Unchecking fires this listener again with false; planType is not in
                            // selects, so that pass only greys the text and refreshes the label.
                            buttonView.setChecked(false);
                        }
                    } else {
                        buttonView.setTextColor(getResources().getColor(R.color.text_999999));
                        if (selects != null && selects.size() > 0) {
                            if (selects.contains(planType)) {
                                selects.remove(planType);
                            }
                        }
                        tv_sure.setText("确定(" + selects.size() + ")");
                    }
                }
            });
            return view;
        }
    }
}

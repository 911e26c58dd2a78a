/*
 * Lets the user pick a province and city from a two-wheel bottom dialog and type a street address,
 * then saves them to the business profile. Tapping the location row loads the province list from
 * the preference cache or the server (caching the reply), flattens it into a province name list
 * and a name-to-cities map, and opens the dialog. Confirming the dialog stores the wheel positions
 * and names; confirming the screen turns the positions back into province and city ids, sends them
 * with the address, and on success copies the names and address to
 * EditBusinessInfoActivity.userModel and returns result code 100.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.CityModel;
import com.app.huiyicheng.taohong.model.ProvinceListModel;
import com.app.huiyicheng.taohong.model.ProvinceModel;
import com.app.huiyicheng.taohong.ui.View.WheelView;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessLocationActivity extends BaseActionBarActivity implements
        View.OnClickListener {
    private TextView tv_return1;
    private TextView tv_sure;
    private PreferenceManager preferenceManager;
    private String session_id;
    /**
     * Server order is kept throughout: provinces holds the names in this order, so a wheel
     * position is also a position in this list.
     */
    private List<ProvinceModel> provinceModels;
    /**
     * Scratch list of the city names shown in the second wheel, refilled whenever the first
     * wheel's selection changes.
     */
    private List<String> citys = new ArrayList<>();
    /**
     * Maps each province name to its city names in the server's city order; a repeated province
     * name would keep only the last city list.
     */
    private HashMap<String, List<String>> map = new HashMap<>();
    private List<String> provinces = new ArrayList<>();
    private TextView tv_location;
    /**
     * provinceIndex and cityIndex are positions in provinceModels and its city list, set only when the wheel
     * dialog is confirmed; the JSON is built from these positions.
     */
    private int provinceIndex;
    private int cityIndex;
    private String province;
    private String city;
    private EditText et_detail_location;
    /**
     * Holds the latest dialog so its cancel and confirm buttons can dismiss it.
     */
    private Dialog dialog;
    private LinearLayout ll_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_location);
        getSupportActionBar().hide();
        preferenceManager = PreferenceManager.getInstance(this);
        session_id = preferenceManager.getSessionId();
        initview();
        initListener();
    }

    private void initListener() {
        tv_return1.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        ll_location.setOnClickListener(this);
    }

    private void initview() {
        tv_return1 = (TextView) findViewById(R.id.tv_return1);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_location = (TextView) findViewById(R.id.tv_location);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        et_detail_location = (EditText) findViewById(R.id.et_detail_location);
        Bundle bundle = getIntent().getExtras();
        // With no extras the text fields start empty.
        if (bundle != null) {
            String province = bundle.getString("province");
            String city = bundle.getString("city");
            String detial_location = bundle.getString("detail_location");
            // Only the text shown is prefilled; province, city and the indices stay unset until
            // the user picks again, since the confirm check needs a confirmed pick.
            tv_location.setText((province == null ? "" : province) + " " + (city == null ? "" : city));
            et_detail_location.setText(detial_location == null ? "" : detial_location);
        }
    }

    /**
     * The JSON carries ids for the server while the province and city names passed alongside are
     * what the shared model stores.
     */
    private void modifyUser(final String json, final String province, final String city, final String detail_lcaotion) {
        showProgressBar();
        UserApi.modifyUser(EditInfoActivity.class.getSimpleName(), EditBusinessInfoActivity.userModel.getMobile(), CommonUtil.getSession_id(this),
                json, new UIDataListener<String>() {

                    @Override
                    public void onSuccess(String data) {
                        dismissProgressBar();
                        ToastUtil.showMessageShort(BusinessLocationActivity.this, "保存成功");
                        EditBusinessInfoActivity.userModel.setProvince_name(province);
                        EditBusinessInfoActivity.userModel.setCity_name(city);
                        EditBusinessInfoActivity.userModel.setDetailed_address(detail_lcaotion);
                        Intent intent = getIntent();
                        // Result code 100 with the launching intent tells the caller the address
                        // changed.
                        setResult(100,intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        ToastUtil.showMessageShort(BusinessLocationActivity.this, "保存失败");
                        dismissProgressBar();

                    }
                });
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
                // no province/city picked from the list yet
                if (tv_location == null || provinceModels == null || province == null) {
                    ToastUtil.showMessageShort(BusinessLocationActivity.this, "请选择城市");
                    return;
                }
                String detail_lcaotion = et_detail_location.getText().toString();
                if (TextUtils.isEmpty(detail_lcaotion)) {
                    ToastUtil.showMessageShort(BusinessLocationActivity.this, "请填写详细地址");
                    return;
                }
                JsonObject jsonObject = new JsonObject();
                // provinceIndex and cityIndex map back to ids only because the wheel lists were
                // built in the same order as provinceModels and its city lists.
                jsonObject.addProperty("province", provinceModels.get(provinceIndex).getId());
                jsonObject.addProperty("city", provinceModels.get(provinceIndex).getCity().get(cityIndex).getId());
                jsonObject.addProperty("detailed_address", detail_lcaotion);
                modifyUser(jsonObject.toString(), province, city, detail_lcaotion);
                break;
            case R.id.ll_location:
                // The names stay in memory after the first load, so later taps reopen the dialog
                // without parsing or requesting again.
                if (provinces != null && provinces.size() > 0) {
                    selectDialog(provinces, null, null, 1);
                } else {
                    getCityList();
                }
                break;
        }
    }

    /**
     * Shows the view as a full-width dialog pinned to the bottom of the screen with the dialog
     * animation; tapping outside or cancelling dismisses it.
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
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void selectDialog(List<String> list1, List<String> list2, List<String> list3, final int what) {
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_loop_view, null);
        final WheelView loopView1 = (WheelView) dialogView.findViewById(R.id.loop_view1);
        final WheelView loopView2 = (WheelView) dialogView.findViewById(R.id.loop_view2);
        WheelView loopView3 = (WheelView) dialogView.findViewById(R.id.loop_view3);
        TextView cancleSelect = (TextView) dialogView.findViewById(R.id.cancel_height);
        TextView sureSelect = (TextView) dialogView.findViewById(R.id.sure_height);
        // With offset 2 the first wheel starts on index 2, the third province; list1 must hold at
        // least three names, each a key of map.
        loopView1.setOffset(2);
        loopView1.setItems(list1);
        loopView1.setSeletion(2);
        loopView1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Each new province rebuilds citys from the map and reloads the second wheel,
                // first clearing it with an empty list.
                citys.clear();
                citys.addAll(map.get(item));
                loopView2.setItems(new ArrayList<String>());
                if (citys != null && citys.size() > 0) {
                    loopView2.setItems(citys);
                }
            }
        });
        loopView2.setOffset(2);
        citys.clear();
        // The second wheel starts with the cities of the province at index 2, matching the first
        // wheel's starting selection.
        citys.addAll(map.get(list1.get(2)));
        loopView2.setItems(citys);
        // A province with one city starts the second wheel at index 0; any other starts at index
        // 1.
        if (citys.size() == 1) {
            loopView2.setSeletion(0);
        } else {
            loopView2.setSeletion(1);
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
                // Only this button stores the picks; cancelling leaves any earlier picks and the
                // shown text unchanged.
                provinceIndex = loopView1.getSeletedIndex();
                cityIndex = loopView2.getSeletedIndex();
                province = loopView1.getSeletedItem();
                city = loopView2.getSeletedItem();
                tv_location.setText(province + " " + city);
                dialog.dismiss();
            }
        });
        showDialog(dialogView);
    }

    private void parseCityList(ProvinceListModel data) {
        // Appends to provinces and map, which stay filled for the activity's lifetime, so this
        // runs once per screen in practice.
        provinceModels = data.getProvince();
        // Loop i builds provinces[i] from provinceModels[i], which keeps the wheel index equal to
        // the model index used by the confirm step.
        for (int i = 0; i < provinceModels.size(); i++) {
            ProvinceModel provinceModel = provinceModels.get(i);
            String name = provinceModel.getName();
            provinces.add(name);
            List<CityModel> cityModels = provinceModel.getCity();
            List<String> citys = new ArrayList<>();
            for (int j = 0; j < cityModels.size(); j++) {
                citys.add(cityModels.get(j).getName());
            }
            map.put(name, citys);
        }
        selectDialog(provinces, null, null, 1);
    }

    private void getCityList() {
        // The city list is cached as JSON in preferences, so once any screen saves it no request
        // is made.
        String city_info = preferenceManager.getCityInfo();
        if (city_info != null) {
            ProvinceListModel data = FrameJsonParse.parserJson2Object(city_info, ProvinceListModel.class);
            parseCityList(data);
        } else {
            showProgressBar();
            CommomApi.getCityList(EditInfoActivity.class.getSimpleName(), new UIDataListener<ProvinceListModel>() {
                @Override
                public void onSuccess(ProvinceListModel data) {
                    if (data != null) {
                        // Caches the reply before parsing so the next open reads it from
                        // preferences.
                        preferenceManager.setCity_info(FrameJsonParse.objectToJsonString(data));
                        parseCityList(data);
                    }
                    // The progress bar is dismissed even when data is null; in that case no dialog
                    // opens.
                    BusinessLocationActivity.this.dismissProgressBar();
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    BusinessLocationActivity.this.dismissProgressBar();
                }
            });
        }
    }
}

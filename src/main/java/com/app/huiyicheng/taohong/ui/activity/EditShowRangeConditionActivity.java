/*
 * Edits one performance condition: the performance type, the pay and the unit the pay applies to.
 * The condition is then saved to the server. Extras from the launching intent prefill the fields.
 * The list of performance types is fetched asynchronously. The type and unit are chosen from a
 * bottom sheet with a wheel picker, and the chosen wheel index is mapped back to an id. The fields
 * specialty and unitId carry the chosen ids, and the save button's checks read them.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.ShowRangeListModel;
import com.app.huiyicheng.taohong.model.ShowRangeModel;
import com.app.huiyicheng.taohong.ui.View.WheelView;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.app.huiyicheng.taohong.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EditShowRangeConditionActivity extends BaseActionBarActivity implements View.OnClickListener {

    private LinearLayout ll_root,select;
    private RelativeLayout rl_type, rl_unit;
    private TextView tv_type, tv_unit, tv_save,tv_return1;
    private EditText et_salary;
    /**
     * unitId is the unit's index as a string: "0" is hour, "1" is session and "2" is day. It is
     * null until a unit comes from the extras or the picker.
     */
    private String type, unit,unitId;
    private List<String> showRanges = new ArrayList<>();
    private List<String> units = new ArrayList<>();
    private AlertDialog dialog;
    /**
     * specialty is the type id, and 0 means no type has been chosen. id is the condition being
     * edited, taken from the extras.
     */
    private int id,specialty;
    /**
     * Type models in the same order as showRanges, so a wheel index picks the matching model.
     */
    private List<ShowRangeModel> showRangeModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_range_condition);
        getSupportActionBar().hide();
        setTitle("编辑演出条件");
        // initView must come before getBundel, because getBundel writes the extras into the views.
        initView();
        initListener();
        getBundel();
        loadData();
    }

    private void getBundel() {
        Bundle bundle  = getIntent().getExtras();
        if(bundle!=null){
            String name = bundle.getString("name");
            String price = bundle.getString("price");
            unitId = bundle.getString("unit");
            id = bundle.getInt("id");
            specialty = bundle.getInt("specialty");
            tv_type.setText(name==null?"":name);
            // The mapping from code to label follows the order of the units list built in onClick.
            // Any other code leaves unit null and the label blank.
            if(unitId.equals("0")){
                unit = "小时";
            }
            else  if(unitId.equals("1")){
                unit= "场";
            }
            else  if(unitId.equals("2")){
                unit ="天";
            }
            tv_unit.setText(unit);
            et_salary.setText(price==null?"":price);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        showProgressBar();
        // The type list arrives asynchronously. Until it does, tapping the type row does nothing.
        CommomApi.getShowRangeList(EditShowRangeConditionActivity.class.getSimpleName(), new UIDataListener<ShowRangeListModel>() {

            @Override
            public void onSuccess(ShowRangeListModel data) {
                if(data!=null){
                    showRangeModels = data.getSpecialty();
                    if(showRangeModels!=null&& showRangeModels.size()>0){
                        for(int i = 0;i< showRangeModels.size();i++){
                            ShowRangeModel show = showRangeModels.get(i);
                            // Names are appended in model order, which keeps the wheel indices
                            // aligned with showRangeModels. The names are added to the existing
                            // list without clearing it.
                            showRanges.add( show.getName());
                        }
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

    private void initListener() {
        rl_type.setOnClickListener(this);
        rl_unit.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_return1.setOnClickListener(this);
    }

    private void initView() {
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        rl_unit = (RelativeLayout) findViewById(R.id.rl_unit);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_salary = (EditText) findViewById(R.id.et_salary);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_return1 = (TextView) findViewById(R.id.tv_return1);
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
            case R.id.tv_save:
                // The checks run in a fixed order and stop at the first one that fails: type, then
                // unit, then pay.
                if(specialty==0){
                    showMsg(ll_root,"请选择演出类型");
                    return;
                }
                if(unitId ==null) {
                    showMsg(ll_root,"请选择单位");
                    return;
                }
                String price  = et_salary.getText().toString().trim();
                if(price==null||price.isEmpty()){
                    showMsg(ll_root,"请选输入薪酬");
                    return;
                }
                // Rejects a multi-character price that starts with 0. For example, "05" is
                // rejected and so is "0.5" (length 3, first character '0'). A lone "0" passes.
                if(price.length()>=2&&price.startsWith("0")){
                    showMsg(ll_root,"请输入正确的价格");
                    return;
                }
                // The type id is sent as a string, and the unit is sent as its index code.
                save(id,specialty+"",price,unitId);
                break;
            case R.id.rl_type:
                if(showRangeModels!=null&& showRangeModels.size()>0&&showRanges!=null)
                    showDialog(showRanges, true);
                break;
            case R.id.rl_unit:
                // The units are filled once, on the first tap. Their order defines the codes 0, 1
                // and 2 that the picker writes into unitId.
                if(units.size()==0){
                    units.add("小时");
                    units.add("场");
                    units.add("天");
                }
                showDialog(units, false);
                break;
        }
    }

    // 在屏幕底部弹出选择框
    private void createDialog(final View contentView) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        // The window is styled after show(). setContentView replaces the dialog's own layout with
        // the picker, and MATCH_PARENT width makes the sheet span the bottom of the screen.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setContentView(contentView);
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        window.getDecorView().setPadding(0,0,0,0);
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

    private void showDialog(final List<String> list, final boolean isType) {

        // A fresh picker layout is inflated on every open, so the last choice is not carried over.
        select = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_loop_view, null);
        final WheelView loopView1 = (WheelView) select.findViewById(R.id.loop_view1);
        TextView cancleSelect = (TextView) this.select.findViewById(R.id.cancel_height);
        TextView sureSelect = (TextView) this.select.findViewById(R.id.sure_height);
        cancleSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        sureSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isType) {
                    type = loopView1.getSeletedItem();
                    tv_type.setText(type);
                    // The type id is the model id at the wheel's selected index, parsed as an
                    // Integer. A non-numeric id would throw.
                    specialty = Integer.valueOf(showRangeModels.get(loopView1.getSeletedIndex()).getId());
                }
                else {
                    unit  = loopView1.getSeletedItem();
                    tv_unit.setText(unit);
                    // The unit code is the wheel index itself, which matches the order of the
                    // units list.
                    unitId = loopView1.getSeletedIndex()+"";
                }
                dialog.dismiss();
            }
        });
        loopView1.setOffset(2);
        loopView1.setItems(list);
        loopView1.setSeletion(1);

        // createDialog overwrites the dialog field, so the cancel and confirm handlers dismiss the
        // sheet that was just built.
        createDialog(select);
    }

    private void save(int id, String type, String salary,String unit) {
        showProgressBar();
        UserApi.saveSpeciaity(EditShowRangeConditionActivity.class.getSimpleName(),
                PreferenceManager.getInstance(this).getSessionId(), id, type, salary, unit, new UIDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtil.showMessageShort(EditShowRangeConditionActivity.this,"保存成功");
                        dismissProgressBar();
                        // The activity closes only after a successful save. On failure it stays
                        // open with the input kept.
                        finish();
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        ToastUtil.showMessageShort(EditShowRangeConditionActivity.this,"保存失败");
                        dismissProgressBar();
                    }
                });
    }
}

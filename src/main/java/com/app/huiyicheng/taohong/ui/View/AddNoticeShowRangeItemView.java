/*
 * Form row for a notice's show range: it inflates a range picker, a sex picker, salary and count
 * fields and a delete label into itself. Tapping a picker text builds a new bottom dialog holding
 * a wheel list. Confirming copies the wheel's selected item into the tapped text and, for the
 * range, also keeps its index. Callers read the results through the getters. Each tap replaces the
 * shared dialog field, which the cancel and confirm buttons then dismiss.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;

import java.util.Arrays;
import java.util.List;

public class AddNoticeShowRangeItemView extends LinearLayout implements View.OnClickListener{

    private TextView tv_show_range;
    private EditText et_salary;
    private EditText et_num;
    private TextView tv_sex;
    private TextView tv_del;
    private LinearLayout select;
    private AlertDialog dialog;
    private String sex;

    /**
     * Fixed choices for the sex wheel, in this order; getSex returns the chosen string itself, not
     * its index.
     */
    private List<String> sexs = Arrays.asList("不限", "女", "男");
    /**
     * Set only by the list constructor; the two XML constructors leave it null, and it is passed
     * as is to the range wheel.
     */
    private List<String> showRanges;
    /**
     * Index reported by the range wheel on confirm; stays -1 until a range is confirmed.
     */
    private int showRangeId = -1;

    public AddNoticeShowRangeItemView(Context context, List<String> showRanges) {
        super(context);
        this.showRanges = showRanges;
        initView();
    }

    public AddNoticeShowRangeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddNoticeShowRangeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_notice_add_show_range, this);
        tv_show_range = (TextView) findViewById(R.id.tv_show_range);
        et_salary = (EditText) findViewById(R.id.et_salary);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        et_num = (EditText) findViewById(R.id.et_num);
        tv_del = (TextView) findViewById(R.id.tv_del);


        tv_show_range.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex:
                showDialog(sexs, true);
                break;
            case R.id.tv_show_range:
               showDialog(showRanges, false);
                break;
        }
    }

    /**
     * The dialog is shown before its window is changed, so the custom content view, bottom gravity
     * and full-width, wrap-height size replace the alert's default look; zero decor padding lets
     * the panel reach the screen edges.
     */
    private void createDialog(View contentView) {
        dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setContentView(contentView);//设置弹出框加载的布局
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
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
     * Inflates a fresh wheel layout on every tap, so no wheel state carries over between openings;
     * isSex picks which text view and field the confirm button writes.
     */
    private void showDialog(List<String> list, final boolean isSex) {
        select = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_loop_view, null);
        final WheelView loopView1 = (WheelView) select
                .findViewById(R.id.loop_view1);
        TextView cancleSelect = (TextView) select
                .findViewById(R.id.cancel_height);
        TextView sureSelect = (TextView) select.findViewById(R.id.sure_height);
        cancleSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        sureSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sex keeps the item text in a field for getSex, while the range keeps the wheel's
                // index for getShowRangeSelectedId and only displays the text.
                if (isSex) {
                    sex = loopView1.getSeletedItem();
                    tv_sex.setText(sex);
                } else {
                    tv_show_range.setText(loopView1.getSeletedItem());
                    showRangeId = loopView1.getSeletedIndex();
                }
                dialog.dismiss();
            }
        });

        if (isSex) {
            loopView1.setOffset(1);
        } else {
            loopView1.setOffset(2);
        }
        loopView1.setItems(list);
        loopView1.setSeletion(1);
        createDialog(select);
    }

    public int getShowRangeSelectedId(){
        return showRangeId;
    }

    /**
     * Salary text with surrounding whitespace removed, e.g. " 3000 " gives "3000"; an empty field
     * gives an empty string.
     */
    public String getPrice() {
        String price = et_salary.getText().toString();
        return price != null ? price.trim() : null;
    }

    /**
     * Null until a sex is confirmed in the wheel dialog.
     */
    public String getSex() {
        return sex;
    }

    public String getNum() {
        String num = et_num.getText().toString();
        return num != null ? num.trim() : null;
    }

    /**
     * No listener is set on the delete label here, so callers take it to attach their own.
     */
    public TextView getDelTextView(){
        return tv_del;
    }
}

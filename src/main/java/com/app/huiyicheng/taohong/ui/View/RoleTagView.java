/*
 * Row of four fixed tag text views filled by slot position. reset hides all four, and addTag then
 * shows one slot with the given text. A caller reusing the row for another item calls reset before
 * adding that item's tags.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;

public class RoleTagView extends LinearLayout{

    private TextView tv_role1;
    private TextView tv_role2;
    private TextView tv_role3;
    private TextView tv_role4;

    public RoleTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RoleTagView(Context context) {
        super(context);
        initView();
    }

    public RoleTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.role_tag_view,this);
        tv_role1 = (TextView) findViewById(R.id.tv_role1);
        tv_role2 = (TextView) findViewById(R.id.tv_role2);
        tv_role3 = (TextView) findViewById(R.id.tv_role3);
        tv_role4 = (TextView) findViewById(R.id.tv_role4);
    }



    /**
     * Position picks the slot, 0 to 3 for the first to fourth view; any other position matches no
     * case and the call does nothing. For example, position 2 writes into the third view.
     */
    public void addTag(String roleTag,int position,int margin){
        switch (position){
            case 0:
                setTextTag(tv_role1,roleTag,margin);
                break;
            case 1:
                setTextTag(tv_role2,roleTag,margin);
                break;
            case 2:
                setTextTag(tv_role3,roleTag,margin);
                break;
            case 3:
                setTextTag(tv_role4,roleTag,margin);
                break;
        }
    }

    /**
     * Clears slots left from a previous item; addTag only ever shows slots, so without this call
     * earlier tags would stay visible.
     */
    public void reset(){
        tv_role1.setVisibility(View.GONE);
        tv_role2.setVisibility(View.GONE);
        tv_role3.setVisibility(View.GONE);
        tv_role4.setVisibility(View.GONE);
    }

    private void setTextTag(TextView tv, String roleTag, int margin) {
        if(tv!=null){
            tv.setVisibility(VISIBLE);
            tv.setText(roleTag);
            LinearLayout.LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, margin, 0);
        }else {
            tv.setVisibility(GONE);
        }
    }
}

/*
 * Layout that inflates the hot-rank layout into itself, but only through the one-argument
 * constructor; the attribute constructors leave it empty until initView is called.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.app.huiyicheng.taohong.R;

public class HotRankView extends LinearLayout{

    public HotRankView(Context context) {
        super(context);
        initView(context);
    }

    public HotRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call attaches another copy of the layout to this view.
     */
    public void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.hot_rank_view,this);
    }
}

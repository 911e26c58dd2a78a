/*
 * Builds a list footer that shows a load-more prompt and a progress bar, and switches between an
 * idle state and a loading state. A tap on the idle footer moves it to loading and calls the
 * registered LoadingMoreListener. When loading ends, the caller must put the footer back to idle
 * with setLoading(false) or setFooterState, or further taps are ignored. The footer view is
 * inflated at construction and reused after that.
 */
package com.app.huiyicheng.taohong.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;

public class FooterUtil {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public TextView tv_load_more;
    private View footView;
    private ProgressBar progressBar;
    private LoadingMoreListener loadingMoreListener;
    private Context context;
    /**
     * Either STATE_NORMAL or STATE_LOADING. It starts at 0, which is STATE_NORMAL.
     */
    private int state;

    public FooterUtil(Context context) {
        this.context = context;
        initView();
    }

    public View getFooterView(){
        if (footView==null){
            initView();
        }
        return footView;
    }

    private void initView() {
        // Inflated with no parent, so the layout root's layout params are not applied here.
        footView = LayoutInflater.from(context).inflate(R.layout.item_listview_load_more,null);
        tv_load_more = (TextView) footView.findViewById(R.id.tv_load_more);
        progressBar = (ProgressBar) footView.findViewById(R.id.pb_load_more);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a load is running, and taps made before a listener is added.
                if(state == STATE_NORMAL && loadingMoreListener != null){
                    setFooterState(STATE_LOADING);
                    loadingMoreListener.loadMore();
                }
            }
        });
    }

    public boolean isLoading(){
        return state == STATE_LOADING;
    }

    public void setLoading(boolean loading){
        if(loading){
            state = STATE_LOADING;
            setFooterState(STATE_LOADING);
        }else{
            state = STATE_NORMAL;
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * A state other than the two constants is stored, but the text and progress bar stay as they
     * were.
     */
    public void setFooterState(int state){
        this.state = state;
        if(state == STATE_NORMAL){
            tv_load_more.setText(context.getResources().getString(R.string.listview_load_more));
            progressBar.setVisibility(View.GONE);
        }else if(state == STATE_LOADING){
            tv_load_more.setText(context.getResources().getString(R.string.listView_loading));
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same state switch, but shows the caller's text instead of the default strings.
     */
    public void setFooterState(int state,String tip){
        this.state = state;
        tv_load_more.setText(tip);
        if(state == STATE_NORMAL){
            progressBar.setVisibility(View.GONE);
        }else if(state == STATE_LOADING){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void addLoadingMoreListener(LoadingMoreListener loadingMoreListener){
        this.loadingMoreListener = loadingMoreListener;
    }



    public interface LoadingMoreListener{
        void loadMore();
    }
}

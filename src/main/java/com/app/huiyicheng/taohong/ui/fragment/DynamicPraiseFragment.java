/*
 * Sets up a vertical RecyclerView from fragment_dynamic_praise when BaseFragment first calls
 * initData.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.app.huiyicheng.taohong.R;

public class DynamicPraiseFragment extends BaseFragment{
    private RecyclerView recylerView;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_dynamic_praise;
    }

    @Override
    public void initData() {
        // The lookup goes through contentView, which BaseFragment has built before initData.
        recylerView= (RecyclerView) contentView.findViewById(R.id.recylerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void reloadData() {

    }
}

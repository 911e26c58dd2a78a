/*
 * Fragment that inflates fragment_dynamic_praise and gives its RecyclerView a vertical
 * LinearLayoutManager; no adapter or data is attached here.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.ui.fragment.BaseFragment;

public class DynamicPraiseFragment extends BaseFragment {
    private RecyclerView recylerView;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_dynamic_praise;
    }

    @Override
    public void initData() {
        // The list is looked up inside contentView and not through an activity lookup.
        recylerView = (RecyclerView) contentView.findViewById(R.id.recylerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void reloadData() {

    }
}

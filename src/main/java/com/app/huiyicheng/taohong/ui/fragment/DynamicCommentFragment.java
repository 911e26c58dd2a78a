/*
 * Shows a vertical list for a dynamic's comments, using the VMDynamicDetailModel passed in the
 * fragment arguments under the key "vmDynamicDetailModel".
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.DynamicCommentModel;
import com.app.huiyicheng.taohong.model.VMDynamicDetailModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.util.FooterUtil;

import java.util.List;

public class DynamicCommentFragment extends BaseFragment{
    private RecyclerView recylerView;
    private VMDynamicDetailModel vmDynamicDetailModel;
    private FooterUtil footerUtil;
    private RecyclerViewHeaderFooterAdapter adapter;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_dynamic_comment;
    }

    @Override
    public void initData() {
        // Without arguments, or without that serialized model, nothing is set up and the list
        // stays empty.
        Bundle bundle=getArguments();
        if(bundle!=null){
            vmDynamicDetailModel= (VMDynamicDetailModel) bundle.getSerializable("vmDynamicDetailModel");
        }
        if(vmDynamicDetailModel!=null){
        recylerView= (RecyclerView) contentView.findViewById(R.id.recylerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(linearLayoutManager);
        footerUtil = new FooterUtil(getContext());
        List<DynamicCommentModel> dynamicCommentModels=vmDynamicDetailModel.getComment();
        // The adapter field is attached only when the model carries a comment list.
        if(dynamicCommentModels!=null){
            recylerView.setAdapter(adapter);
        }
    }
    }

    @Override
    public void reloadData() {

    }
}

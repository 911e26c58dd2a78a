/*
 * Shows a tabbed pager of topic lists. It fetches topic types from the server, then builds one
 * TopicListFragment per type after a leading "all" tab. Each fragment receives its type id in the
 * "type" argument. initView must run before loadType so the pager and tab strip exist when the
 * response arrives.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.android.framework.network.volley.UIDataListener;
import com.android.uilib.widget.dragLayout.ModelPagerAdapter;
import com.android.uilib.widget.dragLayout.PagerManager;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.model.TopicTypeListModel;
import com.app.huiyicheng.taohong.model.TopicTypeModel;
import com.app.huiyicheng.taohong.ui.fragment.BaseFragment;
import com.app.huiyicheng.taohong.ui.fragment.TopicListFragment;
import com.app.huiyicheng.taohong.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActionBarActivity {
    private PagerSlidingTabStrip tabLayout;
    private ViewPager viewPager;
    private List<TopicTypeModel> types = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        setTitle("演艺专题");
        initView();
        loadType();
    }

    private void loadType() {
        showProgressBar();
        CommomApi.getTopicTypeList(TopicListActivity.class.getSimpleName(),new UIDataListener<TopicTypeListModel>() {
            @Override
            public void onSuccess(TopicTypeListModel data) {
                // A null response keeps the initial empty list, which still produces just the
                // "all" tab. Only a null topic_type list skips building tabs. The progress bar is
                // dismissed either way.
                if(data != null){
                    types = data.getTopic_type();
                }
                if(types != null){
                    initTab(types);
                }
                dismissProgressBar();
            }

            // On failure no tabs are built and no error is shown.
            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
            }
        });
    }

    @Override
    public void reloadData() {

    }

    private void initTab(List<TopicTypeModel> types) {
        PagerManager factory = new PagerManager();
        // The loop runs size + 1 times. Index 0 is the "all" tab with an empty type, and index i
        // maps to types.get(i - 1). For example, three types give tabs all, t0, t1, t2.
        for (int i = 0; i < types.size() + 1; i++) {
            BaseFragment fragment = new TopicListFragment();
            Bundle bundle = new Bundle();
            String name;
            if(i == 0){
                name = "全部";
                bundle.putString("type","");
            }else{
                TopicTypeModel typeModel = types.get(i-1);
                name = typeModel.getName();
                bundle.putString("type",typeModel.getId());
            }
            fragment.setArguments(bundle);
            factory.addFragment(fragment, name);
        }
        ModelPagerAdapter modelPagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), factory);
        // The pager gets its adapter before being handed to the tab strip.
        viewPager.setAdapter(modelPagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (PagerSlidingTabStrip) findViewById(R.id.tabLayout);
    }
}

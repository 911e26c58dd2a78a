/*
 * Shows a horizontal row of users, each with a round avatar and a nickname; tapping an avatar
 * opens that user's personal home page. initView only inflates the layout and builds the layout
 * manager and the adapter. The adapter is attached to the RecyclerView in setData, after it has
 * been refreshed with the users, so the row shows no items before the first setData call.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.BaseUserModel;
import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
import com.app.huiyicheng.taohong.ui.adpater.BaseRecyclerAdapter;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

/**
 * 热门用户
 */
public class TodayHotView extends LinearLayout implements View.OnClickListener {
    /**
     * Public fields, looked up in initView and not changed elsewhere in this class, so whoever
     * holds this view can set the title and its icon directly.
     */
    public TextView tv_title;
    public ImageView title_icon;
    private TextView tv_all;
    private RecyclerView recyclerView;
    private ViewAdapter viewAdapter;

    /**
     * Glide manager passed to ImageLoaderUtil when loading avatars.
     */
    private RequestManager requestManager;

    public TodayHotView(Activity context) {
        super(context);
        initView(context);
        requestManager = Glide.with(context);
    }

    public TodayHotView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TodayHotView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Activity context) {
        LayoutInflater.from(context).inflate(R.layout.today_hot_view, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        title_icon = (ImageView) findViewById(R.id.title_icon);
        recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The adapter is created here but set on the RecyclerView only in setData.
        viewAdapter = new ViewAdapter(context);
    }

    /**
     * Refreshes the adapter with the given users first and only then sets it on the RecyclerView,
     * so the first bind already sees the data.
     */
    public void setData(List<BaseUserModel> userModels) {
        viewAdapter.refreshData(userModels);
        recyclerView.setAdapter(viewAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private class ViewAdapter extends BaseRecyclerAdapter<BaseUserModel, ViewAdapter.ViewHolder> {
        private Context context;

        public ViewAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public ViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(TodayHotView.this.getContext(), R.layout.item_today_hot, null));
        }

        @Override
        public void onBaseBindViewHolder(ViewHolder holder, int position) {
            // Every item gets 15 dp on the left, and the last item also gets 15 dp on the right.
            // For example, with 4 users only position 3 gets right padding. A single item takes
            // the first branch, so it has no right padding.
            if (position == 0) {
                holder.ll_root.setPadding(DensityUtil.dp2px(context, 15), 0,  0, 0);
            } else if (position == mDatas.size() - 1) {
                holder.ll_root.setPadding(DensityUtil.dp2px(context, 15), 0, DensityUtil.dp2px(context, 15), 0);
            } else {
                holder.ll_root.setPadding(DensityUtil.dp2px(context, 15), 0, 0, 0);
            }
            final BaseUserModel userModel = mDatas.get(position);
            String head = userModel.getHead_portrait_url();
            String name = userModel.getNickname();
            // The avatar is drawn through a new GlideCircleTransform created on each bind.
            ImageLoaderUtil.setAvater(requestManager, holder.draweeView, head, new GlideCircleTransform(context));
            holder.draweeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // PersonalHomePageActivity identifies the user by the "mobile" extra, the same
                    // key that UserClickSpan uses.
                    bundle.putString("mobile", userModel.getMobile());
                    ActivityUtils.toNextActivity(context, PersonalHomePageActivity.class, bundle);
                }
            });

            holder.tv_name.setText(name==null?"":name);

        }

        public class ViewHolder extends BaseRecyclerAdapter.ViewHolder {
            private LinearLayout ll_root;
            private ImageView draweeView;
            private TextView tv_name;

            private void bindViews(View itemView) {
                ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
                draweeView = (ImageView) itemView.findViewById(R.id.iv_head);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            }

            public ViewHolder(View itemView) {
                super(itemView);
                bindViews(itemView);
            }
        }
    }

}

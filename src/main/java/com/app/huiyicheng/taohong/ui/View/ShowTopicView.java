/*
 * Shows a horizontally scrolling row of topic covers, with a header area that opens the topic
 * list. setData copies the given topics into the view's own list and hands that list to the
 * adapter. The adapter binds each cover image, padding that depends on position, and a click that
 * opens LinkActivity for that topic. A scroll listener records the direction of the last
 * horizontal scroll in isScrollToTop, and the adapter reads that flag at bind time to choose each
 * item's entry animation, so the two share state only through that field.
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.ArtTopicModel;
import com.app.huiyicheng.taohong.ui.activity.LinkActivity;
import com.app.huiyicheng.taohong.ui.activity.TopicListActivity;
import com.app.huiyicheng.taohong.ui.adpater.BaseRecyclerAdapter;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示话题
 */
public class ShowTopicView extends LinearLayout implements View.OnClickListener {

    /**
     * Written by the scroll listener and read in onBaseBindViewHolder. It starts false, so items
     * bound before any scroll get the bottom entry animation.
     */
    private boolean isScrollToTop;
    private RelativeLayout rl_art_topic;
    private TextView tv_all;
    private RecyclerView recyclerView;
    private ViewAdapter viewAdapter;
    /**
     * The view's own copy of the topics; the adapter is refreshed with this list, not with the
     * caller's list.
     */
    private List<ArtTopicModel> artTopicModels = new ArrayList<>();

    /**
     * Cover size in pixels, 180 by 110 dp converted in initView, and passed to the image loader
     * for every cover.
     */
    private int coverWidth, coverHeight;
    /**
     * Glide manager that the adapter passes to ImageLoaderUtil when loading covers.
     */
    private RequestManager requestManager;

    public ShowTopicView(Activity context) {
        super(context);
        initView(context);
        requestManager = Glide.with(context);
    }

    public ShowTopicView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShowTopicView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * A null list is ignored. An empty list skips the clear and adds nothing, so the topics
     * already shown stay. A non-empty list replaces them all. Either way, the adapter is then
     * refreshed from the view's own list.
     */
    public void setData(List<ArtTopicModel> artTopicModels) {
        if (artTopicModels != null) {
            if (artTopicModels.size() != 0) {
                this.artTopicModels.clear();
            }
            this.artTopicModels.addAll(artTopicModels);
            viewAdapter.refreshData(this.artTopicModels);
        }
    }

    private void initView(Activity context) {
        coverWidth = DensityUtil.dp2px(context, 180);
        coverHeight = DensityUtil.dp2px(context, 110);
        // Inflates the layout into this view itself, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.show_topic_view, this);
        tv_all = (TextView) findViewById(R.id.tv_all);
        rl_art_topic = (RelativeLayout) findViewById(R.id.rl_art_topic);
        recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Horizontal orientation makes dx, not dy, the scroll delta that the listener below reacts
        // to.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        viewAdapter = new ViewAdapter(context);
        recyclerView.setAdapter(viewAdapter);
        rl_art_topic.setOnClickListener(this);

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Positive dx means the row moved toward later items. Any other dx, including 0,
                // marks the direction as toward the start.
                if (dx > 0) {
                    isScrollToTop = false;
                } else {
                    isScrollToTop = true;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the header area is registered with this listener, in initView.
            case R.id.rl_art_topic:
                ActivityUtils.toNextActivity(getContext(), TopicListActivity.class);
                break;
        }
    }

    private class ViewAdapter extends BaseRecyclerAdapter<ArtTopicModel, ViewAdapter.ViewHolder> {
        private Context context;

        public ViewAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public ViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(ShowTopicView.this.getContext(), R.layout.item_show_topic_image, null));
        }

        @Override
        public void onBaseBindViewHolder(ViewHolder holder, int position) {
            // The first item gets 15 dp on the left, the last item gets 10 dp left and 15 dp
            // right, and all others get 10 dp left. With a single item, position 0 is also the
            // last, but the first branch wins, so it gets 15 dp left and no right padding.
            if (position == 0) {
                holder.ll_root.setPadding(DensityUtil.dp2px(context, 15), 0, 0, 0);
            } else if (position == mDatas.size() - 1) {
                holder.ll_root.setPadding(DensityUtil.dp2px(context, 10), 0, DensityUtil.dp2px(context, 15), 0);
            } else {
                holder.ll_root.setPadding(DensityUtil.dp2px(context, 10), 0, 0, 0);
            }
            final ArtTopicModel artTopicModel = mDatas.get(position);
            String url = artTopicModel.getCover_url();
            ImageLoaderUtil.setRoundImage(requestManager,holder.draweeView, url,coverWidth,coverHeight);
            holder.draweeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens LinkActivity with type "topic", the topic's url, and its id turned
                    // into a string.
                    Bundle bundle = new Bundle();
                    bundle.putString("type","topic");
                    bundle.putString("url", artTopicModel.getUrl());

                    bundle.putString("topic_id",artTopicModel.getId() + "");
                    ActivityUtils.toNextActivity(ShowTopicView.this.getContext(), LinkActivity.class,bundle);
                }
            });

            // Items that appear while the row scrolls back toward the start use the top animation;
            // all others use the bottom one.
            if (isScrollToTop) {
                holder.itemView.setAnimation(AnimationUtils.loadAnimation(LiangDianApp.getInstance().getApplicationContext(), R.anim.item_in_top_anim));
            } else {
                holder.itemView.setAnimation(AnimationUtils.loadAnimation(LiangDianApp.getInstance().getApplicationContext(), R.anim.item_in_bottom_anim));
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Clears the animation set at bind time so it does not stay on the view once it leaves
            // the window and is reused.
            holder.itemView.clearAnimation();
        }

        public class ViewHolder extends BaseRecyclerAdapter.ViewHolder {
            private LinearLayout ll_root;
            private ImageView draweeView;

            private void bindViews(View itemView) {
                ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
                draweeView = (ImageView) itemView.findViewById(R.id.draw_view);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            public ViewHolder(View itemView) {
                super(itemView);
                bindViews(itemView);
            }
        }
    }

}

/*
 * Feeds a RecyclerViewHeaderFooterAdapter with a home page list. Rows 0 to 4 are section views
 * filled from a VMHomePageModel, row 5 is a fixed rank header, and each later row shows one
 * TowHotRankModel as two user cells side by side. Up to 5 the position is also the view type, and
 * every later position uses type 6. setAdapter must be called before setHomePageData or
 * addTopRankData, because both notify the adapter. The rank list given to the constructor is kept
 * by reference and appended to, so the caller's list grows with it.
 */
package com.app.huiyicheng.taohong.ui.intermediary;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.BaseUserModel;
import com.app.huiyicheng.taohong.model.RoleModel;
import com.app.huiyicheng.taohong.model.TowHotRankModel;
import com.app.huiyicheng.taohong.model.VMHomePageModel;
import com.app.huiyicheng.taohong.ui.View.HotRankView;
import com.app.huiyicheng.taohong.ui.View.RoleTagView;
import com.app.huiyicheng.taohong.ui.View.ShowTopicView;
import com.app.huiyicheng.taohong.ui.View.TodayHotView;
import com.app.huiyicheng.taohong.ui.View.TopAreaView;
import com.app.huiyicheng.taohong.ui.View.TopCarousel;
import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class FirstPageIntermediary implements IRecyclerViewIntermediary {
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Each of these section fields is overwritten whenever getViewHolder builds that row, so it
     * always holds the most recently created view.
     */
    private TopCarousel topCarousel;
    private TopAreaView topAreaView;
    private ShowTopicView showTopicView;
    private TodayHotView todayNew;
    private TodayHotView todayHotView;
    /**
     * Rank rows index into this list as position minus 6. It must not be null, since getItemCount
     * calls size() on it.
     */
    private List<TowHotRankModel> towHotRankModels;
    private RecyclerViewHeaderFooterAdapter adapter;
    private VMHomePageModel vmHomePageModel;
    private HotRankView hotRankView;
    /**
     * A single Glide request manager bound to the activity, reused for every rank image and
     * avatar.
     */
    private RequestManager requestManager;

    /**
     * The adapter field stays null until setAdapter is called. The model may be null, and then
     * rows 0 to 4 are created empty.
     */
    public FirstPageIntermediary(Activity context, VMHomePageModel vmHomePageModel, List<TowHotRankModel> towHotRankModels) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.vmHomePageModel = vmHomePageModel;
        this.towHotRankModels = towHotRankModels;
        requestManager = Glide.with(context);
    }

    /**
     * A null model is ignored. The refresh covers rows 0 to 4, which read the model.
     */
    public void setHomePageData(VMHomePageModel vmHomePageModel) {
        if (vmHomePageModel != null) {
            this.vmHomePageModel = vmHomePageModel;
            adapter.notifyItemRangeChanged(0, 5);
        }
    }

    public void addTopRankData(List<TowHotRankModel> towHotRankModels) {
        if (towHotRankModels != null) {
            // The new rows go after the six fixed rows and the rows already shown.
            int start = this.towHotRankModels.size() + 6;
            this.towHotRankModels.addAll(towHotRankModels);
            int count = towHotRankModels.size();
            // start is taken before addAll, so it excludes the new rows. For example, with 4 rows
            // shown and 3 added, start is 4 + 6 = 10, and positions 10 to 12 are reported as
            // inserted.
            adapter.notifyItemRangeInserted(start, count);
        }
    }

    public void setAdapter(RecyclerViewHeaderFooterAdapter adapter) {
        this.adapter = adapter;
    }

    public RecyclerViewHeaderFooterAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getItemCount() {
        // Both branches give size + 6: an empty list yields only the six fixed rows, and 5 rank
        // rows yield 11.
        return towHotRankModels.size() == 0 ? 6 : towHotRankModels.size() + 6;
    }

    @Override
    public Integer getItem(int position) {
        // The item is just the boxed position; nothing in this class calls it.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        // Types 0 to 4 build a new section view and fill it from the model only here, at creation.
        // onBindViewHolder does nothing for these rows, so a model set later reaches them only
        // through views created afterwards.
        switch (type) {
            case 0:
                topCarousel = new TopCarousel(context);
                if (vmHomePageModel != null) {
                    topCarousel.setData(vmHomePageModel.getCarousel_figure());
                }
                holder = new FirstPageHolder(topCarousel);
                break;
            case 1:
                topAreaView = new TopAreaView(context);
                if (vmHomePageModel != null) {
                    topAreaView.setRollViewData(vmHomePageModel.getNew_announcement());
                }
                holder = new FirstPageHolder(topAreaView);
                break;
            case 2:
                showTopicView = new ShowTopicView(context);
                if (vmHomePageModel != null) {
                    showTopicView.setData(vmHomePageModel.getActing_topic());
                }
                holder = new FirstPageHolder(showTopicView);
                break;
            case 3:
                todayNew = new TodayHotView(context);
                // The same TodayHotView class serves rows 3 and 4; only the title text, the icon
                // and the data source differ.
                todayNew.tv_title.setText("今日新人");
                todayNew.title_icon.setImageResource(R.drawable.light_blue_icon);
                if (vmHomePageModel != null) {
                    todayNew.setData(vmHomePageModel.getNew_user());
                }
                holder = new FirstPageHolder(todayNew);
                break;
            case 4:
                todayHotView = new TodayHotView(context);
                todayHotView.tv_title.setText("今日热搜");
                todayHotView.title_icon.setImageResource(R.drawable.oringe_icon);
                if (vmHomePageModel != null) {
                    todayHotView.setData(vmHomePageModel.getToday_search());
                }
                holder = new FirstPageHolder(todayHotView);
                break;
            case 5:
                // Row 5 is a static header that is never bound. Because it is inflated with a null
                // parent, the layout root's own layout params are lost, and the params set below
                // replace them.
                holder = new TopRankHeadViewHolder(inflater.inflate(R.layout.top_rank_head, null));
                break;
            case 6:
                holder = new RankViewHolder(inflater.inflate(R.layout.item_hot_rank, null));
        }
        // rows built without a parent get the list's full width here
        if (holder != null) holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Examples: position 3 gives type 3, while positions 6, 9 and 40 all give type 6.
        return position >= 6 ? 6 : position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Rows 0 to 5 carry no per-position data, so binding leaves them as they were created.
        switch (position) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;

            case 5:
                break;
            default:
                // With no rank data, no rank row is bound.
                if (towHotRankModels.size() == 0) return;
                RankViewHolder rankViewHolder = (RankViewHolder) viewHolder;
                // Position 6 maps to the first rank entry, index 0.
                final int relPos = position - 6;
                final TowHotRankModel towHotRankModel = towHotRankModels.get(relPos);
                final BaseUserModel baseUserModel1 = towHotRankModel.getBaseUserModel1();
                if (baseUserModel1 != null) {
                    String pic1_url = baseUserModel1.getThumbnail_img_url();
                    String head1 = baseUserModel1.getHead_portrait_url();
                    String name1 = baseUserModel1.getNickname();
                    String vip1 = baseUserModel1.getVip();
                    List<RoleModel> roleModels1 = baseUserModel1.getOccupation_type();
                    // Holders are recycled, so the tags from a previous binding are cleared before
                    // new ones are added.
                    rankViewHolder.roleTagView1.reset();
                    if (roleModels1 != null && roleModels1.size() > 0) {
                        int size;
                        // At most three role tags are shown: 5 roles give 3 tags and 2 roles give
                        // 2. Each tag gets its index and a spacing of 5 passed through
                        // DensityUtil.dp2px.
                        if (roleModels1.size() > 3) {
                            size = 3;
                        } else {
                            size = roleModels1.size();
                        }

                        for (int i = 0; i < size; i++) {
                            rankViewHolder.roleTagView1.addTag(roleModels1.get(i).getName(), i, DensityUtil.dp2px(context, 5));
                        }
                    }
                    ImageLoaderUtil.setImage(requestManager, rankViewHolder.dv_pic1, pic1_url);
                    // The avatar is loaded through a GlideCircleTransform, while the picture above
                    // is loaded with ImageLoaderUtil.setImage.
                    ImageLoaderUtil.setAvater(requestManager, rankViewHolder.head1, head1, new GlideCircleTransform(context));
                    rankViewHolder.name1.setText(name1 == null ? "" : name1);
                    // Only the exact string "1" shows the VIP badge; a missing value hides it.
                    if (vip1 != null && vip1.equals("1")) {
                        rankViewHolder.vip1.setVisibility(View.VISIBLE);
                    } else {
                        rankViewHolder.vip1.setVisibility(View.GONE);
                    }
                    // The listener captures this user's model, so a tap opens
                    // PersonalHomePageActivity with that user's mobile in the bundle under
                    // "mobile".
                    rankViewHolder.rl_item1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile", baseUserModel1.getMobile());
                            ActivityUtils.toNextActivity(context, PersonalHomePageActivity.class, bundle);
                        }
                    });
                }
                // The second cell is optional. When it is present, the cell is first made visible
                // again, because a recycled holder may have hidden it.
                final BaseUserModel baseUserModel2 = towHotRankModel.getBaseUserModel2();
                if (baseUserModel2 != null) {
                    rankViewHolder.rl_item2.setVisibility(View.VISIBLE);
                    String pic2_url = baseUserModel2.getThumbnail_img_url();
                    String head2 = baseUserModel2.getHead_portrait_url();
                    String name2 = baseUserModel2.getNickname();
                    String vip2 = baseUserModel2.getVip();
                    ImageLoaderUtil.setImage(requestManager, rankViewHolder.dv_pic2, pic2_url);
                    ImageLoaderUtil.setAvater(requestManager, rankViewHolder.head2, head2, new GlideCircleTransform(context));
                    List<RoleModel> roleModels2 = baseUserModel2.getOccupation_type();
                    rankViewHolder.roleTagView2.reset();
                    // The same three-tag cap and reset as the first cell apply here.
                    if (roleModels2 != null && roleModels2.size() > 0) {
                        int size;
                        if (roleModels2.size() > 3) {
                            size = 3;
                        } else {
                            size = roleModels2.size();
                        }

                        for (int i = 0; i < size; i++) {
                            rankViewHolder.roleTagView2.addTag(roleModels2.get(i).getName(), i, DensityUtil.dp2px(context, 5));
                        }
                    }
                    rankViewHolder.name2.setText(name2 == null ? "" : name2);
                    if (vip2 != null && vip2.equals("1")) {
                        rankViewHolder.vip2.setVisibility(View.VISIBLE);
                    } else {
                        rankViewHolder.vip2.setVisibility(View.GONE);
                    }
                    rankViewHolder.rl_item2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile", baseUserModel2.getMobile());
                            ActivityUtils.toNextActivity(context, PersonalHomePageActivity.class, bundle);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the empty cell's space, so the first cell
                    // keeps its place in the row.
                    rankViewHolder.rl_item2.setVisibility(View.INVISIBLE);
                }
        }
    }

    /**
     * Wraps a section view that is already built and filled, so it needs no child view lookups.
     */
    private static class FirstPageHolder extends RecyclerView.ViewHolder {

        public FirstPageHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the row 5 header, which is never bound.
     */
    private static class TopRankHeadViewHolder extends RecyclerView.ViewHolder {

        public TopRankHeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the child views of item_hot_rank for the two user cells: fields ending in 1 are the
     * first cell and fields ending in 2 are the second, so binding avoids repeated findViewById
     * calls.
     */
    private static class RankViewHolder extends RecyclerView.ViewHolder {
        private View item_view;
        private RelativeLayout rl_item1;
        private RelativeLayout rl_item2;
        private ImageView dv_pic1;
        private ImageView dv_pic2;
        private TextView name1;
        private TextView name2;
        private ImageView vip1;
        private ImageView vip2;
        private ImageView head1;
        private ImageView head2;
        private RoleTagView roleTagView1;
        private RoleTagView roleTagView2;

        public RankViewHolder(View itemView) {
            super(itemView);
            initItemView(itemView);
        }

        /**
         * The ids must exist in item_hot_rank, and each cast must match the view type declared in
         * that layout.
         */
        private void initItemView(View itemView) {
            rl_item1 = (RelativeLayout) itemView.findViewById(R.id.rl_item1);
            rl_item2 = (RelativeLayout) itemView.findViewById(R.id.rl_item2);
            dv_pic1 = (ImageView) itemView.findViewById(R.id.dv_pic1);
            dv_pic2 = (ImageView) itemView.findViewById(R.id.dv_pic2);
            name1 = (TextView) itemView.findViewById(R.id.tv_name1);
            name2 = (TextView) itemView.findViewById(R.id.tv_name2);
            vip1 = (ImageView) itemView.findViewById(R.id.iv_vip1);
            vip2 = (ImageView) itemView.findViewById(R.id.iv_vip2);
            head1 = (ImageView) itemView.findViewById(R.id.iv_head1);
            head2 = (ImageView) itemView.findViewById(R.id.iv_head2);
            roleTagView1 = (RoleTagView) itemView.findViewById(R.id.roleTag1);
            roleTagView2 = (RoleTagView) itemView.findViewById(R.id.roleTag2);

        }
    }
}

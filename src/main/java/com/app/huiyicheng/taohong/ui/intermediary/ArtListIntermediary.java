/*
 * Feeds a RecyclerView adapter with one row per user profile. Each row shows the avatar, name,
 * city, fan and finished counts, up to four role tags, the real-name icon and the VIP badge, and
 * tapping the row opens the personal home page for that user's mobile. The list is held here:
 * setDatas appends a page and notifies only the inserted range, while refresh replaces everything
 * and redraws all rows. setAdapter has to run before setDatas or refresh, because both notify
 * through the stored adapter. Every row uses a single view type.
 */
package com.app.huiyicheng.taohong.ui.intermediary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.BaseUserModel;
import com.app.huiyicheng.taohong.model.RoleModel;
import com.app.huiyicheng.taohong.ui.View.RoleTagView;
import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class ArtListIntermediary implements IRecyclerViewIntermediary {

    private Context context;
    /**
     * Never null; incoming lists are copied in element by element with addAll, so later changes to
     * a caller's list do not reach the rows.
     */
    private List<BaseUserModel> baseUserModels = new ArrayList<>() ;
    private RequestManager glide;

    public ArtListIntermediary(Context context) {
        this.context = context ;
        // One request manager bound to the context, reused for every avatar load in
        // onBindViewHolder.
        this.glide = Glide.with(context);
    }

    private RecyclerView.Adapter adapter;

    /**
     * Must be called before setDatas or refresh, which call notify methods on this adapter.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter ;
    }

    public RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }


    /**
     * A null or empty page is ignored and sends no notification. Example: with 10 rows held and 5
     * new ones, it calls notifyItemRangeInserted(10, 5), which covers positions 10 to 14.
     */
    public void setDatas(List<BaseUserModel> baseUserModels) {
        if(baseUserModels != null && baseUserModels.size() > 0){
            // Read before addAll, so start is the index of the first new row.
            int start = this.baseUserModels.size() ;
            int count = baseUserModels.size() ;
            this.baseUserModels.addAll(baseUserModels);
            this.adapter.notifyItemRangeInserted(start, count);
        }
    }

    /**
     * Clears even when the new list is null or empty, so the list can end up empty and the adapter
     * is still told to redraw.
     */
    public void refresh(List<BaseUserModel> baseUserModels){
        this.baseUserModels.clear();
        if(baseUserModels != null && baseUserModels.size() > 0){
            this.baseUserModels.addAll(baseUserModels);
        }
        this.adapter.notifyDataSetChanged();

    }
    @Override
    public int getItemCount() {
        return baseUserModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // and the RecyclerView attaches it itself.
        return new ArtViewHolder(LayoutInflater.from(context).inflate(R.layout.entertianer_item, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ArtViewHolder holder = (ArtViewHolder) viewHolder;
        // A null entry skips all binding for that position.
        final BaseUserModel baseModel = baseUserModels.get(position);
        if(baseModel != null){
            String name = baseModel.getNickname();
            String head = baseModel.getHead_portrait_url();
            String vip = baseModel.getVip();
            String city = baseModel.getCity_name();
            String fans_count = baseModel.getFocus_number();
            String finish_num = baseModel.getFinish_number();
            String authentication =baseModel.getAuthentication();
            List<RoleModel> tag = baseModel.getOccupation_type();
            // Reset first so that tags from a recycled row do not add up with the new ones.
            holder.roleTag.reset();
            if(tag != null && tag.size() > 0){
                // Caps the tags at four. For example, six roles add the tags at indexes 0 to 3,
                // each with a 5dp value converted to pixels.
                int len = tag.size() > 4 ? 4:tag.size();
                for (int i = 0; i < len; i++) {
                    holder.roleTag.addTag(tag.get(i).getName(),i, DensityUtil.dp2px(context,5.0f));
                }
            }
            // Only the value "1" shows the real-name icon; a missing value shows none.
            Drawable realNameIcon = authentication != null && authentication.equals("1") ? context.getResources().getDrawable(R.drawable.icon_real_name_modify) : null;
            // The null case also clears the icon from a reused row.
            holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, realNameIcon, null);
            // A null or empty count is shown as "0" inside the formatted string.
            holder.tv_finish_count.setText(context.getString(R.string.finish_active_count, TextUtils.isEmpty(finish_num) ? "0":finish_num));
            holder.tv_name.setText(name == null ? "":name);
            holder.tv_city.setText(city == null ? "":city);
            ImageLoaderUtil.setAvater(glide,holder.iv_head,head,new GlideCircleTransform(context));
            holder.tv_fans_count.setText(context.getString(R.string.fans_count, TextUtils.isEmpty(fans_count) ? "0":fans_count));
            // The VIP badge shows only for "1"; a missing value hides it.
            holder.iv_vip.setVisibility(vip != null && vip.equals("1") ? View.VISIBLE:View.GONE);
            // The listener is replaced on every bind, so a reused row always opens the page for
            // the user it currently shows, through the captured final baseModel.
            holder.ll_entertainer_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile",baseModel.getMobile());
                    ActivityUtils.toNextActivity(context, PersonalHomePageActivity.class,bundle);
                }
            });
        }
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding does not search
     * the view tree again.
     */
    private class ArtViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_head,iv_vip;
        private TextView tv_name, tv_city,tv_fans_count, tv_finish_count;
        private RoleTagView roleTag;
        private LinearLayout ll_entertainer_item;


        public ArtViewHolder(View itemView) {
            super(itemView);
            initItemView(itemView);
        }

        private void initItemView(View itemView) {
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_vip = (ImageView) itemView.findViewById(R.id.iv_vip);
            tv_city = (TextView) itemView.findViewById(R.id.tv_city);
            roleTag = (RoleTagView) itemView.findViewById(R.id.roleTag);
            tv_fans_count = (TextView) itemView.findViewById(R.id.tv_fans_count);
            tv_finish_count = (TextView) itemView.findViewById(R.id.tv_finish_count);
            ll_entertainer_item = (LinearLayout) itemView.findViewById(R.id.ll_entertainer_item);
        }
    }
}

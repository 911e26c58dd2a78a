/*
 * Supplies the per-row logic that a RecyclerView adapter hands off to for a list of announcements.
 * It keeps the backing list, creates holders from item_notice and binds each NoticeModel's fields
 * onto them. Callers must pass in the adapter through setAdapter before calling setDatas or
 * refresh, because both notify that adapter after changing the list. setDatas appends a page and
 * reports only the inserted range, while refresh replaces everything and redraws the whole list.
 * Tapping a row opens the detail screen with the announcement id.
 */
package com.app.huiyicheng.taohong.ui.intermediary;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.NoticeModel;
import com.app.huiyicheng.taohong.model.ShowRangeModel;
import com.app.huiyicheng.taohong.ui.View.RoleTagView;
import com.app.huiyicheng.taohong.ui.activity.NoticeDetialActivity;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 *  全部展会列表 邀约列表
 */

public class NoticeListIntermediary implements IRecyclerViewIntermediary{
    /**
     * Backing list read by getItemCount and onBindViewHolder; the positions the adapter passes in
     * index straight into it.
     */
    private List<NoticeModel> noticeModels;
    private Context context;
    private RecyclerView.Adapter adapter;
    /**
     * Glide request manager created once from the context and reused for every avatar load in
     * onBindViewHolder.
     */
    private RequestManager requestManager;
    public NoticeListIntermediary(Context context){
        noticeModels=new ArrayList<NoticeModel>();
        this.context=context;
        requestManager = Glide.with(context);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter=adapter;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Appends a page. The start is the old size, so with 10 rows and 5 new ones the adapter is
     * told of 5 rows inserted at positions 10 to 14, and existing rows stay in place. Null or
     * empty input changes nothing and sends no notification.
     */
    public void setDatas(List<NoticeModel> noticeModels) {
        if(noticeModels!=null&&noticeModels.size()>0){
            int start = this.noticeModels.size();
            int count = noticeModels.size();
            this.noticeModels.addAll(noticeModels);
            adapter.notifyItemRangeInserted(start,count);
        }
    }

    /**
     * Clears before adding, so a null or empty list leaves the view empty. notifyDataSetChanged
     * runs in every case so the old rows disappear.
     */
    public void refresh(List<NoticeModel> noticeModels){
        this.noticeModels.clear();
        if(noticeModels!=null&&noticeModels.size()>0){
            this.noticeModels.addAll(noticeModels);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return noticeModels.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {

        return new NoticeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notice, viewGroup, false));
    }

    /**
     * Every row uses the same layout, so the single view type 0 is enough.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NoticeViewHolder holder= (NoticeViewHolder) viewHolder;
        // Holders are reused across positions, so every view state below is set on each bind,
        // including both branches of each visibility check.
        NoticeModel noticeModel=noticeModels.get(position);
        String title=noticeModel.getEvent_title();

        final String id=noticeModel.getId();
        final String entered_count=noticeModel.getSign_up_number();
        // The sign-up count is turned into a number so the hot badge can be decided by a numeric
        // comparison. A missing or non-numeric count counts as 0.
        int enteredNumber = 0;
        try{
            enteredNumber = Integer.valueOf(entered_count);
        }catch (NumberFormatException e){
        }
        final List<ShowRangeModel> showRangeModels=noticeModel.getSpecialty();
        final String name=noticeModel.getNickname();
        final String head=noticeModel.getHead_portrait_url();
        final String mobile=noticeModel.getMobile();
        final String time=noticeModel.getCreate_time();
        final String city=noticeModel.getCity_name();
        final String is_new=noticeModel.getNew_announcement();

        holder.tv_title.setText(title==null?"":title);
        holder.entered_count.setText(entered_count==null?"0":entered_count);

        // The hot badge shows only when the count is strictly above 50: "51" shows it, while "50",
        // null or unparseable text hide it.
        if(enteredNumber>50){
            holder.iv_hot.setVisibility(View.VISIBLE);
        }else{
            holder.iv_hot.setVisibility(View.GONE);
        }

        // The new badge shows only for the exact string "1"; null or any other value hides it.
        if(is_new!=null&&is_new.equals("1")){
            holder.iv_new.setVisibility(View.VISIBLE);
        }else{
            holder.iv_new.setVisibility(View.GONE);
        }

        holder.entered_count.getPaint().setFakeBoldText(true);
        holder.name.setText(name==null?"":name);
        holder.city.setText(city==null?"":city);
        ImageLoaderUtil.setAvater(requestManager,holder.head,head,new GlideCircleTransform(context));

        // reset clears the tags left on a recycled row before this row's tags are added.
        holder.roleTag.reset();
        if(showRangeModels!=null&&showRangeModels.size()>0){
            int tagCount;
            // At most four specialties are shown: a list of 6 adds tags 0 to 3, and a list of 2
            // adds tags 0 and 1. Each tag gets its index and a 5dp spacing converted to pixels.
            if(showRangeModels.size()>4){
                tagCount=4;
            }else{
                tagCount=showRangeModels.size();
            }
            for(int i=0;i<tagCount;i++){
                holder.roleTag.addTag(showRangeModels.get(i).getName(),i, DensityUtil.dp2px(context,5));
            }
        }
        // The create time is formatted by CommonUtil.formatDate and inserted into the
        // notice_send_time string resource.
        holder.time.setText(context.getString(R.string.notice_send_time, CommonUtil.formatDate(time)));

        // The listener captures this row's id, and on a reused view a new listener replaces the
        // previous one.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("announcement_id",id);
                ActivityUtils.toNextActivity(context,NoticeDetialActivity.class,bundle);
            }
        });
    }

    /**
     * Holds the views looked up once per inflated item_notice layout, so binding does not search
     * the view tree again.
     */
    private class NoticeViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title,city,name,time;
        private RoleTagView roleTag;
        private TextView entered_count;
        private ImageView head;
        private View view;
        private ImageView iv_hot,iv_new;
        public NoticeViewHolder(View itemView) {
            super(itemView);
            view=itemView;
            initItemView(itemView);
        }

        private void initItemView(View itemView){
            tv_title= (TextView) itemView.findViewById(R.id.tv_notice_title);
            roleTag= (RoleTagView) itemView.findViewById(R.id.roleTag);
            city= (TextView) itemView.findViewById(R.id.tv_location);
            entered_count= (TextView) itemView.findViewById(R.id.tv_entered_count);
            head= (ImageView) itemView.findViewById(R.id.iv_head);
            name= (TextView) itemView.findViewById(R.id.tv_name);
            time= (TextView) itemView.findViewById(R.id.tv_time);
            iv_hot= (ImageView) itemView.findViewById(R.id.iv_hot);
            iv_new= (ImageView) itemView.findViewById(R.id.iv_new);

        }
    }
}

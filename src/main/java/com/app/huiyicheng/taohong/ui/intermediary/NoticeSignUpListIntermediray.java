/*
 * Binds the list of users who signed up for an announcement. Each row shows an avatar, nickname,
 * specialty text, formatted sign-up time and a VIP mark, and a tap opens that user's personal page
 * keyed by mobile. The adapter passed to setAdapter is notified after every data change, so it
 * must be set first. setDatas appends and refresh replaces the whole list; both redraw the full
 * list through notifyDataSetChanged.
 */
package com.app.huiyicheng.taohong.ui.intermediary;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.NoticeSignUpUserModel;
import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 *  报名人员列表
 */

public class NoticeSignUpListIntermediray implements IRecyclerViewIntermediary{
    private List<NoticeSignUpUserModel> userModelList;
    private Context context;
    private RecyclerView.Adapter adapter;
    private RequestManager requestManager;

    public NoticeSignUpListIntermediray(Context context){
        userModelList=new ArrayList<>();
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
     * Appends a page; null or empty input leaves the list as it is and sends no notification.
     * Unlike the announcement list, this redraws every row rather than only the inserted range.
     */
    public void setDatas(List<NoticeSignUpUserModel> userModelList) {
        if(userModelList!=null&&userModelList.size()>0){
            this.userModelList.addAll(userModelList);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Always notifies, so passing null or an empty list clears the display.
     */
    public void refresh(List<NoticeSignUpUserModel> userModelList){
        this.userModelList.clear();
        if(userModelList!=null&&userModelList.size()>0){
            this.userModelList.addAll(userModelList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return userModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sign_up_notice, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserViewHolder holder= (UserViewHolder) viewHolder;
        // Holders are recycled across positions, so each view's content and visibility are set
        // again on every bind.
        NoticeSignUpUserModel upUserModel=userModelList.get(position);

        final String name=upUserModel.getNickname();
        final String time=upUserModel.getSign_up_time();
        final String head=upUserModel.getHead_portrait_url();
        final String vip=upUserModel.getVip();
        final String show_range=upUserModel.getSpecialty_name();
        final String mobile=upUserModel.getMobile();

        holder.tv_name.setText(name==null?"":name);
        holder.tv_show_range.setText(show_range==null?"":show_range);
        // A null time shows an empty label and is not passed to formatOtherTime.
        holder.tv_time.setText(time==null?"":CommonUtil.formatOtherTime(time));
        ImageLoaderUtil.setAvater(requestManager,holder.iv_user_avatar,head,new GlideCircleTransform(context));
        // The VIP mark appears only for the exact string "1"; any other value or null hides it.
        if(vip!=null&&vip.equals("1")){
            holder.iv_user_vip.setVisibility(View.VISIBLE);
        }else{
            holder.iv_user_vip.setVisibility(View.GONE);
        }

        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a mobile the tap does nothing, because the personal page is opened by
                // mobile.
                if(mobile!=null){
                    Bundle bundle=new Bundle();
                    bundle.putString("mobile",mobile);
                    ActivityUtils.toNextActivity(context, PersonalHomePageActivity.class,bundle);

                }
            }
        });

    }

    /**
     * Caches the item_sign_up_notice views; ll_root is the row container that receives clicks.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_user_avatar;
        private ImageView iv_user_vip;
        private TextView tv_name,tv_show_range,tv_time;
        private LinearLayout ll_root;
        public UserViewHolder(View itemView) {

            super(itemView);
            initView(itemView);
        }
        private void initView(View v){
            iv_user_avatar= (ImageView) v.findViewById(R.id.iv_user_avatar);
            iv_user_vip= (ImageView) v.findViewById(R.id.iv_user_vip);
            tv_name= (TextView) v.findViewById(R.id.tv_name);
            tv_show_range= (TextView) v.findViewById(R.id.tv_show_range);
            tv_time= (TextView) v.findViewById(R.id.tv_time);
            ll_root= (LinearLayout) v.findViewById(R.id.ll_root);
        }
    }
}

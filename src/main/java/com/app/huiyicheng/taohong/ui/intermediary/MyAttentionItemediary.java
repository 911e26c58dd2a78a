/*
 * Shows the users the current user follows in a RecyclerView: nickname, a circular avatar loaded
 * by Glide, and at most three role tags. Tapping a row opens that user's home page, keyed by
 * mobile number. Tapping the delete control calls UserApi.delAttention and removes the row only
 * when the call succeeds. The session id is read once at construction and reused for every delete
 * call. setAdapter must be called before any data method, because each one notifies the adapter.
 */
package com.app.huiyicheng.taohong.ui.intermediary;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.BaseUserModel;
import com.app.huiyicheng.taohong.model.RoleModel;
import com.app.huiyicheng.taohong.ui.View.RoleTagView;
import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ProgressDialogUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注中介者
 */
public class MyAttentionItemediary implements IRecyclerViewIntermediary {

    private Activity context;
    private RecyclerView.Adapter adapter;
    private List<BaseUserModel> baseUserModels = new ArrayList<>();

    /**
     * This is read once in the constructor, so a later change of session is not seen by this
     * instance.
     */
    private String session_id;

    public MyAttentionItemediary(Activity context)
    {
        this.context = context;
        session_id = CommonUtil.getSession_id(context);
    }

    public void setAdapter(RecyclerView.Adapter adapter)
    {
        this.adapter = adapter;
    }

    public RecyclerView.Adapter getAdapter()
    {
        return adapter;
    }

    /**
     * Appends and notifies only the inserted range. For example, with 20 rows held and 10 added,
     * notifyItemRangeInserted(20, 10) covers positions 20 to 29. A null or empty list is ignored.
     */
    public void setDatas(List<BaseUserModel> list)
    {
        if ((baseUserModels != null) && (list != null) && (list.size() > 0))
        {
            int before = baseUserModels.size();
            int count = list.size();
            baseUserModels.addAll(list);
            adapter.notifyItemRangeInserted(before, count);
        }
    }

    /**
     * Notifies even when the new list is null or empty, so the shown list is cleared.
     */
    public void refresh(List<BaseUserModel> list)
    {
        baseUserModels.clear();

        if ((list != null) && (list.size() > 0))
        {
            baseUserModels.addAll(list);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return baseUserModels.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_atentioned, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        final BaseUserModel baseUserModel = baseUserModels.get(position);
        UserViewHolder userViewHolder = (UserViewHolder)holder;


        String nickName = baseUserModel.getNickname();
        String avatar = baseUserModel.getHead_portrait_url();
        List<RoleModel> roleModels = baseUserModel.getOccupation_type();
        // id and mobile are captured as final for the click listeners below.
        final int id = baseUserModel.getId();
        final String mobile = baseUserModel.getMobile();


        userViewHolder.tv_name.setText(nickName == null?"":nickName);
        // Glide loads the avatar URL asynchronously into the ImageView, with GlideCircleTransform
        // applied.
        Glide.with(context).load(avatar).transform(new GlideCircleTransform(context)).into(userViewHolder.iv_avatar);//设置头像


        /*设置角色*/

        userViewHolder.roleTagView.reset();
        // The reset above clears tags left behind by a recycled row. Only the first three roles
        // are shown, so a user with 5 roles gets tags at indices 0, 1 and 2.
        if (roleModels != null)
        {
            int size;
            if (roleModels.size() > 3)
            {
                size = 3;
            }else{
                size = roleModels.size();
            }

            for (int i = 0; i < size; i++)
            {
                String name = roleModels.get(i).getName();
                userViewHolder.roleTagView.addTag(name,i, DensityUtil.dp2px(context, 5));
            }
        }

        /*查看个人信息*/
        userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("mobile", mobile);
                ActivityUtils.toNextActivity(context, PersonalHomePageActivity.class,bundle);
            }
        });

        /*删除关注*/
        userViewHolder.tv_del_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The int id is turned into a string by concatenation, for example 7 becomes "7".
                // The position captured at bind time tells delAttention which row to drop.
                delAttention(""+id,position);
            }
        });
    }

    /**
     * Shows a loading dialog and sends the delete request, tagged with this class's simple name.
     * The dialog is dismissed whether the request succeeds or fails.
     */
    private void delAttention(String to_user_id,final int position)
    {
        ProgressDialogUtil.showLoading(context);
        UserApi.delAttention(MyAttentionItemediary.class.getSimpleName(), session_id, to_user_id, new UIDataListener<String>() {
            @Override
            public void onSuccess(String response) {

                ProgressDialogUtil.dismiss(MyAttentionItemediary.this.context);
                //更新Adapter数据
                adapter.notifyItemRemoved(position);
                // The row is removed from the list right after the removal notice, so the adapter
                // count matches again. The range-changed call then rebinds the rows from position
                // onward, so their delete listeners capture their new positions.
                baseUserModels.remove(position);
                adapter.notifyItemRangeChanged(position,baseUserModels.size());
            }

            @Override
            public void onFailure(int errorcode, String errmsg) {

                // On failure only the dialog is closed. The list and the adapter stay unchanged.
                ProgressDialogUtil.dismiss(MyAttentionItemediary.this.context);
            }
        });

    }

    /**
     * Holds the row's avatar, name, role tags and delete control, each found once at creation.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_avatar;//头像
        private TextView tv_name;//用户姓名
        private RoleTagView roleTagView;//角色
        private TextView tv_del_attention;

        public UserViewHolder(View itemView)
        {
            super(itemView);

            iv_avatar = (ImageView)itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            roleTagView = (RoleTagView)itemView.findViewById(R.id.roleTag);
            tv_del_attention = (TextView)itemView.findViewById(R.id.tv_del_attention);
        
        }


    }
}

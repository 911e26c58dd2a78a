/*
 * Lists users signed up for a match, with their vote counts and ranks, for a RecyclerView.Adapter
 * that delegates to it. setDatas appends a page and refresh replaces everything; both notify the
 * adapter, so setAdapter must be called first. Rank comes only from list position, so the order of
 * the list is the ranking. Tapping vote calls MatchApi.vote with the session id read at
 * construction, and on success the local count is increased and the row is rebound.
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

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.MatchApi;
import com.app.huiyicheng.taohong.model.GameSignUpUserModel;
import com.app.huiyicheng.taohong.model.RoleModel;
import com.app.huiyicheng.taohong.ui.View.RoleTagView;
import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GameSignUpIntermediary implements IRecyclerViewIntermediary {
    private Context context;
    /**
     * Starts empty and is never null; it is the only data source for counts and binding.
     */
    private List<GameSignUpUserModel> gameSignUpUserModels = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    /**
     * Read once here, so a session id that changes later is not seen by vote.
     */
    private String session_id;

    public GameSignUpIntermediary(Context context) {
        this.context = context;
        session_id = CommonUtil.getSession_id(context);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setDatas(List<GameSignUpUserModel> gameSignUpUserModels) {
        // A null or empty page is ignored. For example, with 10 users shown and 5 added, rows 10
        // to 14 are reported as inserted.
        if (gameSignUpUserModels != null && gameSignUpUserModels.size() > 0) {
            int oldSize = this.gameSignUpUserModels.size();
            int size = gameSignUpUserModels.size();
            this.gameSignUpUserModels.addAll(gameSignUpUserModels);
            adapter.notifyItemRangeInserted(oldSize, size);
        }
    }

    public void refresh(List<GameSignUpUserModel> gameSignUpUserModels) {
        // The list is cleared and the adapter notified even for a null or empty argument, so the
        // list then shows nothing.
        this.gameSignUpUserModels.clear();
        if (gameSignUpUserModels != null && gameSignUpUserModels.size() > 0) {
            this.gameSignUpUserModels.addAll(gameSignUpUserModels);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return gameSignUpUserModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers must read rows through binding.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int type) {
        // Inflating with the parent and false keeps the layout's own params without attaching the
        // view; the adapter attaches it.
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sign_up_game_user, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one layout, so a single view type is enough.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        UserViewHolder holder = (UserViewHolder) viewHolder;
        final GameSignUpUserModel model = gameSignUpUserModels.get(position);
        String name = model.getNickname();
        final String vote_count = model.getNumber();
        String head = model.getHead_portrait_url();
        final String is_voted = model.getAlready_voted();
        List<RoleModel> roleModels = model.getOccupation_type();
        final String mobile = model.getMobile();
        final String sign_up_id = model.getId();

        holder.tv_name.setText(name == null ? "" : name);
        holder.tv_vote_count.setText(context.getString(R.string.vote_count, vote_count));

        // The first three positions show a medal image instead of a number. From position 3 on,
        // the text is position + 1: position 3 shows "4" at 15 sp, and position 10 shows "11" at
        // 11 sp.
        if (position < 3) {
            holder.tv_rank.setVisibility(View.GONE);
            holder.iv_top_three.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    holder.iv_top_three.setImageResource(R.drawable.diyi);
                    break;
                case 1:
                    holder.iv_top_three.setImageResource(R.drawable.dier);
                    break;
                case 2:
                    holder.iv_top_three.setImageResource(R.drawable.disan);
                    break;
            }
        } else {
            holder.tv_rank.setVisibility(View.VISIBLE);
            holder.iv_top_three.setVisibility(View.GONE);
            if (position >= 3 && position < 10) {
                holder.tv_rank.setTextSize(15f);
            } else {
                holder.tv_rank.setTextSize(11f);
            }
            holder.tv_rank.setText(position + 1 + "");
        }

        // Up to four role tags are shown here. getOccupation_type must not return null for any
        // row, because size() is called on it without a check.
        holder.roleTagView.reset();
        int size;
        if (roleModels.size() > 4) {
            size = 4;
        } else {
            size = roleModels.size();
        }
        for (int i = 0; i < size; i++) {
            holder.roleTagView.addTag(roleModels.get(i).getName(), i, DensityUtil.dp2px(context, 5));
        }

        // getAlready_voted must not be null. The value "1" means this user already has the
        // viewer's vote.
        if (is_voted.equals("1")) {
            holder.tv_vote.setText("已投票");
            holder.tv_vote.setTextColor(context.getResources().getColor(R.color.text_999999));
        } else {
            holder.tv_vote.setText("投票");
            holder.tv_vote.setTextColor(context.getResources().getColor(R.color.red));
        }

        Glide.with(context)
                .load(head)
                .transform(new GlideCircleTransform(context))
                .into(holder.iv_avater);

        // is_voted and position are captured at bind time. After a successful vote,
        // notifyItemChanged rebinds the row, which installs a new listener with the updated state.
        holder.tv_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_voted.equals("1")) {
                    ToastUtil.showMessageShort(context, "你已经投过票了哦～");
                } else {
                    vote(sign_up_id, position);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("mobile", mobile);
                ActivityUtils.toNextActivity(context, PersonalHomePageActivity.class, bundle);
            }
        });

    }

    /**
     * The vote count is stored as a decimal string, so success parses it and adds one, for example
     * "12" becomes "13". The model at the captured position is the one changed, so the list must
     * not be reordered while a request is pending.
     */
    private void vote(String sign_up_id, final int position) {
        MatchApi.vote(GameSignUpIntermediary.class.getSimpleName(), session_id, sign_up_id, new UIDataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                GameSignUpUserModel gameSignUpUserModel = gameSignUpUserModels.get(position);
                gameSignUpUserModel.setAlready_voted("1");
                gameSignUpUserModel.setNumber((Integer.parseInt(gameSignUpUserModel.getNumber()) + 1) + "");
                adapter.notifyItemChanged(position);
                ToastUtil.showMessageShort(context, "投票成功～");
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessageShort(context, "投票失败～");
            }
        });
    }

    /**
     * Inner class holding the child views of item_sign_up_game_user. Its ids must exist in that
     * layout with matching view types.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_top_three;
        private TextView tv_rank;
        private TextView tv_name;
        private TextView tv_vote_count;
        private RoleTagView roleTagView;
        private TextView tv_vote;
        private ImageView iv_avater;

        public UserViewHolder(View itemView) {
            super(itemView);
            iv_top_three = (ImageView) itemView.findViewById(R.id.iv_top_three);
            tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_vote_count = (TextView) itemView.findViewById(R.id.tv_vote_count);
            tv_vote = (TextView) itemView.findViewById(R.id.tv_vote);
            roleTagView = (RoleTagView) itemView.findViewById(R.id.roleTag);
            iv_avater = (ImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
}

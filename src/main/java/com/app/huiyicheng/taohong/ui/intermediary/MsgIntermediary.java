/*
 * Shows a RecyclerView list of messages by supplying IRecyclerViewIntermediary's item count, view
 * type, holder creation and binding hooks. setAdapter has to be called before setDatas or refresh,
 * because both notify that adapter. setDatas appends a page, while refresh replaces the whole
 * list. Each bound row shows the message content and its formatted time. Tapping a row opens a
 * detail screen chosen by the message type, and the message id always goes along as "notice_id".
 */
package com.app.huiyicheng.taohong.ui.intermediary;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.MessageModel;
import com.app.huiyicheng.taohong.ui.activity.AppointmentDetailActivity;
import com.app.huiyicheng.taohong.ui.activity.ChargeBackDetailActivity;
import com.app.huiyicheng.taohong.ui.activity.DynamicDetailActivity;
import com.app.huiyicheng.taohong.ui.activity.LinkActivity;
import com.app.huiyicheng.taohong.ui.activity.MatchDetailActivity;
import com.app.huiyicheng.taohong.ui.activity.NoticeDetialActivity;
import com.app.huiyicheng.taohong.ui.activity.OrderDetailActivity;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中介者
 */
public class MsgIntermediary implements IRecyclerViewIntermediary {

    private Context context;
    private RecyclerView.Adapter adapter;
    /**
     * The backing list is created here and never reassigned, so every read in getItemCount and
     * onBindViewHolder sees the same instance that setDatas and refresh change.
     */
    private List<MessageModel> messageModels = new ArrayList<>();

    public MsgIntermediary(Context context)
    {
        this.context = context;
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
     * Appends a page, but ignores a null or empty list and then sends no notification. For
     * example, with 10 rows held and 5 passed in, 15 rows remain and the whole adapter is redrawn,
     * not only the five new rows.
     */
    public void setDatas(List<MessageModel> list)
    {
        if ((messageModels != null) && (list != null) && (list.size() > 0))
        {
            messageModels.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike setDatas, this notifies even for a null or empty list, so passing one empties the
     * shown list.
     */
    public void refresh(List<MessageModel> list)
    {
        messageModels.clear();

        if ((list != null) && (list.size() > 0))
        {
            messageModels.addAll(list);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return messageModels.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are read straight from messageModels in onBindViewHolder, so this hook returns
        // nothing.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the list, so the root layout params of item_msg (full width) apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg,parent,false);
        return new MsgHolder(view);
    }

    @Override
    public int getItemViewType(int position)
    {
        // There is a single view type, so every row gets the item_msg holder from getViewHolder.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        MsgHolder  msgHolder = (MsgHolder)holder;
        // position indexes messageModels directly, so it must be below getItemCount.
        final MessageModel messageModel = messageModels.get(position);

        String title = messageModel.getContent();
        String time = messageModel.getCreate_time();
        // Captured as final so the click listener can switch on it. A type that matches no case
        // below leaves the click doing nothing.
        final String type = messageModel.getType();

        msgHolder.tv_title.setText(title == null?"":title);

        if (time != null)
        {
            // A null time shows an empty label rather than being passed to
            // CommonUtil.formatOtherTime.
            msgHolder.tv_time.setText(CommonUtil.formatOtherTime(time));
        } else {
            msgHolder.tv_time.setText("");
        }

        msgHolder.rl_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                // This is put before the switch, so every target screen receives notice_id.
                // RESERVATION gets only this key.
                bundle.putString("notice_id",messageModel.getId());
                switch (type)
                {
                    case "ORDERBACK_APPLY":

                        bundle.putString("order_back_id",messageModel.getRelation_id());
                        ActivityUtils.toNextActivity(context,ChargeBackDetailActivity.class, bundle);
                        break;
                    case "ORDERBACK_REPLY":
                    case "REPLY":

                        bundle.putString("order_id",messageModel.getRelation_id());
                        ActivityUtils.toNextActivity(context,OrderDetailActivity.class, bundle);
                        break;
                    case "DYNAMIC":

                        // Only DYNAMIC passes its id as an int parsed from the relation_id string,
                        // for example "42" becomes 42. A non-numeric value makes Integer.parseInt
                        // throw NumberFormatException.
                        bundle.putInt("dynamic_id",Integer.parseInt(messageModel.getRelation_id()));
                        ActivityUtils.toNextActivity(context,DynamicDetailActivity.class, bundle);
                        break;
                    case "RESERVATION":

                        ActivityUtils.toNextActivity(context,AppointmentDetailActivity.class, bundle);
                        break;
                    case "TOPIC":

                        bundle.putString("topic_id",messageModel.getRelation_id());
                        // TOPIC also forwards the message url for LinkActivity.
                        bundle.putString("url",messageModel.getUrl());
                        ActivityUtils.toNextActivity(context, LinkActivity.class,bundle);
                        break;
                    case "MATCH":
                        bundle.putString("id",messageModel.getRelation_id());
                        ActivityUtils.toNextActivity(context, MatchDetailActivity.class,bundle);
                        break;
                    case "ANNOUNCEMENT":

                        bundle.putString("announcement_id",messageModel.getRelation_id());
                        ActivityUtils.toNextActivity(context,NoticeDetialActivity.class, bundle);
                        break;
                }
            }
        });

    }

    /**
     * Caches the row's views, found once when the holder is created, so binding does not look them
     * up again for each row.
     */
    private class MsgHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_time;
        private ImageView msg_unread1;//消息的图片提示
        private RelativeLayout rl_msg;//整个内容块

        public MsgHolder(View itemView)
        {
            super(itemView);
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            msg_unread1 = (ImageView) itemView.findViewById(R.id.msg_unread1);
            rl_msg = (RelativeLayout)itemView.findViewById(R.id.rl_msg);
        }

    }
}

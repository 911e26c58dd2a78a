/*
 * Supplies the rows of a topic list to a RecyclerView adapter passed in through setAdapter. It
 * keeps the topic models, creates the row holders and fills them with issue number, title, time
 * and cover image. refresh replaces the rows and setDatas appends to them, and both notify the
 * whole adapter, so setAdapter has to come first. Tapping a row opens the link screen with the
 * topic's url, a type marker of "topic" and the topic id.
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
import com.app.huiyicheng.taohong.model.TopicModel;
import com.app.huiyicheng.taohong.ui.activity.LinkActivity;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class TopicIntermediary implements IRecyclerViewIntermediary {

    /**
     * Rows in display order, filled by copying the elements of the lists given to setDatas and
     * refresh.
     */
    private List<TopicModel> topicModels = new ArrayList<>();

    private RecyclerView.Adapter adapter;
    private Context context;

    /**
     * Created once from the constructor's context and reused for every cover image load.
     */
    private RequestManager requestManager;

    public TopicIntermediary(Context context) {
        this.context = context;
        requestManager = Glide.with(context);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Appends rows. Unlike refresh, it does nothing for a null or empty list. It redraws the whole
     * list rather than only the new range.
     */
    public void setDatas(List<TopicModel> datas) {
        if (datas != null && datas.size() > 0) {
            topicModels.addAll(datas);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the rows and always notifies, so a null or empty list leaves the list shown empty.
     */
    public void refresh(List<TopicModel> datas) {
        topicModels.clear();
        if (datas != null && datas.size() > 0) {
            topicModels.addAll(datas);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topicModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int type) {
        return new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicModel model = topicModels.get(position);
        TopicViewHolder viewHolder = (TopicViewHolder) holder;
        String title = model.getTitle();
        String time = model.getCreate_time();
        String num = model.getNumber();//第几期
        String cover = model.getCover_url();
        // Every field is set on every bind, with null shown as empty text, so a recycled row keeps
        // nothing from the topic it showed before.
        viewHolder.tv_num.setText(num == null?"":num);
        viewHolder.tv_title.setText(title == null?"":title);
        viewHolder.tv_time.setText(time== null?"":time);
        // ImageLoaderUtil turns a null url into an empty string and uses the default drawable both
        // as placeholder and as the error image.
        ImageLoaderUtil.setImage(requestManager,viewHolder.iv_cover,cover);
        // model is final, so the listener reads this row's url and id at the moment of the tap.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url",model.getUrl());
                bundle.putString("type","topic");
                bundle.putString("topic_id",model.getId());
                ActivityUtils.toNextActivity(context,LinkActivity.class,bundle);
            }
        });

    }

    /**
     * Views of item_topic, looked up once for each created row.
     */
    private class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private TextView tv_num;
        private TextView tv_title;
        private ImageView iv_cover;

        public TopicViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        }
    }
}

/*
 * Shows the user's sign-ups to notices in a RecyclerView, in one of two layouts chosen by
 * fragment_type at construction. Type 1 uses the waiting layout, which shows the sign-up count,
 * and tapping the row opens the notice. Any other type uses the ordered layout, which shows an
 * amount and a status and also links to the order detail. Within that layout, type 2 reads the
 * deposit and statuses "0", "1" and "3", while any other type reads the paid amount and statuses
 * "2" and "4". Both layouts share the title, city, publish time, up to four specialty tags and the
 * display range. setAdapter must be called before setDatas or refresh.
 */
package com.app.huiyicheng.taohong.ui.intermediary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.MySignUpNoticeModel;
import com.app.huiyicheng.taohong.model.ShowRangeModel;
import com.app.huiyicheng.taohong.ui.View.RoleTagView;
import com.app.huiyicheng.taohong.ui.activity.NoticeDetialActivity;
import com.app.huiyicheng.taohong.ui.activity.OrderDetailActivity;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的通告中介者
 */
public class MySignUpIntermediary implements IRecyclerViewIntermediary {

    private Context context;
    private RecyclerView.Adapter adapter;
    private List<MySignUpNoticeModel> mySignUpNoticeModels = new ArrayList<>();
    /**
     * Fixed for the object's life. getViewHolder and onBindViewHolder both branch on it, so the
     * holder cast during binding always matches the layout that was inflated.
     */
    private int fragment_type;//标识是哪一个fragment

    public MySignUpIntermediary(Context context, int fragment_type)
    {
        this.context = context;
        this.fragment_type = fragment_type;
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
     * Appends a page and redraws the whole adapter. A null or empty list is ignored without any
     * notification.
     */
    public void setDatas(List<MySignUpNoticeModel> list)
    {
        if ((mySignUpNoticeModels != null) && (list != null) && (list.size() > 0))
        {

            mySignUpNoticeModels.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents and notifies even when the new list is null or empty, which clears the
     * shown list.
     */
    public void refresh(List<MySignUpNoticeModel> list)
    {
        mySignUpNoticeModels.clear();

        if ((list != null) && (list.size() > 0))
        {
            mySignUpNoticeModels.addAll(list);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mySignUpNoticeModels.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;

        // The layout depends on fragment_type, not on position, so every row of one instance has
        // the same layout. This matches getItemViewType always returning 0.
        if (fragment_type == 1)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.item_notice_wait_order, parent, false);
            viewHolder = new WaitOrderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_sign_up, parent, false);
            viewHolder = new OrderedViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final MySignUpNoticeModel mySignUpNoticeModel = mySignUpNoticeModels.get(position);

        String title = mySignUpNoticeModel.getEvent_title();
        String location = mySignUpNoticeModel.getCity_name();
        // Because of the concatenation, time is never null here, so every null check on it below
        // takes the formatted branch.
        String time = CommonUtil.formatDate(mySignUpNoticeModel.getCreate_time()) + "发布";
        List<ShowRangeModel> showRangeModels = mySignUpNoticeModel.getSpecialty();
        String show_range = mySignUpNoticeModel.getSign_up_specialty();
        // Captured as final for the click listeners that open the notice detail.
        final String announcement_id = mySignUpNoticeModel.getAnnouncement_id();

        if (fragment_type == 1)
        {
            // The cast matches because getViewHolder builds WaitOrderViewHolder whenever
            // fragment_type is 1.
            final WaitOrderViewHolder waitOrderViewHolder = (WaitOrderViewHolder)holder;

            String count = mySignUpNoticeModel.getSign_up_number();
            waitOrderViewHolder.tv_entered_count.setText(count == null?"":count);//报名人数
            waitOrderViewHolder.tv_notice_title.setText(title == null?"":title);//通告标题
            waitOrderViewHolder.tv_location.setText(location == null?"":location);//通告地点　
            waitOrderViewHolder.tv_time.setText(time == null?"":time);//通告发布时间


            /*设置活动标签*/
            waitOrderViewHolder.roleTagView.reset();
            // The reset above clears tags left behind by a recycled row. Only the first four
            // specialties are shown, so 6 entries give tags at indices 0 to 3. Each tag gets
            // DensityUtil.dp2px(context, 5) as its third argument.
            if (showRangeModels != null && showRangeModels.size() > 0)
            {
                int size;
                if (showRangeModels.size() > 4)
                {
                    size = 4;
                }else{
                    size = showRangeModels.size();
                }

                //设置活动标签
                for (int i = 0; i < size; i++)
                {
                    waitOrderViewHolder.roleTagView.addTag(showRangeModels.get(i).getName(),i, DensityUtil.dp2px(context, 5));
                }
            }

            waitOrderViewHolder.tv_show_range.setText(show_range == null?"":show_range);//展示范围

            // Tapping anywhere in the row opens NoticeDetialActivity with this row's
            // announcement_id.
            waitOrderViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("announcement_id",announcement_id);
                    ActivityUtils.toNextActivity(context, NoticeDetialActivity.class,bundle);
                }
            });
            
        } else {
            final OrderedViewHolder orderedViewHolder = (OrderedViewHolder)holder;

            /*判断是待面试还是已完成*/
            if (fragment_type == 2)
            {
                //待面试
                String  deposit = mySignUpNoticeModel.getDeposit();
                orderedViewHolder.tv_price.setText(deposit == null?"":deposit);
                // For type 2 the status text is red whatever the status is.
                orderedViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.red));

                /*
                * 待面试需要的状态：
                *
                * 未支付： 0
                * 已付定金： 1
                * 待退款： 3
                * */

                String status = mySignUpNoticeModel.getStatus();
                // Only "0", "1" and "3" are handled. Any other status leaves tv_status and
                // price_type showing whatever the recycled holder last held.
                switch (status)
                {
                    case "0":
                        orderedViewHolder.tv_status.setText("");
                        // Clears any text or icon that a recycled "3" row may have left on this
                        // holder.
                        orderedViewHolder.tv_status.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                        orderedViewHolder.price_type.setText("未支付");
                        orderedViewHolder.price_type.setTextColor(context.getResources().getColor(R.color.red));
                        break;
                    case "1":
                        orderedViewHolder.tv_status.setText("");
                        // Same clearing as for "0". Only the price label and its colour differ.
                        orderedViewHolder.tv_status.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                        orderedViewHolder.price_type.setTextColor(context.getResources().getColor(R.color.black_545965));
                        orderedViewHolder.price_type.setText("已付定金");
                        break;
                    case "3"://待退款

                        orderedViewHolder.tv_status.setText("退单中");
                        Drawable drawable = context.getResources().getDrawable(R.drawable.jinxingzhong);
                        // The icon goes on the left side of the status text. Cases "0" and "1"
                        // remove it again when the holder is reused.
                        orderedViewHolder.tv_status.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);

                        orderedViewHolder.price_type.setText("待退金额");
                        orderedViewHolder.price_type.setTextColor(context.getResources().getColor(R.color.red));
                        orderedViewHolder.tv_status.setText("退单中");

                        break;
                }
            } else {
                //已完成
                String  paid_amount = mySignUpNoticeModel.getPaid_amount();
                orderedViewHolder.tv_price.setText(paid_amount == null?"":paid_amount);
                // For every type other than 1 and 2, the status text is green.
                orderedViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.green_4cc223));

                /*
                * 已完成的状态:
                *
                * 已完成 2
                * 已退单 4
                * */

                String status = mySignUpNoticeModel.getStatus();
                switch (status)
                {
                    case "2":
                        // Removes the icon a recycled "4" row may have set, before the "已完成" text
                        // is shown.
                        orderedViewHolder.tv_status.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                        orderedViewHolder.tv_status.setText("已完成");
                        orderedViewHolder.price_type.setText("已收金额");
                        break;
                    case "4":
                        // The icon goes on the left of the status. Case "2" clears it when the
                        // holder is reused.
                        orderedViewHolder.tv_status.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.yiwancheng),null,null,null);
                        orderedViewHolder.tv_status.setText("已退单");
                        orderedViewHolder.price_type.setText("已退金额");
                        break;
                }
            }

            // Captured for the order-detail link. That link opens OrderDetailActivity with
            // order_id, while the rest of the row opens the notice.
            final String order_id = mySignUpNoticeModel.getOrder_id();

            orderedViewHolder.tv_notice_title.setText(title == null?"":title);//通告标题
            orderedViewHolder.tv_location.setText(location == null?"":location);//通告地点
            orderedViewHolder.tv_time.setText(time == null?"":time);//通告发布时间


            /*设置活动标签*/
            orderedViewHolder.roleTagView.reset();
            if (showRangeModels != null && showRangeModels.size() > 0)
            {
                int size;
                if (showRangeModels.size() > 4)
                {
                    size = 4;
                }else{
                    size = showRangeModels.size();
                }

                //设置活动标签
                for (int i = 0; i < size; i++)
                {
                    orderedViewHolder.roleTagView.addTag(showRangeModels.get(i).getName(),i, DensityUtil.dp2px(context, 5));
                }
            }

            // The display range fills the have_sign_up string resource as its format argument. A
            // null range becomes an empty string.
            orderedViewHolder.tv_show_range.setText(context.getString(R.string.have_sign_up, show_range == null ? "" : show_range));

            /*跳转到订单详情*/
            orderedViewHolder.tv_to_order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id",order_id);
                    ActivityUtils.toNextActivity(context, OrderDetailActivity.class,bundle);
                }
            });


            orderedViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("announcement_id",announcement_id);
                    ActivityUtils.toNextActivity(context, NoticeDetialActivity.class,bundle);
                }
            });

        }
    }

    /**
     * Holder for the fragment_type 1 layout. It keeps the sign-up count label and has no status,
     * price or order link.
     */
    private class WaitOrderViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_notice_title;//通告标题
        private TextView tv_location;//地址
        private TextView tv_entered_count;//报名人数
        private TextView tv_show_range;//展示范围
        private TextView tv_time;//发布时间
        private RoleTagView roleTagView;//活动标签
        private LinearLayout linearLayout;

        public WaitOrderViewHolder(View itemView) {
            super(itemView);

            tv_notice_title = (TextView)itemView.findViewById(R.id.tv_notice_title);
            tv_location = (TextView)itemView.findViewById(R.id.tv_location);
            tv_entered_count = (TextView)itemView.findViewById(R.id.tv_entered_count);
            tv_show_range = (TextView)itemView.findViewById(R.id.tv_show_range);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            roleTagView = (RoleTagView)itemView.findViewById(R.id.roleTag);
            linearLayout = (LinearLayout)itemView.findViewById(R.id.ll_root);
        }

    }

    /**
     * Holder for every other fragment_type. It adds the price, status, price-type label and the
     * order-detail link to the fields shared with the waiting layout.
     */
    private  class OrderedViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_notice_title;//通告标题
        private TextView tv_location;//地址
        private TextView tv_price;//价格
        private TextView tv_show_range;//展示范围
        private TextView tv_time;//发布时间
        private RoleTagView roleTagView;//活动标签
        private TextView tv_status;//状态
        private TextView tv_to_order_detail;//去订单详情
        private LinearLayout linearLayout;//整个基布

        private TextView price_type;//价格类型


        public OrderedViewHolder(View itemView)
        {
            super(itemView);

            tv_notice_title = (TextView)itemView.findViewById(R.id.tv_notice_title);
            tv_location = (TextView)itemView.findViewById(R.id.tv_location);
            tv_price = (TextView)itemView.findViewById(R.id.tv_price);
            tv_show_range = (TextView)itemView.findViewById(R.id.tv_show_range);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            roleTagView = (RoleTagView)itemView.findViewById(R.id.roleTag);
            tv_status = (TextView)itemView.findViewById(R.id.tv_status);
            tv_to_order_detail = (TextView)itemView.findViewById(R.id.tv_to_order_detail);
            linearLayout = (LinearLayout)itemView.findViewById(R.id.ll_root);

            price_type = (TextView)itemView.findViewById(R.id.price_type);
        }
    }

}

/*
 * Binds order rows for a tabbed order list, where fragment_type, fixed at construction, picks
 * which tab this instance serves. On tab 1 the row prompts for the deposit and shows the deposit
 * amount. On tab 2 it shows the balance due, or for status "3" a pending deposit refund with the
 * paid amount. On tab 3 completed orders show in black with the paid amount. The avatar area opens
 * the orderer's personal page and the price area opens the order detail. setAdapter must be called
 * before setDatas or refresh, since both change the list and redraw it whole.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.OrderModel;
import com.app.huiyicheng.taohong.ui.activity.OrderDetailActivity;
import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 *  订单列表
 */

public class OrderIntermediary implements IRecyclerViewIntermediary {
    private List<OrderModel> orderModels;
    private Context context;
    private RecyclerView.Adapter adapter;
    /**
     * Tab selector, read only in onBindViewHolder. Values other than 1, 2 and 3 match no case, so
     * the arrow, colours and status text are not set there and the price label shows "￥" alone.
     */
    private int fragment_type;
    public OrderIntermediary(Context context, int fragment_type){
        orderModels=new ArrayList<>();
        this.context=context;
        this.fragment_type=fragment_type;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter=adapter;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }
    /**
     * Appends and redraws all rows; null or empty input is ignored and sends no notification.
     */
    public void setDatas(List<OrderModel> orderModels) {
        if(orderModels!=null&&orderModels.size()>0) {
            this.orderModels.addAll(orderModels);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Replaces the content and always notifies, so a null or empty list clears the display.
     */
    public void refresh(List<OrderModel> list){
        orderModels.clear();
        if(list!=null&&list.size()>0){
            orderModels.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return orderModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderModel orderModel= orderModels.get(position);
        OrderViewHolder orderViewHolder= (OrderViewHolder) holder;
        String order_code=orderModel.getOrder_number();
        String time=orderModel.getCreate_time();
        String title=orderModel.getEvent_title();
        String head=orderModel.getOrder_head_portrait_url();
        final String mobile=orderModel.getOrder_mobile();
        String name=orderModel.getOrder_nickname();
        String total_price=orderModel.getTotal_amount();
        final String order_id=orderModel.getId();
        // Starts empty so that a fragment_type matching no case still produces a price label, "￥"
        // with no number.
        String price="";
        switch (fragment_type){
            // Tab 1 shows the deposit prompt and the deposit amount, with the price and status
            // drawn in red.
            case 1:
                orderViewHolder.iv_arrow.setImageResource(R.drawable.xiayibu);
                orderViewHolder.tv_price.setTextColor(context.getResources().getColor(R.color.red));
                orderViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
                orderViewHolder.tv_status.setText("支付定金");
                price=orderModel.getDeposit();
                break;
            case 2://付尾款
                String status=orderModel.getStatus();
                orderViewHolder.iv_arrow.setImageResource(R.drawable.xiayibu);
                orderViewHolder.tv_price.setTextColor(context.getResources().getColor(R.color.red));
                orderViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
                // Status "3" turns the prompt into a pending deposit refund showing the paid
                // amount. Any other status, null included, asks for the balance and shows the
                // balance amount.
                if(status!=null&&status.equals("3")){
                    orderViewHolder.tv_status.setText("待退定金");
                    price=orderModel.getPaid_amount();
                }else{
                    orderViewHolder.tv_status.setText("支付尾款");
                    price=orderModel.getBalance();
                }


                break;
            case 3://已完成
                String status2=orderModel.getStatus();
                orderViewHolder.iv_arrow.setImageResource(R.drawable.yiwancheng);
                orderViewHolder.tv_price.setTextColor(context.getResources().getColor(R.color.black));
                orderViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.black));
                // On the completed tab both labels show the paid amount: "4" is refunded, the
                // rest ("2") paid in full.
                if (status2!=null&&status2.equals("4")){
                    orderViewHolder.tv_status.setText("已收退款");
                    price=orderModel.getPaid_amount();
                }else{
                    orderViewHolder.tv_status.setText("已支付总额");
                    price=orderModel.getPaid_amount();
                }
                break;
        }
        orderViewHolder.tv_order_code.setText(order_code==null?"":order_code);
        orderViewHolder.tv_time.setText(time==null?"":time);
        orderViewHolder.tv_name.setText(name==null?"":name);
        // Unlike the other lists here, this builds a new Glide request from the context on each
        // bind and loads the URL directly with a circular transform.
        Glide.with(context).load(head).transform(new GlideCircleTransform(context)).into(orderViewHolder.iv_avatar);
        orderViewHolder.tv_notice_title.setText(title==null?"":title);

        // Both amounts get a "￥" prefix even when null, so a missing amount shows "￥" alone.
        orderViewHolder.tv_total_price.setText("￥"+(total_price==null?"":total_price));
        orderViewHolder.tv_price.setText("￥"+(price==null?"":price));

        // Two separate click targets are set: rl_art opens the personal page by mobile, and
        // ll_price opens the order detail by order id. Both capture this row's values at bind
        // time.
        orderViewHolder.rl_art.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("mobile",mobile);
                ActivityUtils.toNextActivity(context, PersonalHomePageActivity.class,bundle);
            }
        });

        orderViewHolder.ll_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("order_id",order_id);
                ActivityUtils.toNextActivity(context, OrderDetailActivity.class,bundle);
            }
        });
    }
    /**
     * Views from item_order, looked up once per holder in the constructor.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_order_code;
        private TextView tv_time;
        private TextView tv_name;
        private ImageView iv_avatar;
        private TextView tv_notice_title;
        private TextView tv_total_price;
        private TextView tv_status;
        private TextView tv_price;
        private ImageView iv_arrow;
        private RelativeLayout rl_art;
        private LinearLayout ll_price;
        public OrderViewHolder(View itemView) {
            super(itemView);
            tv_order_code= (TextView) itemView.findViewById(R.id.tv_order_code);
            tv_time= (TextView) itemView.findViewById(R.id.tv_time);
            tv_name= (TextView) itemView.findViewById(R.id.tv_name);
            iv_avatar= (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_notice_title= (TextView) itemView.findViewById(R.id.tv_notice_title);
            tv_total_price= (TextView) itemView.findViewById(R.id.tv_total_price);
            tv_status= (TextView) itemView.findViewById(R.id.tv_status);
            tv_price= (TextView) itemView.findViewById(R.id.tv_price);
            iv_arrow= (ImageView) itemView.findViewById(R.id.iv_arrow);
            rl_art= (RelativeLayout) itemView.findViewById(R.id.rl_art);
            ll_price= (LinearLayout) itemView.findViewById(R.id.ll_price);
        }
    }
}

/*
 * Lists a user's show ranges (specialty name, price and billing unit) in a swipe-menu
 * RecyclerView, with view and holder creation routed through the SwipeMenuRecyclerViewAdapter wrap
 * hooks. The adapter keeps the list reference it was given, and refresh replaces that list's
 * contents in place, so the caller's list changes too. Tapping a row opens
 * EditShowRangeConditionActivity with the row's id, specialty, name, price and raw unit code.
 */
package com.app.huiyicheng.taohong.ui.adpater;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.uilib.listview.swipeRecyclerView.SwipeMenuRecyclerView;
import com.android.uilib.listview.swipeRecyclerView.SwipeMenuRecyclerViewAdapter;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.UserShowRangeModel;
import com.app.huiyicheng.taohong.ui.activity.EditShowRangeConditionActivity;
import com.app.huiyicheng.taohong.util.ActivityUtils;

import java.util.List;

public class ShowRangeAdapter extends SwipeMenuRecyclerViewAdapter {
    private LayoutInflater inflater;
    private List<UserShowRangeModel> list;
    private Context context;

    public ShowRangeAdapter(Context context, SwipeMenuRecyclerView recyclerView, List<UserShowRangeModel> list) {
        super(context, recyclerView);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    /**
     * The held list is cleared before addAll. If the argument is that same list object, it is
     * emptied first and nothing is added back.
     */
    public void refresh(List<UserShowRangeModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View onCreateItemView(ViewGroup viewGroup, int viewType) {
        // The view is inflated without a parent, so the inflater does not apply the layout params
        // declared on the item root.
        return inflater.inflate(R.layout.item_show_range, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateWrapViewHolder(View itemView, int viewType) {
        return new ShowRangeViewHolder(itemView);
    }

    @Override
    public void onBindWrapViewHolder(RecyclerView.ViewHolder vh, int position) {
        ShowRangeViewHolder holder = (ShowRangeViewHolder) vh;

        // These values are captured for the click listener, which reads them when the row is
        // tapped.
        final UserShowRangeModel userShowRangeModel = list.get(position);
        final String name = userShowRangeModel.getSpecialty_name();
        final String price = userShowRangeModel.getPrice();
        String unit = userShowRangeModel.getUnit();

        String unitStr = "";
        // Unit codes 0, 1 and 2 map to hour, show and day; any other or a missing code gives an
        // empty unit.
        if ("0".equals(unit)) {
            unitStr = "小时";
        } else if ("1".equals(unit)) {
            unitStr = "场";
        } else if ("2".equals(unit)) {
            unitStr = "天";
        }

        holder.tv_show_name.setText(name == null ? "" : name);
        // A null price shows an empty string. Otherwise price and unit join with a slash: price
        // 200 with unit "1" gives 200/场, and an unknown unit gives 200/.
        holder.tv_price.setText(price == null ? "" : price + "/" + unitStr);

        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", userShowRangeModel.getId());
                bundle.putInt("specialty", userShowRangeModel.getSpecialty());
                bundle.putString("name", name);
                bundle.putString("price", price);
                // The raw unit code, not the display text, is forwarded so the editor receives the
                // stored code.
                bundle.putString("unit", unit);
                ActivityUtils.toNextActivity(context, EditShowRangeConditionActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the held list, which refresh changes in place.
        return list.size();
    }

    /**
     * Caches the row's root, name and price views, which are looked up once per item view.
     */
    class ShowRangeViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private LinearLayout ll_root;
        private TextView tv_show_name;
        private TextView tv_price;

        public ShowRangeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            initView(itemView);
        }

        private void initView(View view) {
            ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
            tv_show_name = (TextView) view.findViewById(R.id.tv_show_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
        }

    }
}

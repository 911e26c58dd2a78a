/*
 * Supplies the rows for a RecyclerView feed of posts, working against the adapter given through
 * setAdapter, which has to be set before any data change. datas is the caller's own list, changed
 * in place by addData and refreshData. Binding fills a DynamicHolder from its model and wires the
 * clicks: the avatar opens the author's page, pictures open the image viewer, the like area calls
 * praise, and the comment area or the row itself calls toDetail. praise updates the model and the
 * holder's views directly without notifying the adapter.
 */
package com.app.huiyicheng.taohong.ui.intermediary;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.DynamicApi;
import com.app.huiyicheng.taohong.model.DynamicModel;
import com.app.huiyicheng.taohong.model.PicturesModel;
import com.app.huiyicheng.taohong.model.RoleModel;
import com.app.huiyicheng.taohong.ui.View.NineGridLayout;
import com.app.huiyicheng.taohong.ui.View.NineGridTestLayout;
import com.app.huiyicheng.taohong.ui.View.RoleTagView;
import com.app.huiyicheng.taohong.ui.activity.DynamicDetailActivity;
import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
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
 * 动态列表的中介者：每行一条动态（作者、角色、内容、时间、九宫格图片、评论数和点赞数）。
 * 点行或评论打开动态详情（请求码100），返回后由notifyItemChanged更新detail_position那一行。
 */
public class DynamicIntermediary implements IRecyclerViewIntermediary {
    /**
     * Activity used to inflate rows and start screens; results of toDetail come back to this
     * Activity.
     */
    private Activity context;
    private RecyclerView.Adapter adapter;
    /**
     * The same list object the constructor received, so changes made here and by the caller are
     * visible to both.
     */
    private List<DynamicModel> datas;
    /**
     * One Glide request manager tied to the Activity, reused for every avatar.
     */
    private RequestManager requestManager;
    /**
     * 最后打开详情的行
     */
    public int detail_position;

    public DynamicIntermediary(Activity context, List<DynamicModel> datas) {
        this.context = context;
        this.datas = datas;
        requestManager = Glide.with(context);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 追加一页
     */
    public void addData(List<DynamicModel> list) {
        // Null or empty pages leave the list and adapter untouched.
        if (list != null && list.size() > 0) {
            datas.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 替换全部
     */
    public void refreshData(List<DynamicModel> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 详情页返回后同步评论数和点赞状态
     */
    public void notifyItemChanged(int position, String comment_count, boolean isAgreed) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= datas.size()) {
            return;
        }
        DynamicModel model = datas.get(position);
        // The comment count is always copied. isAgreed can only set the like state and add one to
        // its count, never undo them, e.g. a count of "4" becomes "5".
        model.setComment_count(comment_count);
        if (isAgreed) {
            model.setPoint_praise("1");
            model.setPoint_praise_count(addOne(model.getPoint_praise_count()));
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int type) {
        // Inflating with a null parent drops the layout's root parameters, so RecyclerView
        // parameters with full width are set explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DynamicHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is a single view type.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // getViewHolder only ever creates DynamicHolder, so the cast matches.
        final DynamicHolder holder = (DynamicHolder) viewHolder;
        final DynamicModel model = datas.get(position);
        String content = model.getContent();
        String time = model.getCreate_time();
        ImageLoaderUtil.setAvater(requestManager, holder.iv_head, model.getHead_portrait_url(), new GlideCircleTransform(context));
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The personal page is chosen by the author's mobile value.
                bundle.putString("mobile", model.getMobile());
                ActivityUtils.toNextActivity(context, PersonalHomePageActivity.class, bundle);
            }
        });
        holder.tv_name.setText(model.getUser_name() == null ? "" : model.getUser_name());
        // Holders are recycled, so old tags are cleared before new ones are added; otherwise tags
        // from earlier rows would pile up.
        holder.roleTag.reset();
        List<RoleModel> roles = model.getOccupation_type();
        if (roles != null) {
            // At most four roles are shown, e.g. six roles give tags 0 to 3, each with a 5dp gap.
            for (int i = 0; i < roles.size() && i < 4; i++) {
                holder.roleTag.addTag(roles.get(i).getName(), i, DensityUtil.dp2px(context, 5));
            }
        }
        if (TextUtils.isEmpty(content)) {
            holder.tv_dynamic_content.setVisibility(View.GONE);
        } else {
            holder.tv_dynamic_content.setVisibility(View.VISIBLE);
            holder.tv_dynamic_content.setText(content);
        }
        holder.tv_dynamic_time.setText(time == null ? "" : CommonUtil.formatOtherTime(time));

        List<PicturesModel> pictures = model.getPictures();
        // The grid always gets the list, even null, but is shown only when it holds at least one
        // picture.
        holder.nineImageView.setUrlList(pictures);
        holder.nineImageView.setVisibility(pictures != null && pictures.size() > 0 ? View.VISIBLE : View.GONE);
        if (pictures != null) {
            // Both lists follow the picture order, so the clicked index points to the same picture
            // and thumbnail in the viewer.
            final ArrayList<String> images = new ArrayList<>();
            final ArrayList<String> low_images = new ArrayList<>();
            for (PicturesModel picture : pictures) {
                images.add(picture.getPicture_url());
                low_images.add(picture.getThumbnail_img_url());
            }
            holder.nineImageView.setOnClickImageListener(new NineGridLayout.OnImageClickListener() {
                @Override
                public void onClickImage(View view, int index, String url, String url_low) {
                    // Passes the clicked URL, its thumbnail, both full lists, the index, the value
                    // 3 and the clicked view.
                    ActivityUtils.toImageDetailActivity(context, url, url_low, images, low_images, index, 3, view);
                }
            });
        }

        // An empty or null count is shown as "0".
        holder.tv_comment_count.setText(TextUtils.isEmpty(model.getComment_count()) ? "0" : model.getComment_count());
        holder.tv_agree_count.setText(TextUtils.isEmpty(model.getPoint_praise_count()) ? "0" : model.getPoint_praise_count());
        boolean agreed = "1".equals(model.getPoint_praise());
        // A recycled holder may still carry the rotation left by fillAfter from an earlier like,
        // so it is cleared before setting the icon.
        holder.iv_agree.clearAnimation();
        holder.iv_agree.setImageResource(agreed ? R.drawable.agree_red : R.drawable.agree_grey);
        // An already-liked row has its like area disabled, so it cannot be liked twice.
        holder.ll_agree.setEnabled(!agreed);
        holder.ll_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(holder, model);
            }
        });
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment area opens the detail with isToComment set; the whole row opens it
                // without that flag.
                toDetail(position, model, true);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDetail(position, model, false);
            }
        });
    }

    private void toDetail(int position, DynamicModel model, boolean isToComment) {
        detail_position = position;
        Bundle bundle = new Bundle();
        bundle.putInt("dynamic_id", model.getId());
        if (isToComment) {
            bundle.putBoolean("isToComment", true);
        }
        // Started for a result so the host Activity can pass the returned counts to
        // notifyItemChanged along with detail_position.
        ActivityUtils.toNextActivityForResult(context, DynamicDetailActivity.class, bundle, 100);
    }

    /**
     * 点赞
     */
    private void praise(final DynamicHolder holder, final DynamicModel model) {
        // Disabled before the request so repeated taps send nothing while it is in flight; it is
        // enabled again only on failure.
        holder.ll_agree.setEnabled(false);
        DynamicApi.agreeDynamic(DynamicIntermediary.class.getSimpleName(), CommonUtil.getSession_id(context), model.getId() + "", new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                // The model is updated first, so a later rebind of this row shows the red icon,
                // the new count and a disabled like area.
                model.setPoint_praise("1");
                model.setPoint_praise_count(addOne(model.getPoint_praise_count()));
                Animation rotate = AnimationUtils.loadAnimation(context, R.anim.praise_rotate);
                // fillAfter keeps the icon at the rotation's end state after the animation
                // finishes.
                rotate.setFillAfter(true);
                holder.iv_agree.setImageResource(R.drawable.agree_red);
                holder.iv_agree.startAnimation(rotate);
                holder.tv_agree_count.setText(model.getPoint_praise_count());
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                holder.ll_agree.setEnabled(true);
            }
        });
    }

    private static String addOne(String count) {
        // "12" becomes "13", and an empty or null count becomes "1"; a non-numeric count makes
        // Integer.valueOf throw NumberFormatException.
        return TextUtils.isEmpty(count) ? "1" : (Integer.valueOf(count) + 1) + "";
    }

    private class DynamicHolder extends RecyclerView.ViewHolder {
        private ImageView iv_head, iv_agree;
        private TextView tv_name, tv_dynamic_content, tv_dynamic_time, tv_comment_count, tv_agree_count;
        private RoleTagView roleTag;
        private NineGridTestLayout nineImageView;
        private LinearLayout ll_comment, ll_agree;

        public DynamicHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            roleTag = (RoleTagView) itemView.findViewById(R.id.roleTag);
            tv_dynamic_content = (TextView) itemView.findViewById(R.id.tv_dynamic_content);
            tv_dynamic_time = (TextView) itemView.findViewById(R.id.tv_dynamic_time);
            nineImageView = (NineGridTestLayout) itemView.findViewById(R.id.id_nine_image);
            // The comment and like bar is made visible for every row in this list.
            itemView.findViewById(R.id.ll_to_comment_agree).setVisibility(View.VISIBLE);
            ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            ll_agree = (LinearLayout) itemView.findViewById(R.id.ll_agree);
            iv_agree = (ImageView) itemView.findViewById(R.id.iv_agree);
            tv_comment_count = (TextView) itemView.findViewById(R.id.tv_comment_count);
            tv_agree_count = (TextView) itemView.findViewById(R.id.tv_agree_count);
        }
    }
}

/*
 * Lays out a post's detail screen as one RecyclerView list: a row for the post itself, a bar with
 * the comment and like counts, and then one row per comment with its replies nested inside it.
 * Post fields and counts are read from the model, and comment rows index into datas shifted by the
 * two fixed leading rows. The host activity serves as the Context and also supplies the input box,
 * through showSoftInputMethod, that opens when the user taps a comment's reply button or a reply's
 * text. The user's own comments and replies do not open it. notifyAgreeCountChanged adds one to
 * the displayed like count locally, without a new model.
 */
package com.app.huiyicheng.taohong.ui.intermediary;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.DynamicCommentModel;
import com.app.huiyicheng.taohong.model.DynamicReplyModel;
import com.app.huiyicheng.taohong.model.PicturesModel;
import com.app.huiyicheng.taohong.model.VMDynamicDetailModel;
import com.app.huiyicheng.taohong.ui.View.DefualtClickSpan;
import com.app.huiyicheng.taohong.ui.View.NineGridLayout;
import com.app.huiyicheng.taohong.ui.View.NineGridTestLayout;
import com.app.huiyicheng.taohong.ui.View.NoScrollGridView;
import com.app.huiyicheng.taohong.ui.View.UserClickSpan;
import com.app.huiyicheng.taohong.ui.activity.DynamicDetailActivity;
import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.ui.widget.MyLinkMovementMethod;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情列表的中介者：
 * 0表示动态内容，1表示评论数、点赞数栏，评论从2开始
 */
public class DynamicCommentIntermediary implements IRecyclerViewIntermediary {
    /**
     * Built from the activity and reused for every row and every reply line.
     */
    private final LayoutInflater inflater;
    private ImageLoader imageLoader;
    private RecyclerView.Adapter adapter;
    private VMDynamicDetailModel model;
    /**
     * When the constructor finds comments, this becomes the very list object returned by the
     * model's getComment, not a copy.
     */
    private List<DynamicCommentModel> datas = new ArrayList<>();
    /**
     * Typed as the activity rather than a plain Context, because reply clicks read its et_input
     * and call its showSoftInputMethod.
     */
    private DynamicDetailActivity context;
    /**
     * Set only by notifyAgreeCountChanged and never cleared in this class, so every later bind of
     * the bar shows the model's count plus one.
     */
    private boolean isRefreshAgree = false ;//是否更新点赞数

    private RequestManager requestManager ;

    /**
     * @param context
     * @param model 对应的数据模型
     */
    public DynamicCommentIntermediary(DynamicDetailActivity context, VMDynamicDetailModel model) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.model = model;
        // datas stays empty if the model has no comments.
        List<DynamicCommentModel> tempDatas = model.getComment() ;
        if(tempDatas != null){
            datas = tempDatas ;
        }
        requestManager = Glide.with(context);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }


    /**
     * Swaps only the model. The comment list and the item count stay as they were, so only the
     * post row and the bar show new data, and refresh is the way to reload comments.
     */
    public void setDatas(VMDynamicDetailModel model) {
        this.model = model;
        adapter.notifyDataSetChanged();
    }
    /**
     * If the new model has no comment list, the old comments stay in place while the model is
     * replaced.
     */
    public void refresh(VMDynamicDetailModel model) {
        this.model = model;
        List<DynamicCommentModel> tempDatas = model.getComment() ;
        if(tempDatas != null){
            datas.clear();
            datas.addAll(tempDatas);
        }
        // The model and the number of comments may both have changed, so every row is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The two leading rows always exist. Example: 3 comments give 5 rows, and no comments give
        // 2.
        return datas != null ? datas.size() + 2 : 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * @param viewGroup
     * @param viewType  与 getItemViewType 方法的返回值相对应
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType returns only 0, 1 or 2, so one of the cases always fills the holder.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                // Inflated with no parent, which leaves the root without RecyclerView layout
                // params until they are set below.
                holder = new DynamicHolder(inflater.inflate(R.layout.item_dynamic, null));
                break;
            case 1:
                holder = new BarHolder(inflater.inflate(R.layout.dynamic_comment_bar, null));
                break;
            case 2:
                holder = new CommentHolder(inflater.inflate(R.layout.item_dynamic_comment, null));
                break;
        }
        // rows inflated without a parent get the list's full width here
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    /**
     * @param position
     * @return <p>
     *         0：表示动态内容
     *         1：表示评论数、点赞数栏
     *         2：表示评论列表区域
     */
    @Override
    public int getItemViewType(int position) {
        // Example: position 1 gives type 1 and position 5 gives type 2. Every comment shares one
        // type.
        if (position >= 2) return 2;//评论区域对应的类型
        else return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is worked out again from the position, and each cast below depends on it
        // matching the type the holder was created for.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                bindDynamicData((DynamicHolder) viewHolder);
                break;
            case 1:
                bindBarData((BarHolder) viewHolder);
                break;
            case 2:
                bindCommentData(viewHolder, position);
                break;
        }
    }

    private void bindBarData(BarHolder holder) {
        String comment_count = model.getComment_count();
        String agree_count = model.getPoint_praise_count();
        // Example: a model count of "12" shows as "13", and an empty count becomes "1".
        if(isRefreshAgree){
            if(TextUtils.isEmpty(agree_count)){
                agree_count = "1";
            }else{
                int count = Integer.valueOf(agree_count)+1 ;
                agree_count = count + "" ;
            }
        }
        // Only the comment count treats an empty string as zero. The like count falls back to 赞(0)
        // only when it is null.
        holder.tv_comment_count.setText(TextUtils.isEmpty(comment_count) ? "评论(0)" : "评论(" + comment_count + ")");
        holder.tv_agree_count.setText(agree_count == null ? "赞(0)" : "赞(" + agree_count + ")");
    }

    private void bindCommentData( RecyclerView.ViewHolder viewHolder, int position) {
        // The first two positions are the fixed rows, so position 2 reads datas index 0.
        final DynamicCommentModel dynamicCommentModel = datas.get(position - 2);
        final CommentHolder holder = (CommentHolder) viewHolder;
        String head = dynamicCommentModel.getHead_portrait_url();
        String time = dynamicCommentModel.getCreate_time();
        String content = dynamicCommentModel.getContent();
        final String name = dynamicCommentModel.getUser_name();
        List<DynamicReplyModel> replyModels = dynamicCommentModel.getReplys();
        ImageLoaderUtil.setAvater(requestManager,holder.iv_head,head,new GlideCircleTransform(context));
        holder.tv_time.setText(time == null ? "" : CommonUtil.formatOtherTime(time));
        holder.tv_content.setText(content == null ? "" : content);
        holder.tv_name.setText(name == null ? "" : name);
        // The listener is replaced on each bind, so a recycled row replies to the comment it
        // currently shows.
        holder.tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = CommonUtil.getUserMobile(context);
                // No reply box opens for the user's own comment. Otherwise the comment author's
                // mobile and the comment id, as text, go to the activity's input.
                if(!mobile.equals(dynamicCommentModel.getMobile())){
                    context.showSoftInputMethod(context.et_input,"回复" + name,false ,dynamicCommentModel.getMobile(),dynamicCommentModel.getId()+"");
                }
            }
        });

        // The else branch empties the container so a recycled row does not keep replies from
        // another comment.
        if (replyModels != null && replyModels.size() > 0) {
            addReply(holder.ll_container, replyModels,dynamicCommentModel.getId()+"",position);
        } else {
            holder.ll_container.removeAllViews();
        }
    }

    private void bindDynamicData(final DynamicHolder holder) {
        String head = model.getHead_portrait_url();
        String name = model.getUser_name();
        String content = model.getContent();
        String time = model.getCreate_time();
        final List<PicturesModel> pictures = model.getPictures();
        ImageLoaderUtil.setAvater(requestManager,holder.iv_head,head,new GlideCircleTransform(context));

        // model is read when the click happens, so after setDatas or refresh the avatar opens the
        // current author's page.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("mobile",model.getMobile());
                ActivityUtils.toNextActivity(context,PersonalHomePageActivity.class,bundle);
            }
        });
        holder.tv_name.setText(name == null ? "" : name);
        // Empty or null text hides the content view entirely instead of leaving a blank line.
        if(TextUtils.isEmpty(content)){
            holder.tv_dynamic_content.setVisibility(View.GONE);
        }else{
            holder.tv_dynamic_content.setVisibility(View.VISIBLE);
            holder.tv_dynamic_content.setText(content);
        }

        holder.tv_dynamic_time.setText(time == null ? "" : CommonUtil.formatOtherTime(time.trim()));

        final int size = pictures == null ? 0 : pictures.size();
        if (pictures != null && size > 0) {
            // The full-size and thumbnail URL lists are built in the same order as pictures, so
            // the index the grid reports picks matching entries in both.
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                images.add(pictures.get(i).getPicture_url());
            }
            final ArrayList<String> low_images = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                low_images.add(pictures.get(i).getThumbnail_img_url());
            }
            holder.nineImageView.setUrlList(pictures);
            holder.nineImageView.setOnClickImageListener(new NineGridLayout.OnImageClickListener() {
                @Override
                public void onClickImage(View view, int index, String url, String url_low) {
                    ActivityUtils.toImageDetailActivity(context, url, url_low, images,low_images, index, 3, view);
                }
            });
        }
    }

    /**
     * Rebuilds the reply lines of a comment row. Each line reads "sender 回复 receiver：content", for
     * example "A 回复 B：hi". Both names are spans that go through UserClickSpan with that user's
     * mobile, and tapping the content opens a reply to the sender under the same comment_id, which
     * keeps the reply in this comment's thread.
     */
    private void addReply(LinearLayout ll, List<DynamicReplyModel> list, final String comment_id, final int position) {
        // Cleared first so rebinding the same container does not stack reply lines.
        ll.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final DynamicReplyModel replyModel = list.get(i);
            TextView textView = (TextView) inflater.inflate(R.layout.item_dynamic_reply,null);
            // Spans only receive clicks when a link movement method is set on the TextView.
            textView.setMovementMethod(MyLinkMovementMethod.getInstance());
            textView.setHighlightColor(context.getResources().getColor(R.color.grey_e4e4e4));
            final String reply_content = replyModel.getContent();
            final String nameFrom = replyModel.getUser_name();
            //评论人
            SpannableString sp_from = new SpannableString(nameFrom + " ");
            sp_from.setSpan(new UserClickSpan(context,replyModel.getMobile()),0, sp_from.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //评论内容
            SpannableString sp_content = new SpannableString(reply_content);
            sp_content.setSpan(new DefualtClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            super.onClick(widget);
                            String mobile = CommonUtil.getUserMobile(context);
                            // Same rule as for comments: the user's own reply does not open the
                            // input box.
                            if (!mobile.equals(replyModel.getMobile())) {
                                context.showSoftInputMethod(context.et_input,"回复" + nameFrom, false ,replyModel.getMobile(), comment_id);
                            }
                        }
                    },
                    0, sp_content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //"回复"字样
            String nameTo = replyModel.getReply_user_name();
            SpannableString sp_reply = new SpannableString("回复 ");
            //被评论人
            SpannableString sp_to = new SpannableString(nameTo + "：");
            sp_to.setSpan(new UserClickSpan(context,replyModel.getReply_mobile()),0,sp_to.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The append order sets the reading order: sender, the word 回复, receiver with the
            // colon, and then the content.
            textView.append(sp_from);
            textView.append(sp_reply);
            textView.append(sp_to);
            textView.append(sp_content);

            ll.addView(textView);
        }
    }

    /**
     * The rebind that notifyItemChanged asks for runs on a later layout pass, after this method
     * has returned, so the flag is already set when bindBarData reads it.
     */
    public void notifyAgreeCountChanged(){
        this.adapter.notifyItemChanged(1);
        this.isRefreshAgree = true ;
    }
    /**
     * Holds the two count labels of the bar row.
     */
    class BarHolder extends RecyclerView.ViewHolder {

        private TextView tv_comment_count, tv_agree_count;

        public BarHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            tv_comment_count = (TextView) itemView.findViewById(R.id.tv_comment_count);
            tv_agree_count = (TextView) itemView.findViewById(R.id.tv_agree_count);
        }
    }

    /**
     * Holds the views of a comment row. ll_container receives the reply lines built by addReply.
     */
    class CommentHolder extends RecyclerView.ViewHolder {
        private ImageView iv_head;
        private TextView tv_time, tv_content, tv_reply;
        private TextView tv_name;
        private LinearLayout ll_container;


        public CommentHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_reply_container);
        }
    }

    /**
     * Holds the views of the post row. nineImageView shows the pictures and reports taps with
     * their index.
     */
    class DynamicHolder extends RecyclerView.ViewHolder {
        private ImageView iv_head;
        private NoScrollGridView gridView;
        private TextView tv_name, tv_dynamic_content, tv_dynamic_time;
        private LinearLayout ll_comment_agree;
        private NineGridTestLayout nineImageView ;

        public DynamicHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_dynamic_content = (TextView) itemView.findViewById(R.id.tv_dynamic_content);
            tv_dynamic_time = (TextView) itemView.findViewById(R.id.tv_dynamic_time);
            nineImageView = (NineGridTestLayout) itemView.findViewById(R.id.id_nine_image);
            ll_comment_agree = (LinearLayout)itemView.findViewById(R.id.ll_to_comment_agree);
            // Hidden in this list, where the bar row shows the comment and like counts instead.
            ll_comment_agree.setVisibility(View.GONE);
        }
    }

}

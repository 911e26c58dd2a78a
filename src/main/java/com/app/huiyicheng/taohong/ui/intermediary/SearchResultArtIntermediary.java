/*
 * Binds user search results. Each row shows the nickname with the search keyword highlighted in
 * red, a city/specialty line and a round avatar, and a tap opens the user's personal page by
 * mobile. refresh stores the keyword together with the new results, and onBindViewHolder reads it,
 * so a result set and its keyword arrive together. setDatas appends more results under the stored
 * keyword and notifies only the inserted range. setAdapter must be called before either.
 */
package com.app.huiyicheng.taohong.ui.intermediary;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.SearchResultUserModel;
import com.app.huiyicheng.taohong.model.UserShowRangeModel;
import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
import com.app.huiyicheng.taohong.ui.widget.GlideCircleTransform;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 *  搜索人员列表
 */

public class SearchResultArtIntermediary implements IRecyclerViewIntermediary {
    private List<SearchResultUserModel> baseUserModels;
    private Context context;
    private RecyclerView.Adapter adapter;
    /**
     * Set only by refresh. Every bind, including rows added later through setDatas, highlights
     * this value.
     */
    private String keyWord;
    private RequestManager requestManager;

    public SearchResultArtIntermediary(Context context) {
        baseUserModels = new ArrayList<SearchResultUserModel>();
        this.context = context;
        requestManager = Glide.with(context);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * With 20 rows and 10 new ones, positions 20 to 29 are reported as inserted. Null or empty
     * input does nothing.
     */
    public void setDatas(List<SearchResultUserModel> baseUserModels) {
        if (baseUserModels != null && baseUserModels.size() > 0) {
            int start = this.baseUserModels.size();
            int count = baseUserModels.size();
            this.baseUserModels.addAll(baseUserModels);
            adapter.notifyItemRangeInserted(start, count);
        }
    }

    /**
     * Clears, then adds, and always notifies, so null results empty the list while still updating
     * the keyword.
     */
    public void refresh(List<SearchResultUserModel> baseUserModels, String keyWord) {
        this.keyWord = keyWord;
        this.baseUserModels.clear();
        if (baseUserModels != null && baseUserModels.size() > 0) {
            this.baseUserModels.addAll(baseUserModels);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return baseUserModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ArtViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result_art, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ArtViewHolder artViewHolder = (ArtViewHolder) holder;
        SearchResultUserModel baseUserModel = baseUserModels.get(position);
        String name = baseUserModel.getNickname();
        String city = baseUserModel.getCity_name();
        String head = baseUserModel.getHead_portrait_url();
        final String mobile = baseUserModel.getMobile();
        List<UserShowRangeModel> userShowRangeModels = baseUserModel.getSpecialty();
        // Builds "city/spec1、spec2…". For city "Shanghai" with specialties A and B this gives
        // "Shanghai/A、B". With no city it starts at "/", and a null specialty list leaves just
        // "city/".
        String dec = (city == null ? "" : city) + "/";
        if (userShowRangeModels != null) {
            for (int i = 0; i < userShowRangeModels.size(); i++) {
                if (i == 0) {
                    dec += userShowRangeModels.get(i).getSpecialty_name();
                } else {
                    dec += ("、" + userShowRangeModels.get(i).getSpecialty_name());
                }
            }
        }

        // Only the first occurrence is highlighted. For the name "abcab" and keyword "ab", index
        // is 0 and len is 2, so the pieces are "", "ab" and "cab", and only the leading "ab" turns
        // red. Names without the keyword are shown plain.
        if (name != null && name.contains(keyWord)) {
            int index = name.indexOf(keyWord);
            int len = keyWord.length();
            // escape the user-supplied name so only the highlight markup is interpreted
            Spanned highlightedName = Html.fromHtml(TextUtils.htmlEncode(name.substring(0, index)) +
                    "<font color=#FC272D>" + TextUtils.htmlEncode(name.substring(index, index + len)) + "</font>"
                    + TextUtils.htmlEncode(name.substring(index + len, name.length())));
            artViewHolder.tv_name.setText(highlightedName);
        } else
            artViewHolder.tv_name.setText(name);
        artViewHolder.tv_location.setText(dec == null ? "--" : dec);
        ImageLoaderUtil.setAvater(requestManager, artViewHolder.iv_avatar, head, new GlideCircleTransform(context));
        // itemView is the whole row, and the listener captures this row's mobile at bind time.
        artViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("mobile",mobile);
                ActivityUtils.toNextActivity(context, PersonalHomePageActivity.class,bundle);
            }
        });
    }

    /**
     * Holder for item_search_result_art, with its views looked up once in the constructor.
     */
    private class ArtViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_location;

        public ArtViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
        }
    }
}

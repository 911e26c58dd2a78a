/*
 * Backs a search-result list of notices. The owning RecyclerView adapter is handed in with
 * setAdapter, and this class keeps the rows, creates and binds their holders, and reports changes
 * back through that adapter. refresh replaces the whole list and stores the search keyword, while
 * setDatas appends a further page. setAdapter must be called before either is given data, because
 * both notify the adapter. Binding shows each title with the first match of the keyword in red,
 * plus a city/specialty line, and a tap opens the notice detail screen with the notice id.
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
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.SearchResultNoticeModel;
import com.app.huiyicheng.taohong.ui.activity.NoticeDetialActivity;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class SearchResultNoticeIntemediary implements IRecyclerViewIntermediary{
    /**
     * Rows in display order, owned by this class and filled by copying the elements of the lists
     * given to setDatas and refresh.
     */
    private List<SearchResultNoticeModel> noticeModels = new ArrayList<>();
    private Context context;
    private RecyclerView.Adapter adapter;
    private RequestManager requestManager;
    /**
     * Keyword from the latest refresh, which onBindViewHolder highlights in titles. setDatas
     * leaves it unchanged, so appended pages are highlighted with the same keyword.
     */
    private String keyWord;
    public SearchResultNoticeIntemediary(Context context) {
        this.context = context;
        requestManager = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        return noticeModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int type) {
        // Inflated against the list, so the item root's layout params (full width) apply.
        return new NoticeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result_notice, viewGroup, false));

    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so getViewHolder ignores its type argument.
        return 0;
    }
    public void setAdapter(RecyclerView.Adapter adapter) {

        this.adapter = adapter;
    }
    /**
     * Appends a page and announces only the new range, so rows already shown are not rebound. For
     * example, 10 existing rows plus 5 new ones give notifyItemRangeInserted(10, 5). A null or
     * empty list changes nothing and sends no notification.
     */
    public void setDatas(List<SearchResultNoticeModel> noticeModels) {
        if(noticeModels != null && noticeModels.size()>0){
            int oldSize = this.noticeModels.size();
            int size = noticeModels.size();
            this.noticeModels.addAll(noticeModels);
            adapter.notifyItemRangeInserted(oldSize,size);
        }

    }

    /**
     * Replaces all rows and the highlight keyword. The adapter is notified even when the new list
     * is null or empty, so the list is then shown empty.
     */
    public void refresh(List<SearchResultNoticeModel> noticeModels,String keyWord) {
        this.keyWord = keyWord;
        this.noticeModels.clear();
        if(noticeModels != null && noticeModels.size()>0) {
            this.noticeModels.addAll(noticeModels);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position){
        NoticeViewHolder holder = (NoticeViewHolder) viewHolder;
        SearchResultNoticeModel model = noticeModels.get(position);
        String name = model.getEvent_title();
        String city = model.getCity_name();

        final String id = model.getId();
        List<SearchResultNoticeModel.SpecialtyBean> userShowRangeModels = model.getSpecialty();
        // The second line reads as city, a slash, then specialty names joined by the Chinese
        // enumeration comma, such as "city/a、b". A null city prints as nothing.
        String dec = (city == null ? "" : city) + "/";
        // A null specialty list leaves only the city followed by the slash.
        if (userShowRangeModels != null) {
            for (int i = 0; i < userShowRangeModels.size(); i++) {
                if (i == 0) {
                    dec = dec + userShowRangeModels.get(i).getSpecialty_name();
                } else {
                    dec = dec +"、"+userShowRangeModels.get(i).getSpecialty_name();
                }

            }
        }



        // Only the first occurrence is highlighted. For the title "abcab" and the keyword "ab",
        // index is 0 and len is 2, which gives the pieces "", "ab" and "cab", with only "ab"
        // wrapped in red font tags.
        if(name!=null&&name.contains(keyWord)) {
            int index = name.indexOf(keyWord);

            int len = keyWord.length();
            // escape the title so only the highlight markup is interpreted
            Spanned highlightedName = Html.fromHtml(TextUtils.htmlEncode(name.substring(0, index)) +"<font color=#FC272D>"+ TextUtils.htmlEncode(name.substring(index, index + len)) + "</font>" + TextUtils.htmlEncode(name.substring(index + len, name.length())));
            
            holder.tv_name.setText(highlightedName);
            
        }else {
            // Without a match the title is set as plain, unformatted text.
            holder.tv_name.setText(name);
        }

        holder.tv_location.setText(dec);
        // A new listener is set on every bind, so a recycled row opens the notice it currently
        // shows. The id is captured as a final local for the anonymous class and passed under the
        // key announcement_id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("announcement_id",id);
                ActivityUtils.toNextActivity(context,NoticeDetialActivity.class,bundle);
            }
        });
    }

    /**
     * Holds the two text views of item_search_result_notice. They are looked up once when the row
     * is created, so binding does not search the view tree again.
     */
    private  class NoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_location;
        public NoticeViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
        }
    }
}

/*
 * Shows search results for a keyword as a paged list of either notices (type 1) or users (any
 * other type), chosen once in initData. The same type test picks the intermediary there and the
 * request in loadData, so only the matching intermediary field is ever created and used. Paging
 * runs on two counters shared with the scroll listener: cur_page, the last page asked for, and
 * pages, how many remain. refresh(keyWord) lets the owner run a new search, restarting from page 1
 * with the new keyword.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.HomePageApi;
import com.app.huiyicheng.taohong.interf.OnRcvScrollListener;
import com.app.huiyicheng.taohong.model.SearchResultNoticeModel;
import com.app.huiyicheng.taohong.model.VMSearchArtListModel;
import com.app.huiyicheng.taohong.model.VMSearchNoticeListModel;
import com.app.huiyicheng.taohong.ui.adpater.RecyclerViewHeaderFooterAdapter;
import com.app.huiyicheng.taohong.ui.intermediary.SearchResultArtIntermediary;
import com.app.huiyicheng.taohong.ui.intermediary.SearchResultNoticeIntemediary;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;

import java.util.List;

public class SearchResultFragment extends BaseFragment {


    private RecyclerView recylerView;
    private RecyclerViewHeaderFooterAdapter adapter;
    /**
     * Only one of these two intermediaries is created, depending on type; the other stays null.
     */
    private SearchResultNoticeIntemediary searchResultNoticeIntemediary;
    private SearchResultArtIntermediary searchResultArtIntermediary;
    private int type;
    private int pages;
    private FooterUtil footerUtil;
    private String session_id;
    private int cur_page = 0;
    private String keyWord;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_my_sign_up;
    }

    @Override
    public void initData() {
        // A missing "type" reads as 0 and so selects the user search.
        type = getArguments().getInt("type");
        keyWord = getArguments().getString("keyWord");
        session_id = CommonUtil.getSession_id(getContext());
        recylerView = (RecyclerView) contentView.findViewById(R.id.recylerView);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(manager);
        // Each branch builds its own FooterUtil and wires the chosen intermediary to the adapter,
        // so the scroll listener below works the same for both result kinds.
        if (type == 1) {
            searchResultNoticeIntemediary = new SearchResultNoticeIntemediary(getContext());
            adapter = new RecyclerViewHeaderFooterAdapter(manager, searchResultNoticeIntemediary);
            footerUtil = new FooterUtil(getContext());
            searchResultNoticeIntemediary.setAdapter(adapter);
        } else {
            searchResultArtIntermediary = new SearchResultArtIntermediary(getContext());
            adapter = new RecyclerViewHeaderFooterAdapter(manager, searchResultArtIntermediary);
            footerUtil = new FooterUtil(getContext());
            searchResultArtIntermediary.setAdapter(adapter);
        }
        recylerView.setAdapter(adapter);
        recylerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (footerUtil != null && !footerUtil.isLoading()) {
                    // With a total of 4, bottom events leave 3, 2 and 1 and load pages 2, 3 and 4;
                    // the fourth event leaves 0 and shows the end text.
                    if (--pages > 0) {
                        footerUtil.setLoading(true);
                        loadData(false);
                    } else {
                        footerUtil.tv_load_more.setText("没了更多了哦");
                    }
                }
            }
        });
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // Resetting here makes ++cur_page in the request ask for page 1.
        if (isRefresh) {
            cur_page = 0;
        }
        showProgressBar();
        if (type == 1) {
            // Notice search: the page argument is pre-incremented, so a refresh asks for page 1
            // and each later load asks for the next page.
            HomePageApi.getSearchNotice(SearchResultFragment.class.getSimpleName(), "" + ++cur_page, keyWord, new UIDataListener<VMSearchNoticeListModel>() {

                @Override
                public void onSuccess(VMSearchNoticeListModel data) {
                    if (!isRefresh) {
                        searchResultNoticeIntemediary.setDatas(data.getAnnouncement());
                        footerUtil.setLoading(false);
                    } else {
                        List<SearchResultNoticeModel> searchResultNoticeModels = data.getAnnouncement();
                        // Notice results check the returned list rather than the page total, so a
                        // non-empty list whose total is empty is shown without a footer.
                        if (searchResultNoticeModels != null && searchResultNoticeModels.size() > 0) {
                            String totalPagess = data.getTotalPage();
                            pages = TextUtils.isEmpty(totalPagess) ? 0 : Integer.valueOf(totalPagess);
                            searchResultNoticeIntemediary.refresh(data.getAnnouncement(), keyWord);
                            // The footer appears only when the total is above 1; a one-page result
                            // has nothing more to load.
                            if (pages > 1) {
                                adapter.addFooter(footerUtil.getFooterView());
                            }
                        } else
                            showEmptyLayout("暂无数据");
                    }
                    dismissProgressBar();
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    if (isRefresh)
                        showEmptyLayout("暂无数据");
                    else {
                        footerUtil.setLoading(false);
                        // Undoes the counter steps taken for this page, moving cur_page back to
                        // the page before it and raising pages by one, so the next bottom event
                        // retries the same page.
                        cur_page--;
                        pages++;
                    }
                    dismissProgressBar();
                }
            });
        } else {
            // User search: the reply's getUser list feeds the art intermediary, which also
            // receives the keyword on refresh.
            HomePageApi.getSearchUser(SearchResultFragment.class.getSimpleName(), "" + ++cur_page, keyWord, new UIDataListener<VMSearchArtListModel>() {

                @Override
                public void onSuccess(VMSearchArtListModel data) {
                    if (!isRefresh) {
                        searchResultArtIntermediary.setDatas(data.getUser());
                        footerUtil.setLoading(false);
                    } else {
                        String totalPagess = data.getTotalPage();
                        pages = TextUtils.isEmpty(totalPagess) ? 0 : Integer.valueOf(totalPagess);
                        // A blank or zero total shows the empty layout here, whatever the list
                        // holds.
                        if (pages > 0) {
                            searchResultArtIntermediary.refresh(data.getUser(), keyWord);
                            if (Integer.parseInt(totalPagess) > 1) {
                                adapter.addFooter(footerUtil.getFooterView());
                            }
                        } else
                            showEmptyLayout("暂无数据");
                    }
                    // Dismissed on success and on failure, matching the showProgressBar at the
                    // start of each load.
                    dismissProgressBar();
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    if (isRefresh)
                        showEmptyLayout("暂无数据");
                    else {
                        footerUtil.setLoading(false);
                        cur_page--;
                        pages++;
                    }
                    dismissProgressBar();
                }
            });
        }

    }

    @Override
    public void reloadData() {
        loadData(true);
    }

    /**
     * Replaces the keyword and reloads from page 1; type stays as set in initData, so the same
     * result kind is searched.
     */
    public void refresh(String keyWord) {
        this.keyWord = keyWord;
        loadData(true);
    }

}

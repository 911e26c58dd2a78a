/*
 * Lets the user start a search from a text field, a saved history list or a grid of hot words
 * fetched from the server, and opens SearchResultActivity with the chosen word under the "keyWord"
 * extra. The history is one comma-joined string kept through PreferenceManager. onCreate splits it
 * into searchHistory for the list. The Enter key and hot-word taps append to the string held in
 * search_history and save it, while clear-all empties both. initView must run before onCreate sets
 * the history adapter on lv_history.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.HomePageApi;
import com.app.huiyicheng.taohong.model.HotSearchTextModel;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActionBarActivity implements View.OnClickListener{

    private EditText et_search;
    private ImageView iv_del;
    private TextView tv_cancle;
    private GridView hot_grid;
    private ListView lv_history;
    private TextView tv_clear_all;
    private HistoryAdapter historyAdapter;
    /**
     * Comma-joined history as last saved or as rebuilt in onCreate; each new word is appended to
     * this string, and the whole string is then written back to preferences.
     */
    private String search_history;
    private PreferenceManager preferenceManager;
    /**
     * Entries shown by HistoryAdapter and used for duplicate checks. After onCreate it may be the
     * fixed-size list from Arrays.asList or a subList view of it, so it is replaced rather than
     * added to.
     */
    List<String> searchHistory = new ArrayList<>();
    /**
     * Hot words from the last successful fetch; null until then, which HotAdapter counts as zero
     * items.
     */
    private List<HotSearchTextModel> hotSearchTextModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().hide();
        initView();
        preferenceManager = PreferenceManager.getInstance(this);
        search_history = preferenceManager.getSearchHistory();
        // When nothing is saved, no HistoryAdapter is made, so the list stays empty and both
        // onResume and clear-all skip the refresh.
        if (!TextUtils.isEmpty(search_history)){
            // Splitting on commas means a keyword that itself holds a comma shows up as two
            // entries.
            String[] strings = search_history.split(",");
            searchHistory = Arrays.asList(strings);
            // keep only the last five entries
            if (searchHistory.size() >= 5) {
                // Example: saved "a,b,c,d,e,f" has six entries; subList(1, 6) keeps b to f, and
                // the loop rebuilds search_history as "b,c,d,e,f". With exactly five entries, the
                // list and string come out unchanged. The rebuilt string is not saved here; it is
                // written only when a later search appends to it.
                searchHistory = searchHistory.subList(searchHistory.size() - 5,searchHistory.size());
                search_history = "";
                for (int i = 0; i < searchHistory.size(); i++) {
                    if (i == 0) {
                        search_history = searchHistory.get(i);
                    }else {
                        search_history += "," + searchHistory.get(i);
                    }

                }
            }
            historyAdapter = new HistoryAdapter();
            lv_history.setAdapter(historyAdapter);
        }
        // The hot-word request runs on every creation, whether or not any history was loaded.
        loadData();
    }

    private void loadData() {
        HomePageApi.getHotSearch(SearchActivity.class.getSimpleName(), new UIDataListener<List<HotSearchTextModel>>() {
            @Override
            public void onSuccess(List<HotSearchTextModel> data) {
                hotSearchTextModels = data;
                // A null result leaves the grid without an adapter, as does a failure, since
                // onFailure below does nothing.
                if (hotSearchTextModels != null) {
                    hot_grid.setAdapter(new HotAdapter());
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list from searchHistory as it stands in memory; preferences are not read
        // again here.
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }

    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        hot_grid = (GridView) findViewById(R.id.hot_grid);
        lv_history = (ListView) findViewById(R.id.lv_history);
        tv_clear_all = (TextView) findViewById(R.id.tv_clear_all);

        iv_del.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_clear_all.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // count is the number of characters this change inserted, so typing shows the
                // delete icon and a pure deletion hides it, even if text is left in the field.
                if (count != 0) {
                    iv_del.setVisibility(View.VISIBLE);
                }else{
                    iv_del.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Matching only ACTION_UP runs the search once per Enter press rather than on both
                // down and up; returning false below leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    hiddenKeyboard();
                    // The raw text is what gets saved to history, and only the copy sent to the
                    // result screen is trimmed, so "  tea " is stored with its spaces and searched
                    // as "tea".
                    String keyWord = et_search.getText().toString();
                    if (TextUtils.isEmpty(keyWord)) {
                        // an empty field stores nothing
                    } else if (!TextUtils.isEmpty(search_history)){
                        // Duplicates are checked against searchHistory, which only onCreate and
                        // clear-all set; a word appended during this visit is not in it, so
                        // entering it again appends it once more.
                        if (!searchHistory.contains(keyWord)) {
                            search_history += "," + keyWord;
                            preferenceManager.setSearchHistory(search_history);
                        }
                    }else{
                        // With no history yet, the word becomes the whole string with no leading
                        // comma.
                        search_history = keyWord;
                        preferenceManager.setSearchHistory(search_history);
                    }

                    // Only non-empty input opens a result screen.
                    if (!TextUtils.isEmpty(keyWord)) {
                        keyWord = keyWord.trim();
                        Bundle bundle = new Bundle();
                        bundle.putString("keyWord",keyWord);
                        ActivityUtils.toNextActivity(SearchActivity.this,SearchResultActivity.class,bundle);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.iv_del:
                et_search.setText("");
                iv_del.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_clear_all:
                // Clears the stored string and the field the next search appends to.
                search_history = "";
                preferenceManager.setSearchHistory("");
                // A new ArrayList replaces the list, so the history adapter counts zero rows and
                // later duplicate checks find nothing.
                searchHistory = new ArrayList<>();
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Draws one row per searchHistory entry; getItem and getItemId return fixed placeholders, so
     * callers must read searchHistory instead.
     */
    private class HistoryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return searchHistory == null ? 0 : searchHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_history_text,null);
            TextView tv = (TextView) view.findViewById(R.id.tv_search_history);
            final String keyWord = searchHistory.get(position);
            tv.setText(keyWord == null ? "" : keyWord);
            // Tapping a history row opens the result screen directly with the stored text, without
            // changing the history.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("keyWord",keyWord);
                    ActivityUtils.toNextActivity(SearchActivity.this,SearchResultActivity.class,bundle);
                }
            });
            return view;
        }
    }

    /**
     * Draws one grid cell per hot word, reading each cell's text from the content of
     * hotSearchTextModels.
     */
    private class HotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotSearchTextModels == null ? 0 : hotSearchTextModels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_hot_search_text,null);
            TextView tv = (TextView) view.findViewById(R.id.tv_hot_search_text);
            final String content = hotSearchTextModels.get(position).getContent();
            tv.setText(content == null ? "" : content);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves the tapped hot word with the same append-and-check rule as the Enter
                    // key, then opens the result screen with the word untrimmed.
                    if (!TextUtils.isEmpty(search_history)){
                        if (!searchHistory.contains(content)) {
                            search_history += "," + content;
                            preferenceManager.setSearchHistory(search_history);
                        }
                    }else{
                        search_history = content;
                        preferenceManager.setSearchHistory(search_history);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("keyWord",content);
                    ActivityUtils.toNextActivity(SearchActivity.this,SearchResultActivity.class,bundle);
                }
            });
            return view;
        }
    }
}

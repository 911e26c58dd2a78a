/*
 * Shows search results for a keyword in two tabs, each a SearchResultFragment, and lets the user
 * search again from its own field. onCreate reads the saved comma-joined history and the "keyWord"
 * extra. initView then puts that word into each fragment's arguments, so the extra must be read
 * first. Pressing Enter trims the input, appends it to the saved history and asks both fragments
 * to refresh with the new word instead of rebuilding the pager.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.uilib.widget.dragLayout.ModelPagerAdapter;
import com.android.uilib.widget.dragLayout.PagerManager;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.ui.fragment.SearchResultFragment;
import com.app.huiyicheng.taohong.util.PreferenceManager;

import java.util.Arrays;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultActivity extends BaseActionBarActivity implements View.OnClickListener{

    private EditText et_search;
    private ImageView iv_del;
    private TextView tv_cancle;
    private PreferenceManager preferenceManager;
    private String search_history;
    /**
     * Stays null when no history was saved before the screen opened; the save path below then
     * appends without a duplicate check.
     */
    private List<String> searchHistory;
    private PagerManager factory;
    /**
     * Word currently searched; starts as the extra and is replaced by each Enter search.
     */
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        getSupportActionBar().hide();
        preferenceManager = PreferenceManager.getInstance(this);
        search_history = preferenceManager.getSearchHistory();
        if (!TextUtils.isEmpty(search_history)){
            String[] strings = search_history.split(",");
            searchHistory = Arrays.asList(strings);
        }
        // getExtras() must hold a bundle here; SearchActivity always supplies one with "keyWord".
        keyWord = getIntent().getExtras().getString("keyWord");
        initView();
        initListener();
    }

    private void initListener() {
        iv_del.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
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
                // Matching only ACTION_UP runs one search per Enter press, as in SearchActivity.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    hiddenKeyboard();
                    String input = et_search.getText().toString();
                    if (!TextUtils.isEmpty(input)) {
                        // Unlike SearchActivity, the trimmed word is both saved and searched.
                        keyWord = input.trim();

                        if (!TextUtils.isEmpty(search_history)){
                            // searchHistory is the list loaded in onCreate and is never updated,
                            // so words appended during this visit are not caught as duplicates.
                            if (searchHistory == null || !searchHistory.contains(keyWord)) {
                                search_history += "," + keyWord;
                                preferenceManager.setSearchHistory(search_history);
                            }
                        }else{
                            search_history = keyWord;
                            preferenceManager.setSearchHistory(search_history);
                        }
                        // Indices 0 and 1 follow the order in which initView added the fragments,
                        // matching the two tab titles; the casts hold because only
                        // SearchResultFragment instances are added.
                        SearchResultFragment noticeFragment = (SearchResultFragment) factory.getItem(0);
                        SearchResultFragment entertainerFragment = (SearchResultFragment) factory.getItem(1);
                        noticeFragment.refresh(keyWord);
                        entertainerFragment.refresh(keyWord);
                    }
                }
                return false;
            }
        });
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The order of these titles sets each fragment's "type" below: the first gets 1, the
        // second 2.
        String[] TITLES = {"通告","艺人"};
        factory = new PagerManager();
        for (int i = 0; i < TITLES.length; i++) {
            SearchResultFragment fragment = new SearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i+1);
            // keyWord here is the extra read in onCreate, which is why onCreate sets it before
            // calling initView.
            bundle.putString("keyWord",keyWord);
            fragment.setArguments(bundle);
            factory.addFragment(fragment, TITLES[i]);
        }
        ModelPagerAdapter modelPagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), factory);
        viewPager.setAdapter(modelPagerAdapter);
        // Any tabs already in the layout are removed before one tab per title is added.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        // Unselected tabs use grey text and the selected tab red.
        tabLayout.setTabTextColors(getResources().getColor(R.color.grey_666666),getResources().getColor(R.color.red));
        for (int i = 0; i < TITLES.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(TITLES[i]);
            tabLayout.addTab(tab);
        }
        // Links the tabs to the pager so that swiping and tab taps stay in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View view) {
        // Unlike SearchActivity there is no clear-all button here, only closing the screen and
        // emptying the field.
        switch (view.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.iv_del:
                et_search.setText("");
                iv_del.setVisibility(View.INVISIBLE);
                break;
        }
    }
}

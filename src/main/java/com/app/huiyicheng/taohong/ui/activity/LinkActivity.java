package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.TopicApi;

/**
 * 网页: shows the page at extra "url" under the title in extra "title"
 * (the user agreement, the VIP and deposit explanations, topics, carousel links).
 */
public class LinkActivity extends BaseActionBarActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("title", ""));
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(VolleyNet.serverUrl(extras.getString("url")));
        // a topic page counts its view (更新话题的统计数)
        if ("topic".equals(extras.getString("type"))) {
            TopicApi.updateTopicCount(LinkActivity.class.getSimpleName(),
                    extras.getString("topic_id"), new UIDataListener() {
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onFailure(int errorcode, String reason) {
                        }
                    });
        }
    }

    @Override
    public void reloadData() {
    }
}

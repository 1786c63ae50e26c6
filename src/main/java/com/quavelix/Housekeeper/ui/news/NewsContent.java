/*
 * Everything happens in onCreate: both extras are read once from the starting Intent, with no
 * default when either is absent. JavaScript stays off, because the WebView's default settings are
 * left unchanged.
 */
package com.quavelix.Housekeeper.ui.news;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.ui.BaseActivity;

/** A news page: the extra "title" in the title bar and the extra "url" loaded in a WebView. */
public class NewsContent extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_content);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.wv_news);
        // Links inside the page open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

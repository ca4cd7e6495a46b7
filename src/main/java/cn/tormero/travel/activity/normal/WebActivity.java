/*
 * Shows a page in an in-app WebView, using the "title" and "url" extras of the starting intent.
 * initView must run before initData, because initData uses the webView it looks up. Both the
 * toolbar button and the device back key go through onBackPressed, so they step back through the
 * page history before the screen closes.
 */
package cn.tormero.travel.activity.normal;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;

/**
 * 网页：显示 "title" 与 "url"
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        webView = findViewById(R.id.web);
        // A WebViewClient that overrides nothing keeps followed links loading inside this view
        // rather than handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // Routing the toolbar button here gives it the same history-aware behaviour as the
            // device key.
            onBackPressed();
        }
    }
}

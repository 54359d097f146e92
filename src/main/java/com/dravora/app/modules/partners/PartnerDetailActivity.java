/*
 * Shows one partner's web page in a WebView, titled with the partner's name; both values come from
 * the extras that createIntent puts into the Intent.
 */
package com.dravora.app.modules.partners;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.BaseViewModel;

/**
 * A partner's web page, titled with the partner's name.
 */
public class PartnerDetailActivity extends BaseActivity<BaseViewModel> {

    /**
     * These keys are shared by createIntent, which writes the extras, and setUpViews, which reads
     * them back.
     */
    private static final String NAME_KEY = "name";
    private static final String URL_KEY = "url";

    public static Intent createIntent(Context context, String name, String url) {
        Intent intent = new Intent(context, PartnerDetailActivity.class);
        intent.putExtra(NAME_KEY, name);
        intent.putExtra(URL_KEY, url);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_partner_detail;
    }

    @Override
    protected void setUpViews() {
        Toolbar toolbar = findViewById(R.id.partner_detail_toolbar);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra(NAME_KEY));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        WebView webView = findViewById(R.id.partner_detail_web_view);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Turns JavaScript on for the pages loaded in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(URL_KEY));
    }
}

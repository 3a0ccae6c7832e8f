/*
 * Loads a URL passed in the intent, fills the title bar from extras, and steps back through the
 * page history before closing. Callers go through startWebViewActivity, which puts the url and
 * then lets a configurator add extras such as title, key_title_color_black and from.
 */
package com.liquid.box.x5Webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

/**
 * Shows a web page (agreement, privacy, rules) in an android.webkit.WebView under a title bar.
 */
public class X5WebViewActivity extends AppBoxBaseActivity {
    private static final String KEY_URL = "url";
    private WebView webView;

    /**
     * The configurator is called unconditionally, so callers must pass one even to add nothing; it
     * runs after the url is put and can replace that extra.
     */
    public static void startWebViewActivity(Context context, String url, IntentConfigurator configurator) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        configurator.configure(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        TextView titleView = findViewById(R.id.tv_web_title);
        TextView backView = findViewById(R.id.tv_web_back);
        // A missing title extra gives null, which leaves the title empty.
        titleView.setText(intent.getStringExtra("title"));
        if (intent.getBooleanExtra("key_title_color_black", false)) {
            titleView.setTextColor(Color.BLACK);
            backView.setTextColor(Color.BLACK);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, two back presses step back through the pages and a
        // third closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    /**
     * The page names this page after the caller's "from" extra.
     */
    @Override
    public String getPageName() {
        String from = getIntent().getStringExtra("from");
        return from != null ? from : super.getPageName();
    }

    public interface IntentConfigurator {
        void configure(Intent intent);
    }
}

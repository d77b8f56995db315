/*
 * Displays a web page in an embedded WebView under a header title; both the page and the title
 * come from the starting intent, so callers must supply the web_url and header_title extras.
 */
package com.braratro.securityapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the page of the extra web_url under the header title of the extra header_title.
 */
public class ContacusActivity extends AppCompatActivity {
    private TextView mTextViewTitle;
    private ImageView mImageViewBack;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacus);

        mTextViewTitle = (TextView) findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = (ImageView) findViewById(R.id.custom_activity_imageview_back);
        mWebView = (WebView) findViewById(R.id.activity_contacus_webview);

        // A missing header_title extra yields null, which leaves the title empty.
        mTextViewTitle.setText(getIntent().getStringExtra("header_title"));

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Links open inside this screen instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page loads once in onCreate, and the header's back icon closes the screen rather
        // than stepping through the WebView's history.
        mWebView.loadUrl(getIntent().getStringExtra("web_url"));
    }
}

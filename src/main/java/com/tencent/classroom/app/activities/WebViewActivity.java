/*
 * Loads a page address from the launching intent into a WebView, and loads again when a new intent
 * reaches the running activity; onCreate and onNewIntent both go through loadUrl, which reads the
 * "webUrl" extra.
 */
package com.tencent.classroom.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.classroom.R;

/**
 * Shows the page whose address is passed under the "webUrl" extra, such as the service protocol
 * and privacy policy. It uses the platform WebView, since it may open before
 * ClassroomManager.init().
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);
        // Links inside the page open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        loadUrl(getIntent());
    }

    /**
     * Callers start this activity with SINGLE_TOP, so a second link arrives here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest link, so later reads of the intent see
        // the new address rather than the first one.
        setIntent(intent);
        loadUrl(intent);
    }

    private void loadUrl(Intent intent) {
        Bundle extras = intent.getExtras();
        // A missing extras bundle and a missing key both leave the current page unchanged.
        String url = extras == null ? null : extras.getString("webUrl");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}

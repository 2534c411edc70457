/*
 * Shows a privacy policy page in a WebView, loading the URL passed in the "privacy_url" intent
 * extra with JavaScript off and zoom on. When that extra is missing, the activity finishes at
 * once. The back button first steps back through the WebView's own history and only then leaves
 * the activity.
 */
package com.calledor.satellite;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.PrivacyWebViewClient;

/**
 * access privacy policy html
 */
public class PrivacyWebActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_web);

        webView = findViewById(R.id.webview_privacy);
        String url = getIntent().getStringExtra("privacy_url");
        if (url == null) {
            finish();
            return;
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false); // 禁止 JS，隐私政策不需要
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);

        webView.setWebViewClient(new PrivacyWebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public final void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

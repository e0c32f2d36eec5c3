/*
 * Loads a single page from the intent into a WebView that keeps navigation inside the app.
 */
package in.peldatra.odiaword;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the page "Link" inside the app, with JavaScript on.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        WebView webView = findViewById(R.id.webView);
        // With a WebViewClient set, links followed in the page load in this view rather than going
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // A missing extra becomes the text "null", which is loaded as the address.
        webView.loadUrl("" + getIntent().getStringExtra("Link"));
    }
}

/*
 * Shows one of three static help pages in a WebView, chosen by the "page" intent extra, with a
 * progress spinner tied to page loading. The extra sets both the action-bar title and the page
 * that is loaded, and the up arrow simply finishes the activity.
 */
package com.jalretor.india;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import fm.radios.india.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WebviewActivity extends AppCompatActivity {

    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        this.progressBar = findViewById(R.id.progress);
        this.webView = findViewById(R.id.webView);
        // The spinner is shown before any load starts, and only onPageFinished hides it, so it
        // stays visible if no page is loaded.
        progressBar.setVisibility(View.VISIBLE);
        // Both branches install a client that behaves the same way: the spinner turns on at
        // onPageStarted and off at onPageFinished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
        // The values "disc", "help" and "privacy" pick the disclaimer, help/FAQ and privacy policy
        // pages. A missing or other value loads nothing and sets no title. Putting the constant on
        // the left means a null extra does not throw.
        if ("disc".equals(getIntent().getStringExtra("page"))) {
            getSupportActionBar().setTitle(getString(R.string.disclaimer));
            webView.loadUrl("https://pages.example/docs/disclaimer.html");
        } else if ("help".equals(getIntent().getStringExtra("page"))) {
            getSupportActionBar().setTitle("Help / FAQ");
            webView.loadUrl("https://pages.example/docs/help.html");
        } else if ("privacy".equals(getIntent().getStringExtra("page"))) {
            getSupportActionBar().setTitle("Privacy Policy");
            webView.loadUrl("https://pages.example/docs/privacypolicy.html");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes directly, without the slide transition that the other screens use on back.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

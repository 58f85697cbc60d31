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

/**
 * Shows one of three fixed web pages chosen by the "page" extra, with a spinner while a page
 * loads.
 */
public final class WebviewActivity extends AppCompatActivity {

    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_webview);
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            ActionBar supportActionBar2 = getSupportActionBar();
            supportActionBar2.setDisplayShowHomeEnabled(true);
        }
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.webView = (WebView) findViewById(R.id.webView);
        ProgressBar progressBar2 = this.progressBar;
        // The spinner is shown before any page starts, so it is visible from the moment the
        // activity opens.
        progressBar2.setVisibility(0);
        // Both branches install the same client, whose start and finish callbacks show and hide
        // the spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WebView webView2 = this.webView;
            webView2.setWebViewClient(new WebViewClient() {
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
            WebView webView3 = this.webView;
            webView3.setWebViewClient(new WebViewClient() {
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
        // Any other value of "page", or none at all, loads nothing and leaves the spinner showing.
        if ("disc".equals(getIntent().getStringExtra("page"))) {
            ActionBar supportActionBar3 = getSupportActionBar();
            // Only this title comes from resources. The other two titles are fixed text.
            supportActionBar3.setTitle((CharSequence) getString(R.string.disclaimer));
            WebView webView4 = this.webView;
            webView4.loadUrl("https://pages.example/docs/disclaimer.html");
        } else if ("help".equals(getIntent().getStringExtra("page"))) {
            ActionBar supportActionBar4 = getSupportActionBar();
            supportActionBar4.setTitle((CharSequence) "Help / FAQ");
            WebView webView5 = this.webView;
            webView5.loadUrl("https://pages.example/docs/help.html");
        } else if ("privacy".equals(getIntent().getStringExtra("page"))) {
            ActionBar supportActionBar5 = getSupportActionBar();
            supportActionBar5.setTitle((CharSequence) "Privacy Policy");
            WebView webView6 = this.webView;
            webView6.loadUrl("https://pages.example/docs/privacypolicy.html");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

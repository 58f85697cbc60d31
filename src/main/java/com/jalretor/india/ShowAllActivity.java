/*
 * Shows the stored categories from AppStorage in a three-column grid under the stored title, or an
 * empty-state image when there are none. Like the search screen, it serves as its adapter's
 * PlayerStarter for starting MediaPlayerService. It also requests a banner and an interstitial
 * that back navigation may show. Ads are set up only after the empty check, so an empty category
 * list means no ad requests and no interstitial on exit.
 */
package com.jalretor.india;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalretor.india.service.MediaPlayerService;
import com.jalretor.india.view.FontTextView;

import adapters.CategoryAdapter;

import app.ViewIds;

import callbacks.PlayerStarter;

import fm.radios.india.R;

import storage.AppStorage;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ShowAllActivity extends AppCompatActivity implements PlayerStarter {

    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();
    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    public void onBackPressed() {
        try {
            // The ad is shown before super.onBackPressed runs. A failure while showing is only
            // logged, and the screen still closes with the slide transition.
            if (this.interstitialAd != null && !AppStorage.INSTANCE.isAdFree()) {
                this.interstitialAd.show(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all);

        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        ((FontTextView) _$_findCachedViewById(ViewIds.titleText)).setText(AppStorage.INSTANCE.getTitle());
        // Returning here skips the adapter, layout manager and ad setup, so adView and
        // interstitialAd stay null.
        if (AppStorage.INSTANCE.getCategoryJson().length() == 0) {
            ((RecyclerView) _$_findCachedViewById(ViewIds.recyclerView)).setVisibility(View.GONE);
            ((ImageView) _$_findCachedViewById(ViewIds.emptyImage)).setVisibility(View.VISIBLE);
            return;
        }
        ((RecyclerView) _$_findCachedViewById(ViewIds.recyclerView)).setHasFixedSize(true);
        // Gets the category JSON directly from AppStorage and this activity as its PlayerStarter.
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, AppStorage.INSTANCE.getCategoryJson(), this);
        ((RecyclerView) _$_findCachedViewById(ViewIds.recyclerView)).setLayoutManager(new GridLayoutManager(this, 3));
        ((RecyclerView) _$_findCachedViewById(ViewIds.recyclerView)).setAdapter(categoryAdapter);
        this.adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (this.adView != null) {
            this.adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner becomes visible only after an ad loads; a failed load changes
                    // nothing.
                    adView.setVisibility(View.VISIBLE);
                }
            });
            this.adView.loadAd(adRequest);
        }
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, this.interstitialCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Takes the same path as the back key, so the interstitial and transition apply to the
            // up arrow too.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private final InterstitialAdLoadCallback interstitialCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // Cleared on failure so that onBackPressed finds null and does not try to show an ad.
            interstitialAd = null;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            interstitialAd = ad;
        }
    };

    /**
     * Same per-id view cache as the search screen: one successful findViewById per id, and views
     * that are not found are not cached.
     */
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById != null) {
                map.put(Integer.valueOf(i), findViewById);
                view = findViewById;
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    public void startPlayerService() {
        startService(new Intent(this, MediaPlayerService.class));
    }
}

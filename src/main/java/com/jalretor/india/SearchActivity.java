/*
 * Searches the stored station data by channel name and lists the matches. Typing into the search
 * field drives filterChannels, which rebuilds the array field from AppStorage radio data and hands
 * it to the ChannelAdapter. The clear button empties both the field and the list. The activity
 * also serves as the adapter's PlayerStarter, so the adapter can start MediaPlayerService through
 * it. A banner and an interstitial ad are requested in onCreate; the interstitial arrives
 * asynchronously through interstitialCallback and is shown on back navigation only if it has
 * loaded and the user is not ad-free.
 */
package com.jalretor.india;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalretor.india.service.MediaPlayerService;

import adapters.ChannelAdapter;

import app.ViewIds;

import callbacks.PlayerStarter;

import fm.radios.india.R;

import kotlin.text.StringsKt;

import storage.AppStorage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchActivity extends AppCompatActivity implements PlayerStarter {

    /**
     * Built once in onCreate around the initially empty array; later result sets reach it through
     * setData instead of a new adapter.
     */
    private ChannelAdapter adapter;
    private JSONArray array = new JSONArray();
    /**
     * Backs _$_findCachedViewById, so the repeated view casts in onCreate and the listeners do at
     * most one successful findViewById per id.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();
    private InterstitialAd interstitialAd;

    private AdView adView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // interstitialAd stays null until the load callback fires and returns to null if loading
        // fails, so backing out early shows no ad.
        if (this.interstitialAd != null && !AppStorage.INSTANCE.isAdFree()) {
            this.interstitialAd.show(this);
        }
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        ((EditText) _$_findCachedViewById(ViewIds.searchField)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty query refilters on every keystroke. Erasing the text down to empty
                // only hides the clear button; the list keeps its last results until the clear
                // button resets it.
                if (s.length() > 0) {
                    filterChannels(s.toString());
                    ((ImageView) _$_findCachedViewById(ViewIds.clearButton)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) _$_findCachedViewById(ViewIds.clearButton)).setVisibility(View.GONE);
                }
            }
        });
        ((ImageView) _$_findCachedViewById(ViewIds.clearButton)).setOnClickListener(view -> onClearClicked(SearchActivity.this, view));
        ((RecyclerView) _$_findCachedViewById(ViewIds.recyclerView)).setHasFixedSize(true);
        // this is passed twice, once as the Context and once as the PlayerStarter callback.
        this.adapter = new ChannelAdapter(this, this.array, this);
        ((RecyclerView) _$_findCachedViewById(ViewIds.recyclerView)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) _$_findCachedViewById(ViewIds.recyclerView)).setAdapter(this.adapter);
        // The banner is made visible only from onAdLoaded, so it shows only when an ad actually
        // arrives.
        this.adView = findViewById(R.id.adView);
        if (this.adView != null) {
            this.adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

        // The same request object serves both the banner and the interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();
        if (this.adView != null) {
            this.adView.loadAd(adRequest);
        }

        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, this.interstitialCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it gets the same interstitial and slide
        // transition as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private static final void onClearClicked(SearchActivity this$0, View view) {
        ((EditText) this$0._$_findCachedViewById(ViewIds.searchField)).setText("");
        ((ImageView) this$0._$_findCachedViewById(ViewIds.clearButton)).setVisibility(View.GONE);
        // A fresh empty array replaces the old results, and the adapter is given it so the list
        // shows nothing.
        this$0.array = new JSONArray();
        this$0.adapter.setData(this$0.array);
    }

    /**
     * Case-insensitive substring match on each channel's ch_name, walking every category's
     * cat_list in order and flattening the hits into one new array. Example: the query "FM" and
     * the channel "Radio fm Gold" lower-case to "fm" and "radio fm gold", so the channel matches.
     * Each match has its category's cat_name written into it before it is added.
     */
    private final void filterChannels(String str) {
        try {
            int i = AppStorage.INSTANCE.getRadioData().length();
            this.array = new JSONArray();
            for (int i2 = 0; i2 < i; i2++) {
                JSONObject jSONObject = AppStorage.INSTANCE.getRadioData().getJSONObject(i2);
                String string = jSONObject.getString("cat_name");
                JSONArray jSONArray = jSONObject.getJSONArray("cat_list");
                int length = jSONArray.length();
                for (int i3 = 0; i3 < length; i3++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i3);
                    String string2 = jSONObject2.getString("ch_name");
                    String lowerCase = string2.toLowerCase();
                    String lowerCase2 = str.toLowerCase();
                    if (StringsKt.contains(lowerCase, lowerCase2, false)) {
                        jSONObject2.put("cat_name", string);
                        this.array.put(jSONObject2);
                    }
                }
            }
            this.adapter.setData(this.array);
        } catch (Throwable th) {
            // Any JSON error, such as a missing ch_name or cat_list key, is rethrown unchecked
            // rather than skipped.
            throw sneakyThrow(th);
        }
    }

    private final InterstitialAdLoadCallback interstitialCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            interstitialAd = null;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            interstitialAd = ad;
        }
    };

    /**
     * Returns the cached view for an id and looks it up once on a miss; a lookup that finds
     * nothing is not cached, so a later call tries again.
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

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

// Stand-in for the ads SDK's interstitial load callback (ads are not rebuilt).
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}

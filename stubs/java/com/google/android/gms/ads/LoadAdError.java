package com.google.android.gms.ads;

// Stand-in for the ads SDK's load error (ads are not rebuilt); the stand-ins never fail.
public class LoadAdError {}

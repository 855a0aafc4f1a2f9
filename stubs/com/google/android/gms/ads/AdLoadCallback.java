// Stand-in for Google Mobile Ads (play-services-ads, not served): AdLoadCallback, both events no-ops.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

package GarraLix;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Receives the native ad held by the banner slot. The ad may be null when none has loaded.
 */
public interface NativeAdListener
{
    void onAdLoaded(NativeAd ad);
}

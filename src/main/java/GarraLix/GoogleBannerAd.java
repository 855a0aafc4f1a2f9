package GarraLix;

import app.ids.StringRes;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds one Google native ad for the store and exit dialogs. Each load replaces the held ad.
 */
class GoogleBannerAd
{
    private final Context context;
    private NativeAd nativeAd;

    GoogleBannerAd(Activity activity, Context context)
    {
        this.context = context;
    }

    void load()
    {
        new AdLoader.Builder(context, context.getString(StringRes.nativeAdUnitId))
                .forNativeAd(ad -> nativeAd = ad)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Drops the ad that was shown and loads a new one.
     */
    void refresh()
    {
        hide();
        load();
    }

    /**
     * Drops the held ad, so the next show hands on none.
     */
    void hide()
    {
        if (nativeAd != null)
        {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    boolean isLoaded()
    {
        return nativeAd != null;
    }

    void show(NativeAdListener nativeAdListener)
    {
        nativeAdListener.onAdLoaded(nativeAd);
    }
}

/*
 * Wraps a Google interstitial so callers can load, check and show it through the app's AdCallback
 * and AdResultCallback types. load fills the single interstitialAd slot on success, clears it on
 * failure, and reports either outcome to the given callback. isLoaded only reads that slot. show
 * takes the ad out of the slot before displaying it, then reports the full-screen close as true
 * and a failed show as false.
 */
package GarraLix;

import app.ids.StringRes;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * One Google interstitial. A shown ad is used up, so the slot is empty until the next load.
 */
class GoogleInterstitialAd
{
    private final Activity activity;
    private final Context context;
    private InterstitialAd interstitialAd;

    GoogleInterstitialAd(Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }

    void load(AdCallback callback)
    {
        // The unit id comes from the string resources and each call builds a fresh request.
        // Whichever answer arrives last decides what the slot holds.
        InterstitialAd.load(context, context.getString(StringRes.interstitialAdUnitId), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(InterstitialAd ad)
                    {
                        interstitialAd = ad;
                        callback.onSuccess();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError)
                    {
                        Log.d("DEV_INTERSTITIAL__", "onAdFailedToLoad: google " + loadAdError);
                        // Cleared so that isLoaded reports false after a failed load, even if an
                        // earlier ad was held.
                        interstitialAd = null;
                        callback.onFailed();
                    }
                });
    }

    boolean isLoaded()
    {
        return interstitialAd != null;
    }

    /**
     * Reports true once the ad is closed, false if it could not be shown.
     */
    void show(AdResultCallback callback)
    {
        // Precondition: isLoaded returned true, because the slot is read and used without a null
        // check.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback()
        {
            @Override
            public void onAdDismissedFullScreenContent()
            {
                callback.onResult(true);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
                callback.onResult(false);
            }
        });
        // The content callback is attached before show, so neither a dismissal nor a show failure
        // is missed.
        ad.show(activity);
    }
}

/*
 * Adapts a LevelPlay interstitial to the same load, isLoaded and show shape as the Google wrapper.
 * A single listener, attached in the constructor, forwards load success and failure to the saved
 * AdCallback. It forwards a display failure as false and a close as true to the saved
 * AdResultCallback. Readiness is read from the SDK rather than from a field here.
 */
package GarraLix;

import app.ids.StringRes;

import android.app.Activity;
import android.content.Context;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

/**
 * One LevelPlay interstitial, made once LevelPlay has initialised. The listener reports to the
 * callbacks of the latest load and show.
 */
class IronSourceInterstitialAd
{
    private final Activity activity;
    private final LevelPlayInterstitialAd interstitialAd;
    /**
     * Stays null until load runs. The listener uses it directly, so load answers are expected only
     * after a load call.
     */
    private AdCallback loadCallback;
    private AdResultCallback showCallback;

    IronSourceInterstitialAd(Activity activity, Context context)
    {
        this.activity = activity;
        interstitialAd = new LevelPlayInterstitialAd(context.getString(StringRes.levelPlayInterstitialAdUnitId));
        interstitialAd.setListener(new LevelPlayInterstitialAdListener()
        {
            @Override
            public void onAdLoaded(LevelPlayAdInfo adInfo)
            {
                loadCallback.onSuccess();
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error)
            {
                loadCallback.onFailed();
            }

            @Override
            public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo)
            {
                showCallback.onResult(false);
            }

            @Override
            public void onAdClosed(LevelPlayAdInfo adInfo)
            {
                showCallback.onResult(true);
            }
        });
    }

    void load(AdCallback callback)
    {
        // Stored before loadAd so that the listener has a target when the SDK answers.
        loadCallback = callback;
        interstitialAd.loadAd();
    }

    boolean isLoaded()
    {
        return interstitialAd.isAdReady();
    }

    void show(AdResultCallback callback)
    {
        // Same order as in load: the callback must be in place before showAd can trigger the
        // listener.
        showCallback = callback;
        interstitialAd.showAd(activity);
    }
}

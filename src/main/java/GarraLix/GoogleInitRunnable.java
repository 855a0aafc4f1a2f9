package GarraLix;

import android.util.Log;

/**
 * Runs on the UI thread once MobileAds has initialised. Until it has run, AdShowHelper's Google
 * fields are null.
 */
class GoogleInitRunnable implements Runnable
{
    final GoogleInitCallback initCallback;

    GoogleInitRunnable(GoogleInitCallback initCallback)
    {
        this.initCallback = initCallback;
    }

    @Override
    public void run()
    {
        Log.d("DEV_INTERSTITIAL__", "sdkInitSuccess: google");
        initCallback.helper.googleInterstitial = new GoogleInterstitialAd(initCallback.activity, initCallback.context);

        initCallback.helper.googleRewarded = new GoogleRewardedAd(initCallback.activity, initCallback.context);

        initCallback.helper.googleRewardedInterstitial = new GoogleRewardedInterstitialAd(initCallback.activity, initCallback.context);

        initCallback.helper.banner = new GoogleBannerAd(initCallback.activity, initCallback.context);

        // onStart is reached only after all four Google fields are set.
        if (initCallback.callback != null)
        {
            initCallback.callback.onStart();
        }
    }
}

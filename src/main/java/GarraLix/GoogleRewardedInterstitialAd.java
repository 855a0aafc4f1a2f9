/*
 * Keeps one Google rewarded interstitial ready without help from its caller. The constructor
 * starts the first load. The load callbacks set or clear the single slot and report to no one.
 * show empties the slot, displays the ad, and starts the next load from both the dismissed path
 * and the failed-to-show path. Unlike the other wrappers it accepts a null AdResultCallback and
 * skips every report in that case.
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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

/**
 * One Google rewarded interstitial. It loads itself when created and again after each show, since
 * its only caller asks whether it is ready before offering it. Show reports like GoogleRewardedAd.
 */
class GoogleRewardedInterstitialAd
{
    private final Activity activity;
    private final Context context;
    private RewardedInterstitialAd rewardedInterstitialAd;

    GoogleRewardedInterstitialAd(Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
        // Loading here lets isLoaded turn true with no explicit call from the owner.
        load();
    }

    void load()
    {
        RewardedInterstitialAd.load(context, context.getString(StringRes.rewardedInterstitialAdUnitId), new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad)
                    {
                        rewardedInterstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError)
                    {
                        Log.d("DEV_REWARDED__", "onAdFailedToLoad: google rewarded interstitial " + loadAdError);
                        // The failure is only logged and nothing retries here, so the slot stays
                        // empty until load runs again.
                        rewardedInterstitialAd = null;
                    }
                });
    }

    boolean isLoaded()
    {
        return rewardedInterstitialAd != null;
    }

    void show(AdResultCallback callback)
    {
        // Precondition: isLoaded is true. The slot is emptied first so that the reload started in
        // the callbacks can fill it while this ad is still on screen.
        RewardedInterstitialAd ad = rewardedInterstitialAd;
        rewardedInterstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback()
        {
            @Override
            public void onAdDismissedFullScreenContent()
            {
                if (callback != null)
                {
                    callback.onDismissed();
                }
                // The reload runs after the report, so the next offer can find a ready ad.
                load();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
                if (callback != null)
                {
                    callback.onDismissed();
                }
                load();
            }
        });
        // The reward item's type and amount are not read; only the fact of the reward reaches
        // onClicked.
        ad.show(activity, rewardItem -> {
            if (callback != null)
            {
                callback.onClicked();
            }
        });
    }
}

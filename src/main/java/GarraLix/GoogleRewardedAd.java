/*
 * Wraps a Google rewarded ad. load stores the loaded ad in one slot and tells the AdCallback,
 * isLoaded checks that slot, and show hands the ad to the SDK. During a show, the reward listener
 * passed to ad.show calls onClicked. Both the close path and the failed-show path of the
 * full-screen callback call onDismissed, so the caller has a single place to resume.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * One Google rewarded ad. On show, onClicked means the reward was earned; onDismissed follows when
 * the ad closes or could not be shown.
 */
class GoogleRewardedAd
{
    private final Activity activity;
    private final Context context;
    private RewardedAd rewardedAd;

    GoogleRewardedAd(Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }

    void load(AdCallback callback)
    {
        RewardedAd.load(context, context.getString(StringRes.rewardedAdUnitId), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(RewardedAd ad)
                    {
                        rewardedAd = ad;
                        callback.onSuccess();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError)
                    {
                        Log.d("DEV_REWARDED__", "onAdFailedToLoad: google " + loadAdError);
                        // A failed load empties the slot, so isLoaded turns false.
                        rewardedAd = null;
                        callback.onFailed();
                    }
                });
    }

    boolean isLoaded()
    {
        return rewardedAd != null;
    }

    /**
     * Precondition: isLoaded is true, because the held ad is read and used without a null check.
     */
    void show(AdResultCallback callback)
    {
        // Emptied before showing, so a reload started from the callbacks keeps its new ad.
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback()
        {
            @Override
            public void onAdDismissedFullScreenContent()
            {
                callback.onDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
                callback.onDismissed();
            }
        });
        // The reward item's type and amount are not read; the caller decides what to credit.
        ad.show(activity, rewardItem -> callback.onClicked());
    }
}

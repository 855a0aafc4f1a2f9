package GarraLix;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

/**
 * The IronSource rewarded video, loaded by hand through the legacy REWARDED format. Readiness is
 * IronSource.isRewardedVideoAvailable, the same check the offer screens make. On show, onClicked
 * means the reward was earned and onDismissed follows on close or a failed show.
 */
class IronSourceRewardedAd
{
    private AdCallback loadCallback;
    private AdResultCallback showCallback;

    IronSourceRewardedAd(Activity activity, Context context)
    {
        IronSource.setLevelPlayRewardedVideoManualListener(new LevelPlayRewardedVideoManualListener()
        {
            @Override
            public void onAdReady(AdInfo adInfo)
            {
                loadCallback.onSuccess();
            }

            @Override
            public void onAdLoadFailed(IronSourceError error)
            {
                loadCallback.onFailed();
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo)
            {
                showCallback.onClicked();
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo)
            {
                showCallback.onDismissed();
            }

            @Override
            public void onAdClosed(AdInfo adInfo)
            {
                showCallback.onDismissed();
            }
        });
    }

    void load(AdCallback callback)
    {
        loadCallback = callback;
        IronSource.loadRewardedVideo();
    }

    boolean isLoaded()
    {
        return IronSource.isRewardedVideoAvailable();
    }

    void show(AdResultCallback callback)
    {
        showCallback = callback;
        IronSource.showRewardedVideo();
    }
}

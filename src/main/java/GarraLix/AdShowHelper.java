package GarraLix;

import app.cards.GameUtils;
import app.cards.TimerCallback;
import app.ids.StringRes;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;

import java.util.Arrays;
import java.util.List;

import utility.GamePreferences;

/**
 * Wraps Google and IronSource ads. The Google fields stay null until MobileAds has initialised and
 * GoogleInitRunnable fills them, so every use checks for null first.
 */
public class AdShowHelper
{
    String logTag = "__ShowAdHelper__";

    Activity activity;
    private Context context;

    GoogleInterstitialAd googleInterstitial;
    private IronSourceInterstitialAd ironSourceInterstitial;

    GoogleRewardedAd googleRewarded;
    private IronSourceRewardedAd ironSourceRewarded;

    GoogleRewardedInterstitialAd googleRewardedInterstitial;

    GoogleBannerAd banner;

    public AdShowHelper(Activity activity, Context context, TimerCallback callback)
    {
        this.activity = activity;
        this.context = context;
        // Initialisation runs on its own thread. The TimerCallback is reached later, on the UI
        // thread.
        initAdSdks(new GoogleInitCallback(this, activity, context, callback));
    }

    /**
     * Loads the Google rewarded ad and passes on the result. If the field is still null it fails
     * at once, which sends callers on to IronSource.
     */
    private void awaitGoogleRewarded(AdCallback callback)
    {
        if (googleRewarded != null)
        {
            googleRewarded.load(new AdCallback()
            {
                @Override
                public void onFailed()
                {
                    super.onFailed();
                    if (callback != null)
                    {
                        callback.onFailed();
                    }
                }

                @Override
                public void onSuccess()
                {
                    super.onSuccess();
                    if (callback != null)
                    {
                        callback.onSuccess();
                    }
                }
            });
        }
        else
        {
            if (callback != null)
            {
                callback.onFailed();
            }
        }
    }

    private void initIronSource(boolean isInterstitial, AdCallback callback) {

        String userId = context.getResources().getString(StringRes.defaultUserId);

        // The advertiser id replaces the default user id when there is one.
        String deviceToken = IronSource.getAdvertiserId(context);

        if (deviceToken != null && !deviceToken.contentEquals("")) {
            userId = deviceToken;
        }

        // The REWARDED legacy format is registered only for the rewarded path. The interstitial
        // path passes an empty list.
        List<LevelPlay.AdFormat> legacyAdFormats = Arrays.asList();
        if (!isInterstitial)
        {
            legacyAdFormats = Arrays.asList(LevelPlay.AdFormat.REWARDED);
        }

        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(context.getString(StringRes.levelPlayAppKey))
                .withLegacyAdFormats(legacyAdFormats)
                .withUserId(userId)
                .build();

        LevelPlayInitListener initListener = new LevelPlayInitListener()
        {
            @Override
            public void onInitFailed(LevelPlayInitError error)
            {
                Log.d(logTag, "onInitFailed: IronSource");
                if (callback != null)
                {
                    callback.onFailed();
                }
            }

            @Override
            public void onInitSuccess(LevelPlayConfiguration config)
            {
                Log.d(logTag, "onInitSuccess: IronSource");
                if (callback != null)
                {
                    callback.onSuccess();
                }
            }
        };

        // This is reached each time the matching IronSource field is still null. Success creates
        // that field, so later calls skip initialisation.
        LevelPlay.init(context, initRequest, initListener);
    }

    private void initGoogleAds(AdCallback callback)
    {
        MobileAds.initialize(context, new GoogleAdsInitListener(this, callback));
    }

    private void initAdSdks(AdCallback callback)
    {
        // The listener switches back to the UI thread before any callback runs.
        new Thread(() -> initGoogleAds(callback)).start();
    }

    /**
     * Loads the Google interstitial and passes on the result. A null field fails at once.
     */
    private void awaitGoogleInterstitial(AdCallback callback)
    {
        if (googleInterstitial != null)
        {
            googleInterstitial.load(new AdCallback()
            {
                @Override
                public void onFailed()
                {
                    super.onFailed();
                    if (callback != null)
                    {
                        callback.onFailed();
                    }
                }

                @Override
                public void onSuccess()
                {
                    super.onSuccess();
                    if (callback != null)
                    {
                        callback.onSuccess();
                    }
                }
            });
        }
        else
        {
            if (callback != null)
            {
                callback.onFailed();
            }
        }
    }

    /**
     * Loads rather than shows: Google first, then IronSource only if Google fails. The callback
     * always gets onSuccess, even when skipped or when both fail, so it only means the step is
     * done.
     */
    public void showGoogleInterstitial(AdCallback callback)
    {
        if (GamePreferences.isAdsRemoved()
                || !GamePreferences.isNetworkAvailable(context)
        ) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        awaitGoogleInterstitial(new AdCallback()
        {
            @Override
            public void onFailed()
            {
                super.onFailed();
                showIronSourceInterstitial(new AdCallback()
                {
                    @Override
                    public void onFailed()
                    {
                        super.onFailed();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onSuccess()
                    {
                        super.onSuccess();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onSuccess()
            {
                super.onSuccess();
                if (callback != null)
                {
                    callback.onSuccess();
                }
            }
        });

    }

    /**
     * Like showGoogleInterstitial, but IronSource is also loaded after Google succeeds, so both
     * networks end up loaded. The callback always gets onSuccess.
     */
    public void showInterstitialWithFallback(AdCallback callback)
    {
        if (GamePreferences.isAdsRemoved()
                || !GamePreferences.isNetworkAvailable(context)
        ) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        awaitGoogleInterstitial(new AdCallback()
        {
            @Override
            public void onFailed()
            {
                super.onFailed();
                showIronSourceInterstitial(new AdCallback()
                {
                    @Override
                    public void onFailed()
                    {
                        super.onFailed();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onSuccess()
                    {
                        super.onSuccess();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onSuccess()
            {
                super.onSuccess();
                showIronSourceInterstitial(new AdCallback()
                {
                    @Override
                    public void onFailed()
                    {
                        super.onFailed();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onSuccess()
                    {
                        super.onSuccess();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads an IronSource interstitial. When there is no instance yet, LevelPlay is initialised
     * first and the instance is created on success.
     */
    public void showIronSourceInterstitial(AdCallback callback)
    {
        if (ironSourceInterstitial != null)
        {
            ironSourceInterstitial.load(new AdCallback()
            {
                @Override
                public void onFailed()
                {
                    super.onFailed();
                    if (callback != null)
                    {
                        callback.onFailed();
                    }
                }

                @Override
                public void onSuccess()
                {
                    super.onSuccess();
                    if (callback != null)
                    {
                        callback.onSuccess();
                    }
                }
            });
        }
        else
        {
            initIronSource(true, new AdCallback()
            {
                @Override
                public void onFailed()
                {
                    super.onFailed();
                    Log.d("DEV_INTERSTITIAL__", "sdkInitFail: ironsource");
                    if (callback != null)
                    {
                        callback.onFailed();
                    }
                }

                @Override
                public void onSuccess()
                {
                    super.onSuccess();
                    Log.d("DEV_INTERSTITIAL__", "sdkInitSuccess: ironsource");
                    ironSourceInterstitial = new IronSourceInterstitialAd(activity, context);
                    if (ironSourceInterstitial != null)
                    {
                        ironSourceInterstitial.load(new AdCallback()
                        {
                            @Override
                            public void onFailed()
                            {
                                super.onFailed();
                                if (callback != null)
                                {
                                    callback.onFailed();
                                }
                            }

                            @Override
                            public void onSuccess()
                            {
                                super.onSuccess();
                                if (callback != null)
                                {
                                    callback.onSuccess();
                                }
                            }
                        });
                    }
                    else
                    {
                        if (callback != null)
                        {
                            callback.onFailed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads an IronSource rewarded ad, initialising LevelPlay with the REWARDED format when there
     * is no instance yet.
     */
    public void showIronSourceRewarded(AdCallback callback)
    {
        if (ironSourceRewarded != null)
        {
            ironSourceRewarded.load(new AdCallback()
            {
                @Override
                public void onFailed()
                {
                    super.onFailed();
                    if (callback != null)
                    {
                        callback.onFailed();
                    }
                }

                @Override
                public void onSuccess()
                {
                    super.onSuccess();
                    if (callback != null)
                    {
                        callback.onSuccess();
                    }
                }
            });
        }
        else
        {
            initIronSource(false, new AdCallback()
            {
                @Override
                public void onFailed()
                {
                    super.onFailed();
                    Log.d("DEV_INTERSTITIAL__", "sdkInitFail: ironsource");
                    if (callback != null)
                    {
                        callback.onFailed();
                    }
                }

                @Override
                public void onSuccess()
                {
                    super.onSuccess();
                    Log.d("DEV_INTERSTITIAL__", "sdkInitSuccess: ironsource");
                    ironSourceRewarded = new IronSourceRewardedAd(activity, context);
                    if (ironSourceRewarded != null)
                    {
                        ironSourceRewarded.load(new AdCallback()
                        {
                            @Override
                            public void onFailed()
                            {
                                super.onFailed();
                                if (callback != null)
                                {
                                    callback.onFailed();
                                }
                            }

                            @Override
                            public void onSuccess()
                            {
                                super.onSuccess();
                                if (callback != null)
                                {
                                    callback.onSuccess();
                                }
                            }
                        });
                    }
                    else
                    {
                        if (callback != null)
                        {
                            callback.onFailed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Skipped when hints are enabled or the device is offline. A missing banner is created before
     * loading.
     */
    public void loadBanner()
    {
        if (GamePreferences.isAdsRemoved()
                || !GamePreferences.isNetworkAvailable(context)
        ) {
            return;
        }

        if (banner != null)
        {
            banner.load();
        }
        else
        {
            banner = new GoogleBannerAd(activity, context);
            banner.load();
        }
    }
    
    /**
     * Drops the banner's held ad, so the dialogs that show it find none until it loads again.
     */
    public void hideBanner()
    {
        if (banner != null)
        {
            banner.hide();
        }
    }

    /**
     * Unlike loadBanner, this does not check hints or the network.
     */
    public void refreshBanner()
    {
        if (banner != null)
        {
            banner.refresh();
        }
        else
        {
            banner = new GoogleBannerAd(activity, context);
            banner.load();
        }
    }

    /**
     * When there is no banner, this creates one and starts a load, but it still returns false on
     * this call.
     */
    public boolean isBannerReady()
    {
        if (banner != null)
        {
            return banner.isLoaded();
        }
        else
        {
            banner = new GoogleBannerAd(activity, context);
            banner.load();
        }
        return false;
    }
    
    /**
     * Stays false until Google initialisation has created the rewarded object.
     */
    public boolean isRewardedReady()
    {
        if (googleRewarded != null)
        {
            return googleRewarded.isLoaded();
        }
        return false;
    }

    public boolean isRewardedInterstitialReady()
    {
        if (googleRewardedInterstitial != null)
        {
            return googleRewardedInterstitial.isLoaded();
        }
        return false;
    }

    public void loadRewardedInterstitial()
    {
        if (googleRewardedInterstitial != null)
        {
            googleRewardedInterstitial.load();
        }
    }

    public void showInterstitial(AdResultCallback callback)
    {
        showInterstitialOrFallback(true, callback);
    }

    /**
     * Shows Google if it is loaded, otherwise IronSource if it is loaded, otherwise reports false.
     * With isShow, both networks are reloaded after the result. The early exit reports false and
     * reloads nothing.
     */
    public void showInterstitialOrFallback(boolean isShow, AdResultCallback callback)
    {
        if (GamePreferences.isAdsRemoved()
                || !GamePreferences.isNetworkAvailable(context)
                || GameUtils.isPaused
        ) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        if (googleInterstitial != null && googleInterstitial.isLoaded())
        {
            googleInterstitial.show(new AdResultCallback()
            {
                @Override
                public void onResult(boolean status) {
                    super.onResult(status);
                    if (callback != null) {
                        callback.onResult(status);
                    }
                    
                    // The reload happens whatever status was, including a failed show.
                    if(isShow)
                        showInterstitialWithFallback(null);
                }
            });
        }
        else
        {
            if (ironSourceInterstitial != null && ironSourceInterstitial.isLoaded())
            {
                ironSourceInterstitial.show(new AdResultCallback()
                {
                    @Override
                    public void onResult(boolean status)
                    {
                        super.onResult(status);
                        if (callback != null) {
                            callback.onResult(status);
                        }
                        
                        if(isShow)
                            showInterstitialWithFallback(null);
                    }
                });
            }
            else
            {
                if (callback != null) {
                    callback.onResult(false);
                }

                if(isShow)
                    showInterstitialWithFallback(null);
            }
        }
    }

    /**
     * When there is no banner, one is created and loaded, but nothing is shown and the listener is
     * not called on this call.
     */
    public void showBannerInto(NativeAdListener nativeAdListener)
    {
        if (banner != null)
        {
            banner.show(nativeAdListener);
        }
        else
        {
            banner = new GoogleBannerAd(activity, context);
            banner.load();
        }
    }

    /**
     * Offline or paused gives onDismissed and the no-connection toast. Unlike the interstitial
     * paths, enabled hints do not skip this.
     */
    public void showRewardedAd(AdResultCallback callback)
    {
        if (!GamePreferences.isNetworkAvailable(context)
                || GameUtils.isPaused
        ) {
            if (callback != null) {
                callback.onDismissed();
            }
            
            Toast.makeText(context, context.getResources().getString(StringRes.noInternetConnection), Toast.LENGTH_SHORT).show();
            
            return;
        }

        if (googleRewarded != null && googleRewarded.isLoaded())
        {
            googleRewarded.show(new AdResultCallback()
            {
                @Override
                public void onDismissed()
                {
                    super.onDismissed();
                    if (callback != null)
                    {
                        callback.onDismissed();
                    }

                    // Every outcome reloads rewarded ads from both networks, with no callback.
                    showRewardedFromAnySdk(null);
                }

                @Override
                public void onClicked()
                {
                    super.onClicked();
                    if (callback != null)
                    {
                        callback.onClicked();
                    }

                    showRewardedFromAnySdk(null);
                }
            });
        }
        else
        {
            if (ironSourceRewarded != null && ironSourceRewarded.isLoaded())
            {
                ironSourceRewarded.show(new AdResultCallback()
                {
                    @Override
                    public void onDismissed()
                    {
                        super.onDismissed();
                        if (callback != null)
                        {
                            callback.onDismissed();
                        }

                        showRewardedFromAnySdk(null);
                    }

                    @Override
                    public void onClicked()
                    {
                        super.onClicked();
                        if (callback != null)
                        {
                            callback.onClicked();
                        }

                        showRewardedFromAnySdk(null);
                    }
                });
            }
            else
            {
                // When neither network has a loaded ad, the caller gets the toast and onDismissed,
                // and a reload starts.
                Toast.makeText(context, context.getResources().getString(StringRes.rewardedAdUnavailable), Toast.LENGTH_SHORT).show();
                if (callback != null)
                {
                    callback.onDismissed();
                }

                showRewardedFromAnySdk(null);
            }
        }
    }

    /**
     * Google only. If it is not loaded, the caller gets onDismissed and a load starts for next
     * time.
     */
    public void showRewardedInterstitialAd(AdResultCallback callback)
    {
        if (GamePreferences.isAdsRemoved()
                || !GamePreferences.isNetworkAvailable(context)
        ) {
            if (callback != null) {
                callback.onDismissed();
            }
            return;
        }

        if (googleRewardedInterstitial != null && googleRewardedInterstitial.isLoaded())
        {
            googleRewardedInterstitial.show(callback);
        }
        else
        {
            if (callback != null)
            {
                callback.onDismissed();
            }
            loadRewardedInterstitial();
        }
    }

    /**
     * Loads the Google rewarded ad, and IronSource only if Google fails. The callback always gets
     * onSuccess.
     */
    public void showRewardedWithFallback(AdCallback callback)
    {
        if (!GamePreferences.isNetworkAvailable(context))
        {
            if (callback != null)
            {
                callback.onSuccess();
            }
            return;
        }

        awaitGoogleRewarded(new AdCallback()
        {
            @Override
            public void onFailed()
            {
                super.onFailed();
                showIronSourceRewarded(new AdCallback()
                {
                    @Override
                    public void onFailed()
                    {
                        super.onFailed();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onSuccess()
                    {
                        super.onSuccess();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onSuccess()
            {
                super.onSuccess();
                if (callback != null)
                {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Loads rewarded ads from IronSource after Google whatever Google's outcome. Offline, it
     * reports onSuccess without loading.
     */
    public void showRewardedFromAnySdk(AdCallback callback)
    {
        if (!GamePreferences.isNetworkAvailable(context))
        {
            if (callback != null)
            {
                callback.onSuccess();
            }
            return;
        }

        awaitGoogleRewarded(new AdCallback()
        {
            @Override
            public void onFailed()
            {
                super.onFailed();
                showIronSourceRewarded(new AdCallback()
                {
                    @Override
                    public void onFailed()
                    {
                        super.onFailed();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onSuccess()
                    {
                        super.onSuccess();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onSuccess()
            {
                super.onSuccess();
                showIronSourceRewarded(new AdCallback()
                {
                    @Override
                    public void onFailed()
                    {
                        super.onFailed();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onSuccess()
                    {
                        super.onSuccess();
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }
}

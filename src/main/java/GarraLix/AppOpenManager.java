package GarraLix;

import app.cards.GameUtils;
import app.cards.SoundManager;
import app.ids.StringRes;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.brasanex.cribbage.HomeActivity;
import com.brasanex.cribbage.SplashActivity;

import java.util.Date;
import java.util.Random;

import utility.GamePreferences;

/**
 * Shows an app-open ad when the whole process returns to the foreground. It tracks the current
 * activity through the activity callbacks, because the ad needs one to show.
 */
public class AppOpenManager
        implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final String adTag = "AppOpenManager__";

    private final GamePreferences preferences;

    private AppOpenAd appOpenAd = null;

    Activity currentActivity = null;

    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    private long loadTimeMillis = 0;

    public AppOpenManager(GamePreferences preferences) {
        super();
        this.preferences = preferences;

        // The activity callbacks keep currentActivity set to the last started or resumed activity.
        // The process observer drives onStart.
        preferences.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(this);

        appOpenAd = null;
        // Loading starts at once, so an ad can be ready before the first return to the foreground.
        fetchAd();
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean wasLoadedWithin(long hours) {
        // hours is a long, so the product cannot overflow. For 4 hours the limit is 14,400,000 ms.
        return new Date().getTime() - loadTimeMillis < hours * 3600000;
    }

    public void fetchAd() {

        // isLoadingAd stops a second load while one is in flight. A fresh ad already held is kept
        // rather than replaced.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }

        if (!GamePreferences.isNetworkAvailable(preferences.getApplicationContext())
                || GamePreferences.isAdsRemoved()
        ) {
            return;
        }

        // Set before the request, so repeated calls return early. Both load callbacks clear it.
        isLoadingAd = true;

        AdRequest request = createAdRequest();

        AppOpenAd.load(
                preferences,
                preferences
                        .getResources()
                        .getString(StringRes.appOpenAdUnitId),
                request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        Log.d(adTag, "fetchAd:    --->    onAdLoaded ");

                        appOpenAd = ad;
                        loadTimeMillis = new Date().getTime();
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d(adTag, "fetchAd:    --->    onAdFailedToLoad  :  " + loadAdError);
                        // Cleared so a later fetchAd can try again. No retry is scheduled here.
                        isLoadingAd = false;
                    }
                }
        );
    }

    // A loaded ad is only used for four hours.
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithin(4);
    }

    public void showAdIfAvailable() {
        // About half of the calls stop here at random. These early returns do not start a fetch.
        if (new Random().nextBoolean()
                || GamePreferences.isAdsRemoved()
        ) {
            return;
        }

        if (!GamePreferences.isNetworkAvailable(preferences.getApplicationContext())
        ) {
            return;
        }

        // A blocked show starts a fetch, so an expired or used ad is replaced for the next start.
        if (GameUtils.isPaused
                || isShowingAd
                || !isAdAvailable()
        ) {
            Log.d(adTag, "Can not show ad.");
            fetchAd();
            return;
        }

        Log.d(adTag, "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(adTag, "showAdIfAvailable:   --->     onAdDismissedFullScreenContent");
                        // A shown ad is not reused. Clearing it lets fetchAd load a new one.
                        appOpenAd = null;
                        isShowingAd = false;
                        GameUtils.isPaused = false;

                        fetchAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(adTag, "showAdIfAvailable:   --->     onAdDismissedFullScreenContent  :    " + adError);
                        // appOpenAd and isShowingAd are left as they are here, so the same ad can
                        // be tried again on a later start while it is within four hours.
                        GameUtils.isPaused = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(adTag, "showAdIfAvailable:   --->     onAdShowedFullScreenContent");

                        isShowingAd = true;
                        // While this is true, both this class and AdShowHelper refuse other shows.
                        // Dismissal or a failure to show clears it.
                        GameUtils.isPaused = true;

                        SoundManager.getInstance(currentActivity).pauseMusic();
                    }
                };

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // currentActivity is set to null whenever any activity is destroyed, and set again on the
        // next start or resume.
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.d(adTag, "onActivityCreated: ");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(adTag, "onActivityDestroyed: ");

        // Destroying HomeActivity drops the loaded ad, so the next show needs a new fetch.
        if (activity instanceof HomeActivity)
            appOpenAd = null;
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(adTag, "onActivityPaused: ");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(adTag, "onActivityResumed: ");

        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.d(adTag, "onActivitySaveInstanceState: ");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(adTag, "onActivityStarted: ");
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(adTag, "onActivityStopped: ");
    }

    /**
     * Runs when the process as a whole comes to the foreground, not on every activity start. It is
     * skipped while SplashActivity is current.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (currentActivity instanceof SplashActivity)
            return;

        Log.d(adTag, "current activity: " + currentActivity + " -- ads show --" + !GameUtils.isSoundOn + " " + !GameUtils.isVibrationOn);

        // An ad is tried only when isSoundOn and isVibrationOn are both false. Otherwise isSoundOn
        // is reset to false, so a later start can show one unless isVibrationOn is set.
        if (!GameUtils.isSoundOn
                && !GameUtils.isVibrationOn
        ) {
            showAdIfAvailable();
        } else {
            GameUtils.isSoundOn = false;
        }

        Log.d(adTag, "onStart");
    }
}

/*
 * Builds a watch-ad offer on a MessageDialog whose message includes the amount in shortened form.
 * The positive button leads to watchAd and the close button to close. watchAd asks the shared ad
 * manager for a rewarded ad and listens for its two reports. onClicked marks the reward, adds the
 * coins, records watched-ad progress, shows a banner with the collected titles and then runs the
 * reward listener. onDismissed runs the close listener only when no reward was marked. Both
 * listeners are optional and are set by chaining after construction.
 */
package Popup;

import android.app.Activity;

import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.Quest;
import app.cards.TimerCallback;
import app.ids.StringRes;

import java.util.ArrayList;

import utility.GamePreferences;

/**
 * Offers a coin bonus for a rewarded video and shows itself. Only a watched video credits the
 * amount, before the reward listener runs; the close button, or a video not watched, gives nothing
 * and runs the close listener.
 */
public class RewardDialog2 {
    private final Activity activity;
    private final long amount;
    /**
     * Either listener may stay null; each is checked before it runs.
     */
    private TimerCallback closeListener, rewardListener;

    public RewardDialog2(Activity activity, long amount) {
        this.activity = activity;
        this.amount = amount;
        new MessageDialog(activity).setTitleText(StringRes.watchAdTitle)
                .setMessage(activity.getString(StringRes.watchAdMessageStart) + " " + GameUtils.formatShortened(amount, true) + " " + activity.getString(StringRes.watchAdMessageEnd))
                .setPositiveButtonId(StringRes.reward_dialog_button, new TimerCallback() {
                    @Override
                    public void onStart() {
                        watchAd();
                    }
                })
                .setCloseButton(new TimerCallback() {
                    @Override
                    public void onStart() {
                        close();
                    }
                });
    }

    public RewardDialog2 setCloseListener(TimerCallback listener) {
        closeListener = listener;
        return this;
    }

    public RewardDialog2 setRewardListener(TimerCallback listener) {
        rewardListener = listener;
        return this;
    }

    private void close() {
        // Shared by the close button and an unrewarded dismissal, so both end the same way.
        if (closeListener != null) closeListener.onStart();
    }

    private void watchAd() {
        GamePreferences.adManager.showRewardedAd(new GarraLix.AdResultCallback() {
            // Set in onClicked. It stops the later onDismissed from also running the close
            // listener, because a rewarded show reports both.
            boolean rewarded;

            @Override
            public void onDismissed() {
                super.onDismissed();
                // This branch and the reward branch both go through runOnUiThread. That way
                // listeners and preference writes run on the UI thread whichever thread the ad
                // report came from.
                if (!rewarded) activity.runOnUiThread(() -> close());
            }

            @Override
            public void onClicked() {
                super.onClicked();
                rewarded = true;
                activity.runOnUiThread(() -> {
                    // Example: with a balance of 5,000 chips and an amount of 2,000, the balance
                    // becomes 7,000.
                    GamePreferences.setChips(GamePreferences.getChips() + amount);
                    // Same watched-ad progress as the other rewarded offers.
                    ArrayList<String> titles = new ArrayList<>();
                    // A title is added only when its call returns true. The banner still receives
                    // the list when it is empty.
                    if (GamePreferences.addProgress(Achievement.a_WatchAds.key, 1))
                        titles.add(Achievement.a_WatchAds.getTitle(activity));
                    if (GamePreferences.addProgress(Quest.q_WatchAds.key, 1))
                        titles.add(Quest.q_WatchAds.getTitle(activity));
                    if (GamePreferences.unlockTrophy(Quest.q_CompleteAll.key))
                        titles.add(Quest.q_CompleteAll.getTitle(activity));
                    new DualTextBannerAnimator(activity, titles, null);
                    // Runs after the coins and progress are saved, so the listener sees the new
                    // balance.
                    if (rewardListener != null) rewardListener.onStart();
                });
            }
        });
    }
}

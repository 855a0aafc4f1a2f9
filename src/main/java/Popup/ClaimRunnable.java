/*
 * Grants an ad-paid reward on the UI thread. It stops the dialog countdown, reports the bonus with
 * the ad flag set to true, and advances the stored slot and next unlock time. It then refreshes
 * and closes the dialog, records ad-watch progress, and shows the titles of anything that was
 * completed.
 */
package Popup;

import java.util.ArrayList;

import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.Quest;

import utility.GamePreferences;

    class ClaimRunnable implements Runnable {
        final AdClaimCallback adCallback;
        ClaimRunnable(AdClaimCallback adCallback){
            this.adCallback=adCallback;

        }

        @Override
        public void run() {
            if (adCallback.clickListener.dialog.timer != null) adCallback.clickListener.dialog.timer.cancel();
            // The second argument is true here and false on the direct claim path in
            // ClaimClickListener, so the listener can tell ad-paid claims apart.
            adCallback.clickListener.listener.onClaim(adCallback.bonus, true);
            GamePreferences.setMagicCoinsSlot(GamePreferences.getMagicCoinsSlot() + 1);
            GamePreferences.setMagicCoinsTime("");
            // Slot 4 means all four were claimed, so no next time is stored and refreshSlots wraps
            // the slot back to 0.
            if (GamePreferences.getMagicCoinsSlot() != 4) {
                GamePreferences.setMagicCoinsTime(GameUtils.futureTimeInSeconds(GameUtils.timeSlotMinutes[GamePreferences.getMagicCoinsSlot()]));
            }
            adCallback.clickListener.dialog.refreshSlots();
            adCallback.clickListener.dialog.dismiss();
            // A title is added only when the GamePreferences call returns true; the list, which
            // may be empty, is still handed to DualTextBannerAnimator.
            ArrayList<String> messages = new ArrayList<>();
            Achievement ac = Achievement.a_WatchAds;
            if (GamePreferences.addProgress(ac.key, 1))
                messages.add(ac.getTitle(adCallback.clickListener.dialog.activity));
            Quest q1 = Quest.q_WatchAds;
            if (GamePreferences.addProgress(q1.key, 1))
                messages.add(q1.getTitle(adCallback.clickListener.dialog.activity));
            Quest q4 = Quest.q_CompleteAll;
            if (GamePreferences.unlockTrophy(q4.key))
                messages.add(q4.getTitle(adCallback.clickListener.dialog.activity));
            new DualTextBannerAnimator(adCallback.clickListener.dialog.activity,
                    messages,
                    null);
        }
    }

/*
 * Handles a tap on one slot's claim button, with an 800 ms debounce. While the dialog's claimable
 * flag is true (the countdown is still ticking), the claim must be paid for with a rewarded ad:
 * the listener checks the pause state, network and ad availability, then opens the reward dialog
 * with an AdClaimCallback. Once the countdown has finished, claimable is false and the reward is
 * granted at once. The slot then advances, the dialog refreshes and it closes. Both paths read and
 * write the same GamePreferences slot and time values that MagicCoinsDialog and ClaimRunnable use.
 */
package Popup;

import android.os.SystemClock;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.brasanex.cribbage.BaseActivity;

import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.ids.StringRes;

import utility.GamePreferences;

    class ClaimClickListener implements View.OnClickListener {
          final int index;
        final MagicCoinsDialog dialog;

        final MagicCoinsDialog.ClaimListener listener;
      ClaimClickListener(MagicCoinsDialog dialog, int index, MagicCoinsDialog.ClaimListener listener) {
          this.dialog=dialog;
          this.index=index;
          this.listener =listener;
        }

        @Override
        public void onClick(View v) {
            // Debounce through the dialog's shared lastClickTime, so a second tap within 800 ms of
            // this one, or of a close-button tap, is ignored.
            if (SystemClock.elapsedRealtime() - dialog.lastClickTime < 800)
                return;
            dialog.lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(dialog.activity).playSound(SoundManager.secondSoundId);
            // onTick sets claimable true and onFinish sets it false, so this branch is a claim
            // made before the timer ran out.
            if (dialog.claimable) {
                // The reward comes from the stored active slot, not from this button's index;
                // refreshSlots disables every button except the active one.
                int idx = GamePreferences.getMagicCoinsSlot();
                final int reward = GameUtils.bonusTiers[idx];
                // Returns after the click sound has already played, so a paused game still gives
                // audio feedback but no claim.
                if (GameUtils.isPaused)
                    return;
                if (!GamePreferences.isNetworkAvailable(dialog.activity)) {
                    new TextBannerAnimator(dialog.activity, dialog.getWindow(), new ClaimMessageList(this), null);
                    return;
                }
                // The warning shows only when neither IronSource nor adManager has a rewarded
                // video ready; either one is enough to continue.
                if (!IronSource.isRewardedVideoAvailable() && !GamePreferences.adManager.isRewardedReady()) {
                    new TextBannerAnimator(dialog.activity, dialog.getWindow(), new RewardWarningList(this), null);
                    return;
                }
                // The last button (index 3 when there are four) gets a message without an amount;
                // every other button shows the shortened reward between the start and end texts.
                String string = (index == dialog.claimButtons.length - 1) ? dialog.activity.getResources().getString(StringRes.reward_message_start) + " " +
                        dialog.activity.getResources().getString(StringRes.reward_message_last) + " " +
                        dialog.activity.getResources().getString(StringRes.reward_message_end) : dialog.activity.getResources().getString(StringRes.reward_message_start) + " " +
                        GameUtils.formatShortened(reward,
                                true) + " " + dialog.activity.getResources().getString(StringRes.reward_message_end);
                BaseActivity.showRewardDialog(dialog.activity, string,
                        dialog.activity.getResources().getString(StringRes.reward_dialog_button),
                        new AdClaimCallback( ClaimClickListener.this, reward));
            } else {
                // Stops the countdown so it cannot write to labels after the slot moves on.
                if (dialog.timer != null) dialog.timer.cancel();
                int reward = GameUtils.bonusTiers[GamePreferences.getMagicCoinsSlot()];
                listener.onClaim(reward, false);
                GamePreferences.setMagicCoinsSlot(GamePreferences.getMagicCoinsSlot() + 1);
                // Clears the stored time before the check below, so after the fourth claim (slot
                // becomes 4) no next unlock time is left stored, and refreshSlots then wraps the
                // slot to 0 with a fresh time.
                GamePreferences.setMagicCoinsTime("");
                if (GamePreferences.getMagicCoinsSlot() != 4) {
                    // Example: claiming slot 1 stores slot 2 and a time timeSlotMinutes[2] minutes
                    // ahead.
                    GamePreferences.setMagicCoinsTime(GameUtils.futureTimeInSeconds(GameUtils.timeSlotMinutes[GamePreferences.getMagicCoinsSlot()]));
                }
                dialog.refreshSlots();
                dialog.dismiss();
            }
        }
    }

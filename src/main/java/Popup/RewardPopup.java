/*
 * Builds and runs a coin reward dialog that animates open, waits for Collect or Watch Ad, then
 * animates closed. The constructor fills in the texts and starts the reveal chain at once.
 * playRevealAnimation's end listener makes the strip and both buttons visible and animates them
 * in. Callers chain applyLayout and the two listener setters on the returned instance. Collect
 * plays the closing animations and dismisses after a delay. Watch Ad checks the network and ad
 * availability before asking BaseActivity to show the ad dialog. Both then report through
 * ActionCallback.
 */
package Popup;

import app.ids.AnimRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;
import com.brasanex.cribbage.BaseActivity;

import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.Quest;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;

import java.util.ArrayList;
import java.util.Objects;

import utility.GamePreferences;

public class RewardPopup extends Dialog {

    /**
     * Host activity: it loads animations and sounds, and its finishing state is checked before
     * every dismiss.
     */
    Activity activity;
    /**
     * Amount that showRewardText formats into the coin text; this class only displays it.
     */
    long coins;

    /**
     * Initializes the dialog, sets the content view and window animation,
     * fills in the reward texts and starts the reveal animation.
     */
    public RewardPopup(Activity activity, long coins) {
        super(activity, StyleRes.popupDialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before any findViewById call below, or the lookups in
        // showRewardText and playRevealAnimation return null.
        setContentView(LayoutRes.rewardPopup);
        getWindow().getAttributes().windowAnimations = StyleRes.rewardWindowAnimation;

        // Both fields must be assigned before playRevealAnimation, which loads animations and
        // sounds through activity.
        this.activity = activity;
        this.coins = coins;

        applyImmersiveMode();
        showRewardText();

        playRevealAnimation();
    }

    /**
     * Plays the closing animations with a sound effect
     */

    private void playIntroAnimations() {

        // The same sound id marks the start of both the reveal and the closing sequences.
        SoundManager.getInstance(activity).playSound(SoundManager.fifteenthSoundId);

        Animation popup = AnimationUtils.loadAnimation(activity, AnimRes.popupClose);
        findViewById(ResourceIds.rewardContainer).startAnimation(popup);

        Animation buttonIntro = AnimationUtils.loadAnimation(activity, AnimRes.buttonClose);
        // The collect button starts 50 ms after the watch ad button, so the two buttons close
        // slightly staggered.
        buttonIntro.setStartOffset(50);
        findViewById(ResourceIds.collectButton).startAnimation(buttonIntro);
        findViewById(ResourceIds.watchAdButton).startAnimation(AnimationUtils.loadAnimation(activity, AnimRes.buttonClose));

        Animation zoomInLoop = AnimationUtils.loadAnimation(activity, AnimRes.stripClose);
        findViewById(ResourceIds.rewardStrip).startAnimation(zoomInLoop);
        // The duration is changed on the animation that has already been handed to the strip.
        zoomInLoop.setDuration(500);

        Animation fadeIn = AnimationUtils.loadAnimation(activity, AnimRes.fadeIn);
        // The fade view starts 300 ms in, after the container and buttons are already shrinking.
        // It is not hidden later, so it stays as the last visible layer.
        fadeIn.setStartOffset(300);
        findViewById(ResourceIds.rewardFadeView).startAnimation(fadeIn);

        // Hide the animated views once the animations have run
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 500 ms delay matches the strip's duration and is shorter than the 600 ms
                // dismiss delay in setOnCollectListener. For example, Collect at t=0 hides these
                // views at t=500 and dismisses at t=600.
                findViewById(ResourceIds.rewardContainer).setVisibility(View.INVISIBLE);
                findViewById(ResourceIds.collectButton).setVisibility(View.INVISIBLE);
                findViewById(ResourceIds.watchAdButton).setVisibility(View.INVISIBLE);
                findViewById(ResourceIds.rewardStrip).setVisibility(View.INVISIBLE);
            }
        }, 500);
    }

    private void playRevealAnimation() {
        // Reveal timeline: the container runs popupOpen with a sound at start and at end. The end
        // starts the strip animation, and 300 ms later the buttons and strip are shown and scaled
        // up.
        Animation bounceDown = AnimationUtils.loadAnimation(activity, AnimRes.popupOpen);
        findViewById(ResourceIds.rewardContainer).startAnimation(bounceDown);
        bounceDown.start();

        bounceDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                SoundManager.getInstance(activity).playSound(SoundManager.fifteenthSoundId);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Everything after the container's animation is chained here, so the strip and
                // buttons never appear before the container has finished opening.
                SoundManager.getInstance(activity).playSound(SoundManager.fifteenthSoundId);
                Animation zoomLoop = AnimationUtils.loadAnimation(activity, AnimRes.stripOpen);
                findViewById(ResourceIds.rewardStrip).startAnimation(zoomLoop);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation scaleUp = AnimationUtils.loadAnimation(activity, AnimRes.buttonOpen);
                        // Only the watch ad button gets this 50 ms offset; the collect button uses
                        // a fresh animation without one.
                        scaleUp.setStartOffset(50);
                        SoundManager.getInstance(activity).playSound(SoundManager.fifteenthSoundId);
                        // The buttons and strip are made visible here before their animations
                        // start.
                        findViewById(ResourceIds.collectButton).setVisibility(View.VISIBLE);
                        findViewById(ResourceIds.watchAdButton).setVisibility(View.VISIBLE);
                        findViewById(ResourceIds.rewardStrip).setVisibility(View.VISIBLE);
                        findViewById(ResourceIds.collectButton).startAnimation(AnimationUtils.loadAnimation(activity, AnimRes.buttonOpen));
                        findViewById(ResourceIds.watchAdButton).startAnimation(scaleUp);
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Applies immersive mode layout flags and display cutout handling
     */
    private void applyImmersiveMode() {
        // The SDK level is read once for the display cutout branch at the end.
        int apiVersion = Build.VERSION.SDK_INT;

        // Sticky immersive flags hide the status and navigation bars, and the layout flags let the
        // content extend behind them.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        Objects.requireNonNull(getWindow()).getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();

        // When the system clears the fullscreen bit, for example after a swipe shows the bars, the
        // listener reapplies the same flags and the cutout mode.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(flags);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    DisplayCutoutUtils.setLayoutInDisplayCutoutMode(lp, 2);
                }
            }
        });

        // The display cutout mode only exists from Android P on, so older devices skip it.
        if (apiVersion >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(lp, 2);
        }
    }

    /**
     * Displays the formatted coin reward amount and the multiplier
     */
    private void showRewardText() {
        ((TextView) findViewById(ResourceIds.rewardCoinsText)).setText(GameUtils.formatShortened(coins, true));
        ((TextView) findViewById(ResourceIds.multiplierText)).setText((int) GamePreferences.getPlayerLevel() + "");
    }

    /**
     * Sets up the Collect button
     */
    public RewardPopup setOnCollectListener(final ActionCallback callback) {
        // Each click plays a sound, disables the button so a second tap cannot restart the
        // sequence, runs the closing animations, and finishes 600 ms later.
        findViewById(ResourceIds.collectButton).setOnClickListener(v -> {
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            BaseActivity.setClickEnabled(findViewById(ResourceIds.collectButton), false);
            playIntroAnimations();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dismiss is skipped if the activity is finishing or the dialog is already
                    // gone. The callback still runs in both cases.
                    if (!activity.isFinishing() && isShowing()) {
                        dismiss();
                    }
                    callback.onComplete();
                }
            }, 600);
        });
        return this;
    }

    /**
     * Sets up the Watch + Earn button (Ads logic)
     */
    public RewardPopup setOnWatchAdListener(final ActionCallback callback) {
        // The checks run in order: no network shows one banner, and no rewarded ad from either
        // source shows another. In both cases the method returns without opening the ad dialog.
        findViewById(ResourceIds.watchAdButton).setOnClickListener(v -> {
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            if (!GamePreferences.isNetworkAvailable(activity)) {
                // TextBannerAnimator receives this dialog's window, so the message appears over
                // the popup, which stays open.
                new TextBannerAnimator(activity, getWindow(), new ArrayList<String>() {{
                    add(activity.getString(StringRes.noInternetMessage));
                }}, null);
                return;
            } else if (!IronSource.isRewardedVideoAvailable() && !GamePreferences.adManager.isRewardedReady()) {
                new TextBannerAnimator(activity, getWindow(), new ArrayList<String>() {{
                    add(activity.getString(StringRes.adNotAvailableMessage));
                }}, null);
                return;
            }

            String title = activity.getResources().getString(StringRes.watchAdTitle);
            String message = activity.getResources().getString(StringRes.watchAdMessage);

            // BaseActivity shows the confirmation dialog. Only its onClicked branch closes this
            // popup and grants progress; onDismissed leaves the popup open.
            BaseActivity.showWatchAdDialog(activity, title, message, new GarraLix.AdResultCallback() {
                @Override
                public void onDismissed() {
                    super.onDismissed();
                }

                @Override
                public void onClicked() {
                    super.onClicked();
                    if (!activity.isFinishing() && isShowing()) {
                        dismiss();
                    }
                    ArrayList<String> titles = new ArrayList<>();

                    // Each progress call that returns true adds its title. For example, if only
                    // the quest call returns true, the banner gets one title.
                    if (GamePreferences.addProgress(Achievement.a_WatchAds.key, 1))
                        titles.add(Achievement.a_WatchAds.getTitle(activity));
                    if (GamePreferences.addProgress(Quest.q_WatchAds.key, 1))
                        titles.add(Quest.q_WatchAds.getTitle(activity));
                    if (GamePreferences.unlockTrophy(Quest.q_CompleteAll.key))
                        titles.add(Quest.q_CompleteAll.getTitle(activity));

                    // The banner is built even when titles is empty, and callback.onComplete runs
                    // right after it.
                    new DualTextBannerAnimator(activity, titles, null);
                    callback.onComplete();
                }
            });
        });
        return this;
    }

    /**
     * Applies dynamic layout scaling using BaseActivity helpers
     */
    public RewardPopup applyLayout() {
        // Every size starts from a design value passed through BaseActivity.scaleSize. The other
        // side is then derived by the design aspect ratio, with integer multiply-before-divide.
        int height;
        LinearLayout.LayoutParams layoutParams;

        // Popup container
        height = BaseActivity.scaleSize(221);
        layoutParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.rewardContainer).getLayoutParams();
        layoutParams.height = height;
        // Keeps the 270:221 design ratio. If scaleSize(221) returns 442, the width is 442*270/221
        // = 540.
        layoutParams.width = (height * 270) / 221;

        // Multiplier text
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.multiplierText).getLayoutParams())
                .topMargin = BaseActivity.scaleSize(55);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.multiplierText).getLayoutParams())
                .rightMargin = BaseActivity.scaleSize(4);


        // Text sizes go through BaseActivity.setScaledTextSize with design values, so they scale
        // like the boxes.
        BaseActivity.setScaledTextSize(35, (TextView) findViewById(ResourceIds.multiplierText));

        // Reward background strip
        int bgHeight = BaseActivity.scaleSize(39);
        LinearLayout.LayoutParams bgParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.rewardStrip).getLayoutParams();
        bgParams.height = bgHeight;
        // A strip height of 78 gives a width of 78*170/39 = 340 and a bottom margin of 78*5/39 =
        // 10.
        bgParams.width = (bgHeight * 170) / 39;
        bgParams.bottomMargin = (bgHeight * 5) / 39;

        // Coin icon
        int coinIconSize = BaseActivity.scaleSize(23);
        LinearLayout.LayoutParams coinIconParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.coinIcon).getLayoutParams();
        coinIconParams.height = coinIconSize;
        coinIconParams.width = coinIconSize;
        // A 46 px icon gets a right margin of 46*2/23 = 4.
        coinIconParams.rightMargin = (coinIconSize * 2) / 23;

        BaseActivity.setScaledTextSize(20, (TextView) findViewById(ResourceIds.rewardCoinsText));

        // Collect button
        height = BaseActivity.scaleSize(55);
        layoutParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.collectButton).getLayoutParams();
        layoutParams.height = height;
        // The 120:55 ratio gives a 240 px width for a 110 px height. The watch ad button uses the
        // same values.
        layoutParams.width = (height * 120) / 55;


        BaseActivity.setScaledTextSize(17, (TextView) findViewById(ResourceIds.collectButton));

        // Watch Ad button
        height = BaseActivity.scaleSize(55);
        layoutParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.watchAdButton).getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = (height * 120) / 55;
        // The gap between the buttons scales with height: 110*15/55 = 30 px.
        layoutParams.leftMargin = (height * 15) / 55;

        BaseActivity.setScaledTextSize(17, (TextView) findViewById(ResourceIds.watchAdButton));

        // Returns the same instance so the layout can be chained with the listener setters.
        return this;
    }

    /**
     * Callback interface for button actions
     */
    public interface ActionCallback {
        /**
         * Called once per button flow, after the popup has been dismissed or the dismiss was
         * skipped.
         */
        void onComplete();
    }
}

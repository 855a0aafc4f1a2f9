/*
 * Runs the prize wheel screen. onCreate sizes the views and plays the entrance. onClick spends a
 * stored spin or, if there is none, checks the network and ad readiness and then shows a video ad
 * dialog whose clicked callback starts the spin. spin() picks a slot and turns both wheel images
 * through one reused AnimatorSet, and its end callback credits the prize, shows progress banners
 * and starts the coin shower. The shower posts ten CoinDropTask runnables, and the last coin's
 * listener refreshes the counters and turns the buttons back on. Closing plays an exit animation
 * that finishes the activity once the wheel has left.
 */
package com.brasanex.cribbage;

import app.ids.AnimRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;

import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.Quest;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;

import java.util.ArrayList;
import java.util.Random;

import utility.GamePreferences;

/**
 * Wheel screen. A spin uses one stored spin (getFreeSpins() > 0) or a watched video ad. The prize goes
 * to one of two counters and then a coin shower plays. Both buttons stay disabled from the start
 * of the spin until the last coin of the shower lands.
 */
public class SpinnerActivity  extends BaseActivity implements View.OnClickListener {

    // reward per wheel slot
    private final long[] rewardDelays = {3, 15000, 50000, 5000, 1, 35000, 1000, 25000};
    /**
     * Each entry pairs with the same index of landingAngles and repeats a wheel slot: 5000 at 136
     * is rewardDelays[3] at wheelAngles[3], 1 at 181 is slot 4, and 1000 at 271 is slot 6, so the
     * favoured draw only ever lands on those three slots.
     */
    private final long[] rewardValues = {5000, 1, 1000};
    /**
     * These are slot rotations in degrees, matched by index to rewardDelays; both arrays hold
     * eight entries, and onCreate and spin rely on that when they use one random index for both.
     */
    private final int[] wheelAngles = {0, 45, 90, 136, 181, 226, 271, 316};
    private final int[] landingAngles = {136, 181, 271};
    //components
    private final AnimatorSet spinAnimator = new AnimatorSet();
    private final long spinDuration = 6000;
    private ImageView outerWheel;
    private ImageView innerWheel;
    /**
     * The highlight frame animation is null until startGlowAnimation runs, which is why onPause
     * and onResume check it.
     */
    private AnimationDrawable anim;

    /**
     * Closing spinner dialog
     */
    private void closeScreen() {
        // The activity only finishes at the end of the wheel exit animation in animateExit.
        animateExit();
    }

    /**
     * Builds the banner list after an ad: each achievement or quest whose progress call returns
     * true adds its title, and q_CompleteAll is checked after the other two updates. The list can
     * be empty when no call returns true.
     */
    private void showRewardsDialog() {
        ArrayList<String> theMessage = new ArrayList<>();
        Achievement ac = Achievement.a_WatchAds;
        if (GamePreferences.addProgress(ac.key, 1)) {
            theMessage.add(ac.getTitle(this));
        }
        Quest qu = Quest.q_WatchAds;
        if (GamePreferences.addProgress(qu.key, 1)) {
            theMessage.add(qu.getTitle(this));
        }
        Quest quC = Quest.q_CompleteAll;
        if (GamePreferences.unlockTrophy(quC.key)) {
            theMessage.add(quC.getTitle(this));
        }
        new DualTextBannerAnimator(this, this.getWindow(), theMessage, null);
    }

    /**
     * This is package-private so CoinDropListener can turn both buttons back on after the last
     * coin; spin() turns them off when the wheel starts.
     */
    final void setButtonsEnabled(final boolean enabled) {

        findViewById(ResourceIds.close_button).setEnabled(enabled);
        findViewById(ResourceIds.spin_button).setEnabled(enabled);
    }

    private void bindClickListeners() {
        //Setup click listeners
        findViewById(ResourceIds.close_button).setOnClickListener(this);
        findViewById(ResourceIds.spin_button).setOnClickListener(this);
    }

    /**
     * Posted to the UI thread so it can be called from ad callbacks and animation listeners alike.
     * The coin counter shows getChips(), the bonus counter shows getDiamonds() and the spin
     * counter shows getFreeSpins().
     */
    final void refreshCounters() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ((TextView) findViewById(ResourceIds.coin_count_text)).setText(GameUtils.formatShortened(GamePreferences.getChips(), true));
                ((TextView) findViewById(ResourceIds.bonus_count_text)).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), true));
                ((TextView) findViewById(ResourceIds.spin_count_text)).setText(GameUtils.formatShortened(GamePreferences.getFreeSpins(), true));
            }
        });
    }

    /**
     * Sizes each part from a scale() base times fixed ratios in integer arithmetic, which keeps
     * each image's aspect ratio. For example, if scale(40) were 80, a counter would be 80 high,
     * 80*110/40 = 220 wide, with a bottom margin of 80*-5/40 = -10.
     */
    private void layoutViews() {

        // Same rule as in applyReward: getFreeSpins() > 0 shows spin_locked, otherwise spin.
        findViewById(ResourceIds.spin_button).setBackgroundResource(GamePreferences.getFreeSpins() > 0 ? DrawableRes.spin_locked : DrawableRes.spin);
        // The top bar uses scale(58), the same base as the spin button.
        findViewById(ResourceIds.top_bar).getLayoutParams().height = scale(58);

        int restored = scale(40);

        //counters
        LinearLayout.LayoutParams ap = (LinearLayout.LayoutParams) findViewById(ResourceIds.coin_counter).getLayoutParams();
        ap.height = restored;
        ap.width = restored * 110 / 40;
        ap.bottomMargin = restored * -5 / 40;
        findViewById(ResourceIds.coin_counter).setPadding(scale(2), 0, scale(4), 0);

        restored = scale(23);
        //coin
        ap = (LinearLayout.LayoutParams) findViewById(ResourceIds.coin_counter_icon).getLayoutParams();
        ap.width = restored;
        ap.height = restored;
        ap.rightMargin = restored * 3 / 23;
        // Fractional ratios are computed as doubles and then truncated: if scale(23) were 46,
        // rightMargin is 6, leftMargin is 46*6.7/23 = 13.4, giving 13, and bottomMargin is 1.4,
        // giving 1.
        ap.leftMargin = (int) (restored * 6.7 / 23);
        ap.bottomMargin = (int) (restored * .7 / 23);

        findViewById(ResourceIds.coin_count_text).setPadding(0, scale(2), 0, 0);
        applyTextSize(11, (TextView) findViewById(ResourceIds.coin_count_text));
        restored = scale(40);

        ap = (LinearLayout.LayoutParams) findViewById(ResourceIds.bonus_counter).getLayoutParams();
        ap.height = restored;
        ap.width = restored * 110 / 40;
        ap.bottomMargin = restored * -2 / 40;
        findViewById(ResourceIds.bonus_counter).setPadding(scale(2), 0, scale(4), 0);

        restored = scale(19);
        ap = (LinearLayout.LayoutParams) findViewById(ResourceIds.bonus_counter_icon).getLayoutParams();
        // Width is 23/19 of height, the same shape CoinDropTask gives a bonus coin, so the flying
        // coin matches this icon.
        ap.width = restored * 23 / 19;
        ap.height = restored;
        ap.leftMargin = restored * 7 / 19;
        ap.rightMargin = restored * 2 / 19;

        findViewById(ResourceIds.bonus_count_text).setPadding(0, scale(2), 0, 0);
        applyTextSize(11, (TextView) findViewById(ResourceIds.bonus_count_text));
        restored = scale(40);

        ap = (LinearLayout.LayoutParams) findViewById(ResourceIds.spin_counter).getLayoutParams();
        ap.height = restored;
        ap.width = restored * 110 / 40;

        findViewById(ResourceIds.spin_counter).setPadding(scale(2), 0, scale(4), 0);

        restored = scale(12);
        ap = (LinearLayout.LayoutParams) findViewById(ResourceIds.spin_counter_icon).getLayoutParams();
        // The spin icon is 15:12; if scale(12) were 24, it would be 30 wide, with margins of 8 and
        // 4.
        ap.width = restored * 15 / 12;
        ap.height = restored;
        ap.leftMargin = restored * 4 / 12;
        ap.rightMargin = restored * 2 / 12;

        applyTextSize(11, (TextView) findViewById(ResourceIds.spin_count_text));
        findViewById(ResourceIds.spin_count_text).setPadding(0, scale(1), 0, 0);


        restored = scale(40);
        //title
        FrameLayout.LayoutParams t = (FrameLayout.LayoutParams) findViewById(ResourceIds.title_banner).getLayoutParams();
        t.height = restored;
        t.width = restored * 175 / 40;
        t.topMargin = restored * 2 / 40;

        restored = scale(40);
        //close button
        t = (FrameLayout.LayoutParams) findViewById(ResourceIds.close_button).getLayoutParams();
        t.height = restored;
        t.width = restored;
        t.topMargin = restored * 5 / 40;
        t.rightMargin = restored * 10 / 40;

        restored = scale(240);
        //outer wheel
        t = (FrameLayout.LayoutParams) findViewById(ResourceIds.outer_wheel).getLayoutParams();
        t.width = restored;
        t.height = restored;

        restored = scale(240);
        //inner wheel
        t = (FrameLayout.LayoutParams) findViewById(ResourceIds.inner_wheel).getLayoutParams();
        t.width = restored;
        t.height = restored;

        restored = scale(270);
        //highlights
        t = (FrameLayout.LayoutParams) findViewById(ResourceIds.wheel_highlights).getLayoutParams();
        t.height = restored;
        t.width = restored;

        restored = scale(128);

        t = (FrameLayout.LayoutParams) findViewById(ResourceIds.video_badge).getLayoutParams();
        t.height = restored;
        t.width = restored * 100 / 128;
        t.bottomMargin = restored * 58 / 128;
        t.rightMargin = restored * 1 / 128;

        restored = scale(58);

        //spin button
        t = (FrameLayout.LayoutParams) findViewById(ResourceIds.spin_button).getLayoutParams();
        t.height = restored;
        t.width = restored;

        restored = scale(90);
        t = (FrameLayout.LayoutParams) findViewById(ResourceIds.loader).getLayoutParams();
        t.height = restored;
        t.width = restored;

        restored = scale(86);

        //cup
        t = (FrameLayout.LayoutParams) findViewById(ResourceIds.cup_image).getLayoutParams();
        t.height = restored;
        t.width = restored * 80 / 86;

        restored = scale(127);

        t = (FrameLayout.LayoutParams) findViewById(ResourceIds.tree_image).getLayoutParams();
        t.height = restored;
        t.width = restored * 190 / 127;
    }

    private void animateExit() {
        // Stops taps on both buttons while the exit animations run, so neither a second close nor
        // a spin can start partway through.
        findViewById(ResourceIds.spin_button).setClickable(false);
        findViewById(ResourceIds.close_button).setClickable(false);
        ObjectAnimator fAnim = ObjectAnimator.ofFloat(findViewById(ResourceIds.close_button), View.ALPHA, 1f, 0f);
        fAnim.setDuration(300);
        fAnim.start();

        // Cup and tree leave in 300 ms with a pull-back first, while the wheel takes 500 ms, so
        // the wheel's end, which finishes the activity, comes after theirs.
        Animation cup = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.cup_exit);
        cup.setInterpolator(new AnticipateInterpolator(2));
        cup.setDuration(300);
        findViewById(ResourceIds.cup_image).startAnimation(cup);

        Animation mcd = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.mcd_exit);
        mcd.setInterpolator(new AnticipateInterpolator(2));
        mcd.setDuration(300);
        findViewById(ResourceIds.tree_image).startAnimation(mcd);

        Animation wheel = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.wheel_exit);
        wheel.setInterpolator(new AccelerateInterpolator(1));
        wheel.setDuration(500);
        findViewById(ResourceIds.wheel_container).startAnimation(wheel);

        wheel.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing waits until the wheel is off screen, and fade_out replaces the default
                // exit transition.
                finish();
                overridePendingTransition(0, AnimRes.fade_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mcd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both images are hidden when the tree exit ends; the cup's exit has the same 300
                // ms duration.
                findViewById(ResourceIds.tree_image).setVisibility(View.INVISIBLE);
                findViewById(ResourceIds.cup_image).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // One Animation object drives both counters so they move in step, and it keeps the
        // duration from its resource.
        Animation counters = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.counter_exit);
        counters.setInterpolator(new AnticipateInterpolator(1));
        findViewById(ResourceIds.coin_counter).startAnimation(counters);
        findViewById(ResourceIds.bonus_counter).startAnimation(counters);
    }

    /**
     * Rewards of 3 or less go to the bonus counter (getDiamonds), larger ones to the coin counter
     * (getChips). For example, 1 adds to the bonus count and 5000 adds to the coin count.
     */
    private void applyReward(long reward) {
        if (reward <= 3) {
            GamePreferences.setDiamonds(GamePreferences.getDiamonds() + reward);
            showCoinShower(false);
        } else {
            GamePreferences.setChips(GamePreferences.getChips() + reward);
            showCoinShower(true);
        }
        //show spin button again
        findViewById(ResourceIds.spin_button).setBackgroundResource(GamePreferences.getFreeSpins() > 0 ? DrawableRes.spin_locked : DrawableRes.spin);
        findViewById(ResourceIds.spin_button).setVisibility(View.VISIBLE);
    }

    /**
     * The highlights' background must be an animation-list drawable, or the cast on
     * getBackground() throws. The drawable is kept in anim so onPause and onResume can stop and
     * restart it.
     */
    private void startGlowAnimation() {
        ImageView highlights = (ImageView) findViewById(ResourceIds.wheel_highlights);
        highlights.setVisibility(View.VISIBLE);
        highlights.setBackgroundResource(DrawableRes.mcd_hlite);
        anim = (AnimationDrawable) highlights.getBackground();
        anim.setVisible(true, false);
        anim.start();
    }

    private void spin() {
        // mercy runs from 0 to 9. Values 0 to 3 (40%) pick any of the eight slots evenly, and 4 to
        // 9 (60%) pick one of the three landing slots. For example, mercy 7 with rand 0 gives 5000
        // at 136 degrees.
        int mercy = new Random().nextInt(10);
        // Both branches below replace this starting value.
        long reward = rewardDelays[0];
        int targetRotation;
        if (mercy < 4) {
            int rand = new Random().nextInt(wheelAngles.length);
            reward = rewardDelays[rand];
            targetRotation = wheelAngles[rand];
        } else {
            int rand = new Random().nextInt(landingAngles.length);
            reward = rewardValues[rand];
            targetRotation = landingAngles[rand];
        }

        // ten extra full turns before landing
        int spinRotation = targetRotation + 3600;

        // Each wheel starts from its current rotation, which the end callback leaves between 0 and
        // 316 degrees, so a spin covers ten turns plus the gap to the target.
        ObjectAnimator outerAnimator = ObjectAnimator.ofFloat(outerWheel, View.ROTATION, outerWheel.getRotation(), spinRotation);
        ObjectAnimator InnerAnimator = ObjectAnimator.ofFloat(innerWheel, View.ROTATION, innerWheel.getRotation(), spinRotation);
        ObjectAnimator HLAnimator = ObjectAnimator.ofFloat(innerWheel, View.ALPHA, 0, 0.5f, 1f, 1, 1, 1, 1, 0.8f, 0.5f, 0f);

        spinAnimator.playTogether(outerAnimator, InnerAnimator, HLAnimator);
        spinAnimator.setDuration(spinDuration);
        // The interpolator backs off slightly, runs through, and overshoots a little before
        // settling, all over the 6000 ms duration.
        spinAnimator.setInterpolator(new AnticipateOvershootInterpolator(0.25f));

        // The listener below can only use effectively final locals, so the chosen values are
        // copied here.
        int finalTargetRotation = targetRotation;
        long finalReward = reward;


        spinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Dropping the 3600 extra degrees keeps the same orientation, for example 3736
                // becomes 136, and keeps the next spin's starting angle small.
                outerWheel.setRotation(finalTargetRotation);
                innerWheel.setRotation(finalTargetRotation);
                //actual coin shower
                applyReward(finalReward);
                showAchievementDialog();
                // Removed so the next spin() call starts with only its own listener on the reused
                // set.
                spinAnimator.removeAllListeners();
                animation.cancel();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                //spinning button
                findViewById(ResourceIds.spin_button).setBackgroundResource(DrawableRes.spin_now);

                // The wheel sound starts 400 ms after the spin begins and is posted on the main
                // looper.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playSound(SoundManager.wheel_spin);
                    }
                }, 400);


                // Both buttons stay off until CoinDropListener turns them back on at the last
                // coin.
                setButtonsEnabled(false);
            }
        });
        spinAnimator.start();
    }

    /**
     * Staggers the entrance: the wheel and counters start at once, the tree at 1000 ms, the close
     * button fades in from 1000 ms over 500 ms, and the cup starts at 1200 ms.
     */
    private void playEntranceAnimation() {
        //close
        findViewById(ResourceIds.close_button).setAlpha(0f);
        ObjectAnimator fAnim = ObjectAnimator.ofFloat(findViewById(ResourceIds.close_button), View.ALPHA, 0, 1f);
        fAnim.setStartDelay(1000);
        fAnim.setDuration(500);
        fAnim.start();

        Animation wheel = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.wheel_swipe);
        wheel.setInterpolator(new DecelerateInterpolator(1));
        findViewById(ResourceIds.wheel_container).startAnimation(wheel);

        Animation tree = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.tree_swipe);
        tree.setStartOffset(1000);
        tree.setDuration(400);
        tree.setInterpolator(new OvershootInterpolator(2));
        findViewById(ResourceIds.tree_image).startAnimation(tree);

        Animation cup = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.cup_swing);
        cup.setStartOffset(1200);
        cup.setDuration(400);
        cup.setInterpolator(new OvershootInterpolator(2));
        findViewById(ResourceIds.cup_image).startAnimation(cup);

        Animation counters = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.counter_swipe);
        counters.setInterpolator(new BounceInterpolator());
        findViewById(ResourceIds.coin_counter).startAnimation(counters);
        findViewById(ResourceIds.bonus_counter).startAnimation(counters);
    }

    /**
     * Follows the same pattern as showRewardsDialog, but counts a spin; it is called from the
     * spin's end callback and does not pass the window argument.
     */
    private void showAchievementDialog() {
        ArrayList<String> theMessage = new ArrayList<>();
        Achievement ac = Achievement.a_SpinTheWheel;
        if (GamePreferences.addProgress(ac.key, 1)) {
            theMessage.add(ac.getTitle(this));
        }
        Quest qu = Quest.q_SpinTheWheel;
        if (GamePreferences.addProgress(qu.key, 1)) {
            theMessage.add(qu.getTitle(this));
        }
        Quest quC = Quest.q_CompleteAll;
        if (GamePreferences.unlockTrophy(quC.key)) {
            theMessage.add(quC.getTitle(this));
        }
        new DualTextBannerAnimator(this, theMessage, null);
    }

    /**
     * isClockRewards ties the coin image, the target icon and the counter together, matching
     * applyReward: true means the coin counter and false the bonus counter.
     */
    void showCoinShower(final boolean isClockRewards) {

        playSound(SoundManager.coin_drop);
        final Path path = new Path();
        //target by id
        int[] targetCoord = new int[]{0, 0};
        if (isClockRewards) {
            // getLocationInWindow fills targetCoord with the icon's x and y in the window, and
            // CoinDropTask uses them as the end of its curve.
            findViewById(ResourceIds.coin_counter_icon).getLocationInWindow(targetCoord);
        } else {
            findViewById(ResourceIds.bonus_counter_icon).getLocationInWindow(targetCoord);
        }
        final int[] targetLocation = targetCoord;
        final int totalCoins = 10;
        for (int i = 0; i < totalCoins; i++) {
            // Coins start 50 ms apart, from 0 to 450 ms for ten, and all tasks share the one path
            // and target array. new Handler() binds to the calling thread's looper, which is the
            // UI thread when called from the spin's end callback.
            new Handler().postDelayed(new CoinDropTask(this, isClockRewards, path, targetLocation, i, totalCoins), i * 50);

        }
    }

    //CONTROL

    public void onClick(View view) {
        // Ignores any click within 1000 ms of the last accepted one; lastClickTime only changes
        // when a click gets through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        playSound(SoundManager.button_click);
        if (view.getId() == ResourceIds.close_button) {
            closeScreen();

        } else if (view.getId() == ResourceIds.spin_button) {
            // A stored spin is spent before the wheel turns, and the counter redraws straight
            // away.
            if (GamePreferences.getFreeSpins() > 0) {
                GamePreferences.setFreeSpins(GamePreferences.getFreeSpins() - 1);
                refreshCounters();
                spin();
            } else {

                // With no network, or no rewarded video ready from either ad source, a banner
                // explains why and no spin happens.
                if (!GamePreferences.isNetworkAvailable(this)) {
                    new TextBannerAnimator(this, new ArrayList<String>() {{
                        add(getString(StringRes.connect_others));
                    }}, null);
                    return;
                }

                if (!(IronSource.isRewardedVideoAvailable() || GamePreferences.adManager.isRewardedReady())) {
                    new TextBannerAnimator(this, new ArrayList<String>() {{
                        add(getString(StringRes.loading_ads));
                    }}, null);
                    return;
                }

                // The spin starts from onClicked and is posted with runOnUiThread because spin()
                // touches views and starts animators; onDismissed does nothing beyond the base
                // call.
                BaseActivity.showVideoAdDialog(this, getResources().getString(StringRes.watch_video_ads), getResources().getString(StringRes.save_coins_prompts_msg), new GarraLix.AdResultCallback() {
                    @Override
                    public void onDismissed() {
                        super.onDismissed();

                    }

                    @Override
                    public void onClicked() {
                        super.onClicked();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRewardsDialog();
                                spin();
                            }
                        });
                    }
                });
            }
        }
    }

    //LIFE_CYCLE

    //Activity Class Created
    protected void onCreate(Bundle savedInstanceState) {


        // The style is applied before super.onCreate and setContentView so the inflated views use
        // it, and only on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleRes.PopupAni, true);
        }

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.spinner);

        outerWheel = findViewById(ResourceIds.outer_wheel);
        innerWheel = findViewById(ResourceIds.inner_wheel);

        // Picks a random slot angle to start from; the bound uses rewardDelays.length, which
        // equals wheelAngles.length, both 8.
        int startingAngle = wheelAngles[new Random().nextInt(rewardDelays.length)];

        outerWheel.setRotation(startingAngle);
        // The inner wheel copies the outer wheel's angle so both start aligned, since spin() turns
        // both to the same value.
        innerWheel.setRotation(outerWheel.getRotation());


        // startGlowAnimation below sets anim before onResume first runs, so onResume finds the
        // drawable.
        layoutViews();

        refreshCounters();

        //LISTENERS
        bindClickListeners();

        startGlowAnimation();
        //TRANSITIONS
        playEntranceAnimation();
    }


    /**
     * Stops the highlight frames while the screen is paused; onResume starts them again.
     */
    protected void onPause() {
        super.onPause();
        if (anim != null) {
            anim.stop();
        }
    }

    protected void onResume() {
        super.onResume();
        // When shouldSkipResume() is true, neither the music nor the highlights restart here.
        if (shouldSkipResume()) return;

        getSoundManager().resumeMusic();

        if (anim != null) {
            anim.start();
        }
    }
}

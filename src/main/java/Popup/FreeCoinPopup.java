/*
 * Shows a modal five-step free-coin ladder in which each step pays a fixed coin amount after the
 * player goes through the watch-ad dialog. The claim path runs from a card's claim button through
 * tryClaimWithAd and the ad callback into claimReward, then a RewardDialog, then flyCoins. When
 * the last coin lands, animateProgress redraws the step icons and progress bar and rebinds the
 * cards. Progress is kept in GamePreferences: the free-coins step indexes rewardAmounts and
 * rewardIcons, and the stored chip total is shared with the host screen. One bounce animator is
 * shared by the current card and is cancelled when a reward is claimed and by the close button.
 */
package Popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Path;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.IronSource;
import com.brasanex.cribbage.BaseActivity;
import com.brasanex.cribbage.HomeActivity;

import anim.AnimInterpolator;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.Quest;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.cards.TimerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import utility.GamePreferences;

public class FreeCoinPopup extends Dialog {
    private final String logTag = "_Popup_FreeCoin";
    final Activity activity;
    final int stepCount = 5;
    private boolean initialized;

    ImageView[] stepIcons;
    private RecyclerView rewardList;
    /**
     * Shared by the claim listeners and the close button, so a tap on either within 500 ms of the
     * last accepted tap on any of them is ignored.
     */
    long lastClickTime = 0;

    /**
     * Indexed by the stored free-coins step (0 to 4), and its length is the adapter's item count,
     * so rewardIcons must keep the same length and order.
     */
    int[] rewardAmounts = {10000, 20000, 30000, 40000, 50000};
    int[] rewardIcons = {DrawableRes.rewardIcon1, DrawableRes.rewardIcon2, DrawableRes.rewardIcon3, DrawableRes.rewardIcon4, DrawableRes.rewardIcon5};
    /**
     * Replaced by startBounce each time the current card is bound, so a cancel only reaches the
     * most recently started bounce.
     */
    AnimatorSet bounceAnimator = new AnimatorSet();

    /**
     * Shows the dialog only while the activity is not finishing and the dialog is not already
     * showing, and returns this so calls can be chained. The window is shown while not focusable
     * and the activity's system UI flags are copied onto it. The flag is cleared only afterwards,
     * so the popup receives touches and keys again.
     */
    public FreeCoinPopup showImmersive() {
        //Show only if the activity is alive and the popup is not already showing
        if (!activity.isFinishing() && !isShowing()) {
            // Set the dialog to not focusable.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            //show() must be called before setSystemUiVisibility()
            show();

            // Set the dialog to immersive
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView = getWindow().getDecorView();

            // Whenever the fullscreen bit drops out of the dialog's visibility, the activity's
            // current flags are applied again so the popup stays immersive.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });

            // Clear the not focusable flag from the window
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return this;
    }


    /**
     * Builds the whole popup at once: sizes and views are set up here, so the reward cards, coin
     * count and progress animation start before the dialog is shown.
     */
    public FreeCoinPopup(final Activity act) {
        super(act, StyleRes.popupTheme);
        activity = act;
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.popupFreeCoin);

        // Back and outside taps do not dismiss the popup, which leaves the close button as the
        // exit that also stops the bounce.
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = StyleRes.popupAnimation;
        initialized = true;
        Log.d(logTag, "PopupFreeCoin:  " + GamePreferences.getFreeCoinsTime());
        applySizes();
        setupViews();
    }

    /**
     * Scales a design size by the ratio of the real screen height to the game's adjusted height,
     * using integer math. For example, with a screen height of 1080 and an adjusted height of 720,
     * scaleDp(153) = 165240 / 720 = 229, the fraction being dropped.
     */
    public int scaleDp(int val) {
        return (GamePreferences.getScreenHeight() * val) / GameUtils.getInstance().getAdjustedHeight();
    }

    /**
     * Wraps the given action in a dismiss listener and returns this for chaining; setting it again
     * replaces the earlier listener.
     */
    public FreeCoinPopup setOnDismiss(ActionCallback action) {
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                action.onAction();
            }
        });

        return this;
    }

    /**
     * Text size is set in raw pixels from scaleDp, so it follows screen height and not the system
     * font scale.
     */
    public void styleText(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(size));
        view.setTypeface(GamePreferences.getInstance().typeface);
        view.setAllCaps(true);
    }

    /**
     * One listener is created per bind and holds that card's views, so the reward dialog and coin
     * flight start from the card that was tapped.
     */
    public class ClaimListener implements View.OnClickListener {
        ClaimViewHolder holder;

        public ClaimListener(ClaimViewHolder holder) {
            this.holder = holder;
        }


        /**
         * Run by tryClaimWithAd through onStart once the ad callback fires, and only then is the
         * reward granted.
         */
        public class ClaimDoneCallback extends TimerCallback {
            @Override
            public void onStart() {
                super.onStart();
                claimReward(holder.claimLayout, holder.claimButton);
            }
        }

        @Override
        public void onClick(View view) {
            // Debounce against the shared lastClickTime, measured on the monotonic elapsed clock
            // so changes to wall time do not affect it.
            if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            tryClaimWithAd(new ClaimDoneCallback());

        }
    }

    public class ClaimViewHolder extends RecyclerView.ViewHolder {
        ImageView rewardIcon;
        ImageView doneIcon;
        TextView amountText;
        TextView claimButton;
        TextView lockedText;
        ConstraintLayout claimLayout;

        public ClaimViewHolder(View root) {
            super(root);
            rewardIcon = root.findViewById(ResourceIds.ivReward);
            doneIcon = root.findViewById(ResourceIds.ivDone);
            amountText = root.findViewById(ResourceIds.tvAmount);
            claimButton = root.findViewById(ResourceIds.tvClaim);
            lockedText = root.findViewById(ResourceIds.tvClaimed);
            claimLayout = root.findViewById(ResourceIds.rewardCard);
        }
    }

    /**
     * Binds one card per entry in rewardAmounts and takes its claim state from the stored step
     * each time a card is bound.
     */
    public class ClaimAdapter extends RecyclerView.Adapter {
        ConstraintLayout.LayoutParams cardParams;
        int itemSize;

        @Override
        public int getItemCount() {
            return rewardAmounts.length;
        }

        /**
         * Recomputes every size on each bind because the layout params come from the recycled
         * view. The itemSize and cardParams fields are only scratch values reused between the
         * three views.
         */
        public void bindItem(ClaimViewHolder holder, int index) {
            holder.claimButton.setBackgroundResource(DrawableRes.claimButtonBg);
            itemSize = scaleDp(153);
            cardParams = (ConstraintLayout.LayoutParams) holder.rewardIcon.getLayoutParams();
            cardParams.height = itemSize;
            // Keeps the icon's 125:153 aspect ratio. For example, itemSize 229 gives width 229 *
            // 125 / 153 = 187 and side margins 229 * 2 / 153 = 2.
            cardParams.width = (itemSize * 125) / 153;
            cardParams.leftMargin = cardParams.rightMargin = (itemSize * 2) / 153;
            holder.rewardIcon.setImageResource(rewardIcons[index]);

            itemSize = scaleDp(153);
            cardParams = (ConstraintLayout.LayoutParams) holder.doneIcon.getLayoutParams();
            // The inner assignment sets the height first, and the width is then derived from it,
            // giving the same 125:153 shape as the reward icon.
            cardParams.width = ((cardParams.height = itemSize) * 125) / 153;
            styleText(holder.amountText, 25);
            holder.amountText.setText("" + rewardAmounts[index]);
            itemSize = scaleDp(41);
            cardParams = (ConstraintLayout.LayoutParams) holder.claimButton.getLayoutParams();
            // The claim button keeps a 90:41 shape; at scaleDp(41) = 61 the width is 61 * 90 / 41
            // = 133.
            cardParams.width = ((cardParams.height = itemSize) * 90) / 41;
            styleText(holder.claimButton, 16);
            holder.claimButton.setText("CLAIM");
            styleText(holder.lockedText, 16);
            int currentLevel = GamePreferences.getFreeCoinsStep();
            // Cards are split three ways by comparing their index with the stored step: equal is
            // claimable, lower is already claimed, higher is not yet reachable.
            if (index == currentLevel) {
                // show claim, hide the claimed label and the icon
                holder.claimButton.setVisibility(View.VISIBLE);
                holder.lockedText.setVisibility(View.GONE);
                holder.doneIcon.setVisibility(View.GONE);


                holder.claimButton.setEnabled(true);
                holder.claimButton.setText("Claim");
                // Only the claimable card bounces, and each rebind of it starts a fresh animator
                // in the shared field.
                startBounce(holder.claimLayout);

            } else {
                // Both past and future cards show the done icon and a disabled claim button, so
                // only the current card's button can fire its click listener.
                holder.doneIcon.setVisibility(View.VISIBLE);
                holder.claimButton.setEnabled(false);
                holder.claimButton.setText("Claim");

                //decide what to show
                if (index < currentLevel) {
                    //already claimed: hide claim, show the claimed label
                    holder.claimButton.setVisibility(View.GONE);
                    holder.lockedText.setVisibility(View.VISIBLE);
                } else {
                    // Future steps keep the disabled claim button visible instead of the claimed
                    // label.
                    holder.claimButton.setVisibility(View.VISIBLE);
                    holder.lockedText.setVisibility(View.GONE);
                }

            }
            //claim listener

            holder.claimButton.setOnClickListener(new ClaimListener(holder));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ClaimViewHolder
            // instances.
            bindItem((ClaimViewHolder) holder, position);
        }

        @Override
        public ClaimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClaimViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemFreeCoin, parent, false)
            );
        }
    }

    /**
     * Rebinding every card moves the claim button and the bounce to the new current step.
     */
    private void refreshAdapter() {
        if (rewardList != null && rewardList.getAdapter() != null)
            rewardList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Posted to the UI thread because it changes views and is reached from animation and ad
     * callbacks.
     */
    private void animateProgress() {

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // After the fifth claim the step reads 5. It is reset to 0 here and the free-coins
                // time is set to futureTimeInMinutes(0) before anything reads the step again,
                // which keeps rewardAmounts from being indexed out of range.
                if (GamePreferences.getFreeCoinsStep() == 5) {
                    GamePreferences.setFreeCoinsStep(0);
                    GamePreferences.setFreeCoinsTime(GameUtils.futureTimeInMinutes(0));
                }

                // Each step icon is marked by its index against the stored step: equal means
                // current, greater means pending, smaller means done.
                for (int i = 0; i < stepIcons.length; i++) {
                    if (GamePreferences.getFreeCoinsStep() == i) {
                        stepIcons[i].setImageResource(DrawableRes.stepCurrent);
                    } else if (GamePreferences.getFreeCoinsStep() < i) {
                        stepIcons[i].setImageResource(DrawableRes.stepPending);
                    } else if (GamePreferences.getFreeCoinsStep() > i) {
                        stepIcons[i].setImageResource(DrawableRes.stepDone);
                    }
                }

                // The target progress works out to 25 per claimed step. For example, at step 2 it
                // is 100 / (4 / 2) = 50, and step 4 reaches 100. The bar animates from its current
                // value to the target over 1000 ms after a 500 ms delay.
                ObjectAnimator anim = ObjectAnimator.ofInt(((ProgressBar) findViewById(ResourceIds.progressSteps)), "progress", ((ProgressBar) findViewById(ResourceIds.progressSteps)).getProgress(), (GamePreferences.getFreeCoinsStep() == 0 ? 0 : (int) (100f / (4f / (float) GamePreferences.getFreeCoinsStep()))));
                anim.setDuration(1000);
                anim.setStartDelay(500);
                anim.setInterpolator(new LinearInterpolator());
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                anim.start();
                // Runs right after the bar animation starts, so the cards update without waiting
                // for the bar.
                refreshAdapter();
            }
        });
    }

    /**
     * Plays one rotation wobble, then two scale pulses, and restarts itself from its end listener
     * until it is cancelled.
     */
    private void startBounce(ConstraintLayout layout) {
        // A 1000 ms rotation swinging to +2 and −2 degrees around 0, followed by a 1300 ms pulse
        // to 3% larger.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(layout, View.ROTATION, 0, 2, 0, -2, 0, 2, 0);
        rotation.setDuration(1000);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(layout, View.SCALE_X, 1, 1.03f, 1f, 1.03f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(layout, View.SCALE_Y, 1, 1.03f, 1f, 1.03f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(1300);
        bounceAnimator = new AnimatorSet();
        bounceAnimator.playSequentially(rotation, set);
        bounceAnimator.setInterpolator(new LinearInterpolator());
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            // Needed because cancelling an AnimatorSet also calls onAnimationEnd; without this
            // flag the end handler would start the animation again.
            Boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // On cancel the card is put back to no rotation and full scale, because the wobble
                // may have stopped partway.
                cancelled = true;
                layout.setRotation(0);
                layout.setScaleX(1);
                layout.setScaleY(1);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The delay is set only after the first run ends, so the bounce starts at once and
                // every later run waits 2000 ms.
                bounceAnimator.setStartDelay(2000);

                //restart after the delay unless cancelled
                if (!cancelled)
                    bounceAnimator.start();
            }
        });
        bounceAnimator.start();

    }

    /**
     * Returns without showing anything while the game is paused. With no network, or with no
     * rewarded ad ready from either IronSource or adManager, it shows a one-line banner and
     * returns. Otherwise it opens the watch-ad dialog, whose message includes the shortened amount
     * for the current step.
     */
    void tryClaimWithAd(TimerCallback callback) {
        if (GameUtils.isPaused) {
            return;
        }
        if (!GamePreferences.isNetworkAvailable(activity)) {
            ArrayList<String> str = new ArrayList<String>() {{
                add(activity.getString(StringRes.noInternet));
            }};
            new TextBannerAnimator(activity, this.getWindow(), str, null);
            return;

        }

        // The ad is offered if either source reports a rewarded ad as ready.
        if (!IronSource.isRewardedVideoAvailable() && !GamePreferences.adManager.isRewardedReady()) {
            ArrayList<String> str_ss = new ArrayList<String>() {{
                add(activity.getString(StringRes.adNotAvailable));
            }};

            new TextBannerAnimator(activity, this.getWindow(), str_ss, null);
            return;
        }


        BaseActivity.showWatchAdDialog(
                activity,
                activity.getResources().getString(StringRes.watchAdTitle),
                activity.getResources().getString(StringRes.watchAdMessageStart) + " " + GameUtils.formatShortened(rewardAmounts[GamePreferences.getFreeCoinsStep()], true) + " " + activity.getResources().getString(StringRes.watchAdMessageEnd),
                new GarraLix.AdResultCallback() {
                    @Override
                    public void onDismissed() {
                        super.onDismissed();

                    }


                    @Override
                    public void onClicked() {
                        super.onClicked();

                        // Achievement and quest progress is updated on the UI thread, and the
                        // title of each key whose update returns true is added to the banner shown
                        // over this popup.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<String> banner = new ArrayList<>();
                                Achievement achievement = Achievement.a_WatchAds;
                                if (GamePreferences.addProgress(achievement.key, 1))
                                    banner.add(achievement.getTitle(activity));

                                Quest quest1 = Quest.q_WatchAds;
                                if (GamePreferences.addProgress(quest1.key, 1))
                                    banner.add(quest1.getTitle(activity));

                                Quest qAll = Quest.q_CompleteAll;
                                if (GamePreferences.unlockTrophy(qAll.key)) {
                                    banner.add(qAll.getTitle(activity));
                                }

                                new DualTextBannerAnimator(activity, FreeCoinPopup.this.getWindow(), banner, null);
                                // Starts the claim only after the banner is created, so
                                // claimReward runs inside this onClicked path.
                                callback.onStart();
                            }
                        });
                    }
                });
    }

    /**
     * Reads the chip total and the stored step once to build the coin label, the step icons and
     * the reward list, then starts the progress animation.
     */
    void setupViews() {
        ((TextView) findViewById(ResourceIds.tvCoins)).setText(GameUtils.formatShortened(GamePreferences.getChips(), true));

        // The order of this array must match the step order, since animateProgress compares each
        // icon's index with the stored step.
        stepIcons = new ImageView[]{findViewById(ResourceIds.stepIcon1), findViewById(ResourceIds.stepIcon2), findViewById(ResourceIds.stepIcon3), findViewById(ResourceIds.stepIcon4), findViewById(ResourceIds.stepIcon5)};

        rewardList = findViewById(ResourceIds.rvRewards);
        rewardList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        rewardList.setAdapter(new ClaimAdapter());

        // From the fourth step on, the list scrolls to the last card so the claimable card is in
        // view on narrow screens.
        if (GamePreferences.getFreeCoinsStep() >= 4)
            rewardList.smoothScrollToPosition(4);

        animateProgress();

        // Stops the bounce before dismissing so its end listener does not restart it after the
        // popup closes.
        findViewById(ResourceIds.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);

                // Stop the bounce so it does not keep restarting after the popup closes.
                if (bounceAnimator != null)
                    bounceAnimator.cancel();
                FreeCoinPopup.this.dismiss();
            }
        });
    }

    /**
     * Reads the reward for the current step before incrementing the stored step, so the amount
     * granted is the one for the card that was claimed. Chips are added only when the RewardDialog
     * closes. While the coins fly, the claim and close buttons are disabled, and close is enabled
     * again by the flyCoins callback.
     */
    void claimReward(ConstraintLayout layout, TextView claimBtn) {
        //Claim -> stop the bounce
        if (bounceAnimator != null)
            bounceAnimator.cancel();

        int reward = rewardAmounts[GamePreferences.getFreeCoinsStep()];
        GamePreferences.setFreeCoinsStep(GamePreferences.getFreeCoinsStep() + 1);
        //show dialogue

        new RewardDialog(activity, reward, 0L).setOnCloseAction(new RewardDialog.DismissAction() {
            @Override
            public void perform() {
                claimBtn.setEnabled(false);
                findViewById(ResourceIds.btnClose).setEnabled(false);
                //now start coin animation and wait for it to finish before updating the #
                GamePreferences.setChips(GamePreferences.getChips() + reward);
                // The home screen's coin label is updated right away, while this popup's own label
                // counts up later in animateCoinCount.
                if (activity instanceof HomeActivity)
                    ((TextView) activity.findViewById(ResourceIds.tv_coin)).setText("" +
                            GameUtils.formatShortened(GamePreferences.getChips(), true));


                // The callback runs when the last coin lands; it advances the progress display and
                // enables the close button again.
                flyCoins(reward, layout, new TimerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        animateProgress();
                        findViewById(ResourceIds.btnClose).setEnabled(true);
                    }
                });
            }
        }).showIfActive().selectBackground(1).layoutNarrow();
    }

    /**
     * Launches ten coin animations, each starting 50 ms after the one before, so the last coin
     * starts 450 ms after the first. All of them fly to the coin icon, whose window position is
     * read once here and shared by every task.
     */
    void flyCoins(int val, ConstraintLayout layout, TimerCallback callback) {
        SoundManager.getInstance(activity).playSound(SoundManager.firstSoundId);

        int coinSize = 10;
        Path path = new Path();

        int[] loc = {0, 0};
        findViewById(ResourceIds.ivCoin).getLocationInWindow(loc);
        for (int index = 0; index < coinSize; index++) {
            // each coin starts 50 ms after the previous one
            new Handler().postDelayed(new CoinFlyTask(this, layout, path, loc, index, val, coinSize, callback), index * 50);

        }
    }

    /**
     * Linear interpolation between two Long values. For example, f = 0.5 between 100 and 300 gives
     * 100 + (long) (0.5 * 200) = 200.
     */
    private static Long lerpLong(float f, Long l, Long l2) {
        return l + (long) (f * ((float) (l2 - l)));
    }

    /**
     * Counts the label up from the chip total minus start to end over 700 ms. The stored chips
     * already include the reward when this runs, so passing the reward as start counts from the
     * old balance to the new one.
     */
    void animateCoinCount(long start, long end) {
        ValueAnimator anim = ValueAnimator.ofObject((TypeEvaluator<Long>) FreeCoinPopup::lerpLong, GamePreferences.getChips() - start, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Long val = (Long) animation.getAnimatedValue();
                ((TextView) findViewById(ResourceIds.tvCoins)).setText("" + GameUtils.formatShortened(val, true));
            }
        });
        anim.setDuration(700);
        anim.start();
    }

    /**
     * Spawns one coin above the tapped card and flies it along a curve to the coin icon. The outer
     * reference, the shared path and the target location are all passed in at construction.
     */
    class CoinFlyTask implements Runnable {
        final FreeCoinPopup outer;
        final ConstraintLayout layout;
        final Path path;
        final int[] loc;
        final int index;
        final int val;
        final int coinSize;
        final TimerCallback callback;

        CoinFlyTask(FreeCoinPopup outer, ConstraintLayout layout, Path path, int[] loc, int index, int val, int coinSize, TimerCallback callback) {
            this.outer = outer;
            this.layout = layout;
            this.path = path;
            this.loc = loc;
            this.index = index;
            this.val = val;
            this.coinSize = coinSize;
            this.callback = callback;
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams params;
            int spawnX, spawnY;

            // Random offsets spread the coins: x by −50 to 49 pixels and y by −60 to 59 pixels
            // around the spawn point.
            int rX = new Random().nextInt(100) - 50, rY = new Random().nextInt(120) - 60;
            int[] viewLoc = {0, 0};
            layout.getLocationInWindow(viewLoc);

            spawnX = viewLoc[0] + layout.getWidth() / 2 + rX;
            spawnY = GamePreferences.getScreenHeight() / 2 + rY;
            ImageView coinView = new ImageView(activity);
            coinView.setImageResource(DrawableRes.coin);
            params = new FrameLayout.LayoutParams(outer.scaleDp(23), outer.scaleDp(23));
            // The coin is added on top of the dialog's content, and the end listener removes it
            // again.
            outer.addContentView(coinView, params);
            coinView.setX(spawnX);
            coinView.setY(spawnY - 50);
            // Every task reuses one Path. This works because ObjectAnimator samples a path when
            // the animator is created, so the next task's reset does not change animators that
            // were already built.
            path.reset();

            path.moveTo(spawnX, spawnY + 50);
            // The curve pulls toward the bottom of the screen at a quarter of its width before
            // ending at the coin icon.
            path.cubicTo(spawnX, spawnY + 50, GamePreferences.getScreenWidth() / 4, GamePreferences.getScreenHeight(), loc[0], loc[1]);
            path.setFillType(Path.FillType.EVEN_ODD);
            ObjectAnimator y_ = ObjectAnimator.ofFloat(coinView, View.TRANSLATION_Y, spawnY + 50);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(coinView, View.ALPHA, 0);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(coinView, View.X, View.Y, path);

            animator2.setDuration(1000);

            AnimatorSet set = new AnimatorSet();
            // Each coin drops first, then follows the curve for 1000 ms, then fades out; the set's
            // interpolator is applied to all three steps.
            set.playSequentially(y_, animator2, alpha);
            set.setInterpolator(new AnimInterpolator());
            set.start();
            set.addListener(new CoinFlyEndListener(this, coinView));

        }

        /**
         * Coin 0 starts the label count-up, and the last coin fires the completion callback. All
         * coins have equal durations and staggered starts, so coin 0 finishes first and the last
         * coin finishes last.
         */
        class CoinFlyEndListener extends AnimatorListenerAdapter {
            final CoinFlyTask task;

            CoinFlyEndListener(CoinFlyTask task, ImageView coinView) {
                this.task = task;
                this.coin = coinView;
            }

            final ImageView coin;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (task.index == 0) {
                    task.outer.animateCoinCount(task.val, GamePreferences.getChips());
                }
                if (task.index == task.coinSize - 1) {
                    task.callback.onStart();
                }
                // The coin is hidden before it is removed; if removal throws, the error is only
                // logged and the coin stays hidden.
                try {
                    coin.setVisibility(View.GONE);
                    ((ViewGroup) coin.getParent()).removeView(coin);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Sizes every fixed element from design units through scaleDp and keeps each element's aspect
     * ratio by dividing by its base size.
     */
    private void applySizes() {

        View topView = findViewById(ResourceIds.topBar);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        linearLayoutParams.height = scaleDp(50);


        int size = scaleDp(42);
        FrameLayout.LayoutParams frame = ((FrameLayout.LayoutParams) findViewById(ResourceIds.coinPanel).getLayoutParams());
        frame.height = size;
        // The coin panel keeps a 110:42 shape; at size 63 it becomes 63 * 110 / 42 = 165 wide,
        // with a 3-pixel bottom margin.
        frame.width = (size * 110) / 42;
        frame.bottomMargin = (size * 2) / 42;
        findViewById(ResourceIds.coinPanel).setPadding((size * 2) / 42, 0, (size * 4) / 42, 0);

        size = scaleDp(23);
        LinearLayout.LayoutParams linearCoin = (LinearLayout.LayoutParams) findViewById(ResourceIds.ivCoin).getLayoutParams();
        linearCoin.height = size;
        linearCoin.width = size;
        // The float math is truncated to int, so this margin is 0 unless the scaled size reaches
        // 26.
        linearCoin.bottomMargin = (int) ((size * 0.90f) / 23);
        linearCoin.rightMargin = (size * 3) / 23;
        linearCoin.leftMargin = (size * 7) / 23;
        findViewById(ResourceIds.tvCoins).setPadding(0, scaleDp(2), 0, 0);

        styleText(findViewById(ResourceIds.tvCoins), 10);
        styleText(findViewById(ResourceIds.tvTitle), 30);

        size = scaleDp(35);

        FrameLayout.LayoutParams closeParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.btnClose).getLayoutParams());
        closeParams.height = size;
        closeParams.width = size;
        closeParams.bottomMargin = (size * 3) / 35;
        closeParams.rightMargin = (size * 7) / 35;

        LinearLayout.LayoutParams innerCardParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.contentLayout).getLayoutParams());
        innerCardParams.setMargins(scaleDp(10), scaleDp(10), scaleDp(10), scaleDp(10));

        styleText(findViewById(ResourceIds.tvInfo), 20);
        FrameLayout.LayoutParams congratsParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.tvInfo).getLayoutParams());
        congratsParams.bottomMargin = scaleDp(110);

        size = scaleDp(30);
        FrameLayout.LayoutParams timelineParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.stepTrack).getLayoutParams();
        timelineParams.height = size;
        // The track keeps a 540:30 shape and sits 110/30 of its height below the top.
        timelineParams.width = (size * 540) / 30;
        timelineParams.topMargin = (size * 110) / 30;

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.progressSteps).getLayoutParams()).height = scaleDp(15);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.progressSteps).getLayoutParams()).rightMargin = scaleDp(5);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.progressSteps).getLayoutParams()).leftMargin = scaleDp(5);


        size = scaleDp(30);

        FrameLayout.LayoutParams coinParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.stepFrame1).getLayoutParams();
        coinParams.width = size;
        coinParams.height = size;

        coinParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.stepFrame2).getLayoutParams();
        coinParams.width = size;
        coinParams.height = size;
        // The second and fourth step frames get mirrored 120-unit margins, which place them
        // between the centered ones.
        coinParams.rightMargin = (size * 120) / 30;

        coinParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.stepFrame3).getLayoutParams();
        coinParams.width = size;
        coinParams.height = size;

        coinParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.stepFrame4).getLayoutParams();
        coinParams.width = size;
        coinParams.height = size;
        coinParams.leftMargin = (size * 120) / 30;

        coinParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.stepFrame5).getLayoutParams();
        coinParams.width = size;
        coinParams.height = size;

        size = scaleDp(20);
        coinParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.stepIcon1).getLayoutParams();
        coinParams.width = size;
        coinParams.height = size;
        coinParams.leftMargin = (size * 5) / 20;

        coinParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.stepIcon2).getLayoutParams();
        coinParams.width = size;
        coinParams.height = size;
        // Step icons use 20-unit sizes with the same 120-unit offsets as their frames, and 5-unit
        // edge margins for the first and last icons.
        coinParams.rightMargin = (size * 120) / 20;

        coinParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.stepIcon3).getLayoutParams();
        coinParams.width = size;
        coinParams.height = size;

        coinParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.stepIcon4).getLayoutParams();
        coinParams.width = size;
        coinParams.height = size;
        coinParams.leftMargin = (size * 120) / 20;


        coinParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.stepIcon5).getLayoutParams();
        coinParams.width = size;
        coinParams.height = size;
        coinParams.rightMargin = (size * 5) / 20;
    }


}

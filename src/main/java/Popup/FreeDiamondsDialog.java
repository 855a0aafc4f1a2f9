/*
 * Shows a modal that pays out diamonds after three rewarded ads in a row. It tracks progress with
 * three slot images, a progress bar and a "streak/3" label. Construction sizes every view from
 * design values, hides the system bars, wires both buttons and draws the streak stored in
 * GamePreferences. The watch button requests an ad only when no wait time is stored. The ad
 * callback calls addReward, which raises the streak and credits diamonds at three; refreshSlots
 * then animates the slots and bar. A full streak resets to 0, stores a wait time that a
 * CountDownTimer counts down, and runs animateCoins, which calls the callback and dismisses.
 */
package Popup;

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

import anim.AnimInterpolator;
import anim.GatherInterpolator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;
import com.brasanex.cribbage.BaseActivity;
import com.brasanex.cribbage.SuperStore;

import java.util.ArrayList;
import java.util.Objects;

import utility.GamePreferences;

public class FreeDiamondsDialog extends Dialog {

    /**
     * Slot images indexed 0..2 by refreshSlots, which swaps each between the filled, next and
     * empty drawables.
     */
    private ImageView[] slotIcons;
    /**
     * Only its length is read, as the loop bound in refreshSlots, so it must have as many entries
     * as slotIcons.
     */
    private ImageView[] counterIcons;
    /**
     * Called once, from the last diamond's animation end, just before the delayed dismiss; when
     * null nothing is called.
     */
    private ActionCallback callback;
    private final String tag = "FreeDiamondsPopup";
    /**
     * Holds the one running countdown. startCountdown cancels the old one before replacing it, and
     * onStart treats non-null as the signal to rebuild it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Shared by both buttons, so a tap on either within 1000 ms of the last accepted tap on either
     * is dropped.
     */
    private long lastClickTime = 0;
    private Activity activity;
    /**
     * Starts true when a wait time is stored and is set again on every tick. While it is true,
     * refreshSlots will not draw slots as filled.
     */
    private boolean timerActive;
    /**
     * Streak length that triggers the payout; also the divisor for the progress bar target and the
     * slot label.
     */
    private final int maxCount = 3;


    public FreeDiamondsDialog(final Activity activity) {
        super(activity, StyleRes.popup_theme);
        // Must run before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.free_diamonds_popup);
        // Back presses and outside touches don't close the dialog; only the close button and the
        // delayed dismiss after the payout do.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = StyleRes.popup_animation;
        this.activity = activity;
        // Set before initViews, because refreshSlots, reached through initViews, reads it to
        // decide whether slots may show as filled.
        timerActive = !GamePreferences.getFreeDiamondsTime().isEmpty();
        layoutViews();
        hideSystemUi();
        setClickListeners();
        initViews();
        // Shows the stored streak at once; refreshSlots writes the same label again when its
        // progress animation ends.
        TextView texSlots = findViewById(ResourceIds.slot_count_text);
        texSlots.setText(GamePreferences.getStreak() + "/" + maxCount);

    }

    private void layoutViews() {
        // Every size here is scaleHeight of a design value, and widths and margins keep the design
        // ratio by multiplying before dividing. If scaleHeight(308) gives 616, the width is
        // 616*500/308 = 1000 and the margin is 616*10/308 = 20.
        int dialogHeight = scaleHeight(308);
        FrameLayout.LayoutParams dialogFl = (FrameLayout.LayoutParams) findViewById(ResourceIds.dialog_frame).getLayoutParams();
        dialogFl.height = dialogHeight;
        dialogFl.width = dialogFl.height * 500 / 308;
        int delta=10;
        int margin = dialogFl.height *delta/ 308;
        dialogFl.setMargins(margin, margin, margin, margin);

        FrameLayout.LayoutParams heading = (FrameLayout.LayoutParams)   findViewById(ResourceIds.heading_text).getLayoutParams();
        heading.topMargin = scaleHeight(15);
        styleText(findViewById(ResourceIds.heading_text),29);
        int chestHeight = scaleHeight(230);
        FrameLayout.LayoutParams chest = (FrameLayout.LayoutParams) findViewById(ResourceIds.chest_frame).getLayoutParams();
        chest.height = chestHeight;
        chest.width = chest.height * 450 / 230;
        chest.topMargin = chest.height * 18 / 230;


        int delayHeight = scaleHeight(25);
        LinearLayout.LayoutParams timer = (LinearLayout.LayoutParams)   findViewById(ResourceIds.timer_text).getLayoutParams();
        timer.height = delayHeight;
        timer.topMargin = timer.height * 5 / 25;
        styleText(findViewById(ResourceIds.timer_text),14);

        int counterHeight = scaleHeight(130);
        FrameLayout.LayoutParams coins = (FrameLayout.LayoutParams) findViewById(ResourceIds.coins_frame).getLayoutParams();
        coins.height = counterHeight;
        coins.width = coins.height * 380 / 130;

        int counterIconHeight = scaleHeight(26);
        FrameLayout.LayoutParams counterIcon = (FrameLayout.LayoutParams) findViewById(ResourceIds.counter_bar).getLayoutParams();
        counterIcon.height = counterIconHeight;
        counterIcon.width = counterIcon.height * 330 / 26;
        counterIcon.topMargin = (int) (counterIcon.height * 42.5f / 26);

        int progressHeight = scaleHeight(11);
        FrameLayout.LayoutParams progress = (FrameLayout.LayoutParams) findViewById(ResourceIds.progress_bar).getLayoutParams();
        progress.height = progressHeight;
        // Both side margins are 5/11 of the bar height, which insets the bar evenly inside the
        // counter frame.
        progress.rightMargin = progress.leftMargin = progress.height * 5 / 11;

        int counterSize = scaleHeight(25);
        FrameLayout.LayoutParams aCounterIcon = (FrameLayout.LayoutParams) findViewById(ResourceIds.counter_icon_1).getLayoutParams();
        aCounterIcon.width = aCounterIcon.height = counterSize;

        FrameLayout.LayoutParams aaCounterIcon = (FrameLayout.LayoutParams) findViewById(ResourceIds.counter_icon_2).getLayoutParams();
        aaCounterIcon.width = aaCounterIcon.height = counterSize;
        // Icon 2's right margin and icon 3's left margin are both twice the icon size, which
        // pushes them symmetrically away from icon 1; with a size of 25 each margin is 50.
        aaCounterIcon.rightMargin = aaCounterIcon.width * 50 / 25;

        FrameLayout.LayoutParams aaaCounterIcon = (FrameLayout.LayoutParams) findViewById(ResourceIds.counter_icon_3).getLayoutParams();
        aaaCounterIcon.width = aaaCounterIcon.height = counterSize;
        aaaCounterIcon.leftMargin = aaCounterIcon.width * 50 / 25;

        int crossIconHeight = scaleHeight(35);
        FrameLayout.LayoutParams crossIcon = (FrameLayout.LayoutParams) findViewById(ResourceIds.cross_icon).getLayoutParams();
        crossIcon.width = crossIcon.height = crossIconHeight;
        // The negative margin lets the icon overhang its parent's edge. Java truncates toward
        // zero, so a width of 70 gives 70*-4/35 = -8.
        crossIcon.rightMargin = crossIcon.width * -4 / 35;


        int slotIconSize = scaleHeight(18);
        FrameLayout.LayoutParams aSlotIcon = (FrameLayout.LayoutParams) findViewById(ResourceIds.slot_icon_1).getLayoutParams();
        aSlotIcon.width = aSlotIcon.height = slotIconSize;

        aSlotIcon.leftMargin = (aSlotIcon.width * 4 / 18);
        // Slots 2 and 3 sit 50/18 of a slot size out on opposite sides; a slot size of 36 gives
        // margins of 100.
        int gap = 50;
        FrameLayout.LayoutParams aaSlotIcon = (FrameLayout.LayoutParams) findViewById(ResourceIds.slot_icon_2).getLayoutParams();
        aaSlotIcon.width = aaSlotIcon.height = slotIconSize;
        aaSlotIcon.rightMargin = (aaSlotIcon.width * gap / 18);

        FrameLayout.LayoutParams aaaSlotIcon = (FrameLayout.LayoutParams) findViewById(ResourceIds.slot_icon_3).getLayoutParams();
        aaaSlotIcon.width = aaaSlotIcon.height = slotIconSize;
        aaaSlotIcon.leftMargin = aaSlotIcon.width * gap / 18;

        int numBackHeight = scaleHeight(35);
        FrameLayout.LayoutParams slotCountIcon = (FrameLayout.LayoutParams) findViewById(ResourceIds.slot_count_text).getLayoutParams();
        slotCountIcon.width = slotCountIcon.height = numBackHeight;
        // Float math keeps the fraction until the cast, so a width of 70 gives -9 rather than
        // losing the half step.
        slotCountIcon.rightMargin = (int) (slotCountIcon.width * -4.50f / 35f);
        styleText(findViewById(ResourceIds.slot_count_text),15);

        int giftHeight = scaleHeight(78);

        FrameLayout.LayoutParams giftImage = (FrameLayout.LayoutParams) findViewById(ResourceIds.gift_image).getLayoutParams();
        giftImage.height=giftHeight;
        // The gift's width and both offsets are all in units of its scaled height, so it keeps its
        // place over the chest on any screen.
        giftImage.width=giftHeight*70/78;
        giftImage.leftMargin=(giftHeight*151/78);
        giftImage.bottomMargin=(giftHeight*20/78);

        int diamondLayer = scaleHeight(27);
        FrameLayout.LayoutParams layerDiamond = (FrameLayout.LayoutParams) findViewById(ResourceIds.diamond_layer).getLayoutParams();
        layerDiamond.height=diamondLayer;
        layerDiamond.width=diamondLayer*70/27;
        layerDiamond.leftMargin=diamondLayer*150/27;
        layerDiamond.topMargin=diamondLayer*2/27;

        int itemSize = scaleHeight(30);
        FrameLayout.LayoutParams diamond1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.diamond_1).getLayoutParams();
        diamond1.height=itemSize;
        diamond1.width=itemSize;
        diamond1.leftMargin=itemSize*140/30;
        diamond1.bottomMargin=itemSize*12/30;
        FrameLayout.LayoutParams diamond2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.diamond_2).getLayoutParams();
        diamond2.height=itemSize;
        diamond2.width=itemSize;
        diamond2.leftMargin=itemSize*150/30;
        diamond2.bottomMargin=itemSize*22/30;

        FrameLayout.LayoutParams diamond3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.diamond_3).getLayoutParams();
        diamond3.height=itemSize;
        diamond3.width=itemSize;
        diamond3.leftMargin=itemSize*160/30;
        diamond3.bottomMargin=itemSize*13/30;

        int btnHeight = scaleHeight(46);

        LinearLayout.LayoutParams button = (LinearLayout.LayoutParams)   findViewById(ResourceIds.watch_button).getLayoutParams();
        button.width = btnHeight * 100 / 46;
        button.height=btnHeight;
        button.bottomMargin=btnHeight*5/46;
        styleText(findViewById(ResourceIds.watch_button),14);

        int BtnClose=scaleHeight(45);
        FrameLayout.LayoutParams btnClose = (FrameLayout.LayoutParams) findViewById(ResourceIds.close_button).getLayoutParams();
        btnClose.width=btnClose.height=BtnClose;
    }


    private void animateCoins() {
        // The array order decides which diamond ends last. Index 2 (diamond_2) gets the longest
        // stagger and identical phase lengths, so its listener is the one that runs the wrap-up.
        ImageView[] imageViews = new ImageView[3];
        imageViews[0] = findViewById(ResourceIds.diamond_1);
        imageViews[1] = findViewById(ResourceIds.diamond_3);
        imageViews[2] = findViewById(ResourceIds.diamond_2);
        for (int i = 0; i < 3; i++) {
            // Set before any diamond moves, so a close tap can't interrupt the fly-out.
            findViewById(ResourceIds.close_button).setClickable(false);
            final ImageView object = imageViews[i];
            int coord[] = {0, 0};
            final int[] f = {1};

            // A glow view is added over the content for each diamond and is removed again when
            // that diamond's sequence ends.
            final ImageView overlay = new ImageView(activity);
            int overlayScale = 122;
            addContentView(overlay, new FrameLayout.LayoutParams(scaleHeight(overlayScale), scaleHeight(overlayScale), Gravity.CENTER));
            overlay.setImageResource(DrawableRes.diamond_glow);
            overlay.setScaleX(1.2f);
            overlay.setScaleY(1.2f);
            overlay.setAlpha(0.0f);
            // In the store activity the diamonds fly to the store's diamond icon. Elsewhere coord
            // falls back to the screen centre and f[0] becomes 0, which later skips the fly phase.
            if (activity instanceof SuperStore) {
                View target = activity.findViewById(ResourceIds.diamond_icon);
                target.getLocationInWindow(coord);
            } else {
                coord[0] = GamePreferences.getScreenWidth() / 2;
                coord[1] = GamePreferences.getScreenHeight() / 2;
                f[0] = 0;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(overlay, View.ALPHA, 0.0f, 1f, 1f, 1f, 0.0f);
            animator.setStartDelay(1000);
            if (f[0] == 0) {
                animator.setDuration(1000);
            } else animator.setDuration(2000);
            AnimatorSet set1 = new AnimatorSet();
            set1.setDuration(1000);
            // Diamond i waits 500 + 40*i ms, giving starts at 500, 540 and 580 ms.
            set1.setStartDelay(500 + 40 * i);
            int leftGap = 28;
            // The gather phase moves each diamond to a point just up and left of the screen centre
            // and tilts it to 40 degrees.
            set1.playTogether(ObjectAnimator.ofFloat(object, View.X, GamePreferences.getScreenWidth() / 2 - scaleWidth(leftGap)),
                    ObjectAnimator.ofFloat(object, View.Y, GamePreferences.getScreenHeight() / 2 - scaleHeight(22)),
                    ObjectAnimator.ofFloat(object, View.ROTATION, 40));
            set1.setInterpolator(new GatherInterpolator());
            AnimatorSet set2 = new AnimatorSet();
            // When f[0] is 0, set2 gets no children, and the sequence goes straight from gathering
            // to the shrink.
            if (f[0] != 0) {
                set2.setInterpolator(new AnimInterpolator());
                set2.setDuration(1500);
                set2.playTogether(ObjectAnimator.ofFloat(object, View.X, coord[0] - scaleHeight(4)),
                        ObjectAnimator.ofFloat(object, View.Y, coord[1] - scaleHeight(4)),
                        ObjectAnimator.ofFloat(object, View.SCALE_X, 0.8f),
                        ObjectAnimator.ofFloat(object, View.SCALE_Y, 0.8f)
                );
            }
            AnimatorSet set3 = new AnimatorSet();
            set3.setDuration(800);
            set3.setInterpolator(new AnticipateInterpolator());
            // The final phase swells the diamond to 1.2 and shrinks it to nothing.
            // AnticipateInterpolator first pulls back before moving forward.
            set3.playTogether(
                    ObjectAnimator.ofFloat(object, View.SCALE_X, 0.8f, 1.2f, 0.0f),
                    ObjectAnimator.ofFloat(object, View.SCALE_Y, 0.8f, 1.2f, 0.0f)
            );


            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(set1, set2, set3);

            // Adding the listener after start still works, because the end event comes only after
            // all three phases finish, long after this method returns.
            animatorSet.start();
            // A listener is attached once per diamond, and each one removes its own views. Only
            // the last diamond's listener does the label refresh, refreshSlots, the callback and
            // the delayed dismiss.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // A failure while removing a view is printed and does not stop the last
                    // diamond's wrap-up below.
                    try {
                        ViewGroup viewGroup;
                        if (object != null) {
                            viewGroup = (ViewGroup) object.getParent();
                            viewGroup.removeView(object);
                        }
                        if (overlay != null) {
                            viewGroup = (ViewGroup) overlay.getParent();
                            viewGroup.removeView(overlay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (object != imageViews[imageViews.length - 1]) return;
                    // The balance label is looked up in the host activity, so every activity that
                    // shows this dialog needs that view.
                    TextView min = activity.findViewById(ResourceIds.diamond_balance_text);
                    min.setText(GameUtils.formatShortened((GamePreferences.getDiamonds()), true));
                    // By now onAnimationStart in refreshSlots has reset the streak to 0 and stored
                    // the wait time. This call therefore restarts the countdown toward that time
                    // and redraws the slots from zero.
                    refreshSlots(true);

                    if (callback != null)
                        callback.onAction();
                    // The one-second delay keeps the reset slots and new balance on screen before
                    // the dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 1000L);


                }
            });
        }
    }

    private void startCountdown() {
        // The remaining time is worked out from the stored time on each call, so a restart after
        // onStop resumes with the true remainder.
        long millisInFuture = GameUtils.millisUntil(GamePreferences.getFreeDiamondsTime());
        TextView txtBtn = findViewById(ResourceIds.watch_button);
        txtBtn.setBackground(activity.getResources().getDrawable(DrawableRes.button_waiting));
        // Keeps a single timer, so repeated refreshSlots calls never leave two timers writing the
        // label.
        if (countDownTimer != null) countDownTimer.cancel();

        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onFinish() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerActive = false;
                        // Clearing the stored time is what lets the watch button request ads
                        // again, since its handler checks for an empty value.
                        GamePreferences.setFreeDiamondsTime("");
                        resetCountdown(true, 0);
                        TextView txtBtn = findViewById(ResourceIds.watch_button);
                        txtBtn.setBackground(activity.getResources().getDrawable(DrawableRes.button_ready));

                        TextView txtTimer = findViewById(ResourceIds.timer_text);
                        txtTimer.setText(activity.getResources().getString(StringRes.timer_finished));


                    }
                });

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes wrap at 60 and hours are not shown. At 125000 ms, minutes is 2 and
                // seconds is 5, shown as "02 : 05".
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int seconds = (int) (millisUntilFinished / 1000 % 60);

                timerActive = true;
                TextView txtTimer = findViewById(ResourceIds.timer_text);
                txtTimer.setText(activity.getResources().getString(StringRes.timer_prefix) + String.format("%02d : %02d", minutes, seconds));
            }
        };
        countDownTimer.start();
    }

    private void resetCountdown(boolean isFromBtnTimerEnd, int millisInFuture) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The constructor has already created a timer through initViews, so this rebuilds the
        // timer every time the dialog starts again after onStop cancelled it.
        if (countDownTimer != null) startCountdown();
    }

    @Override
    protected void onStop() {
        // The field stays non-null after cancel, which is what makes onStart restart it.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onStop();
    }

    /**
     * Counts the watched ad and shows one banner line for each achievement or quest it completes,
     * passing all titles to a single banner.
     */
    private void showCompletedTasks() {
        // Each preference call runs for its own progress whatever the others return. A title is
        // added only when its call returns true, and the banner is built even when the list stays
        // empty.
        final ArrayList<String> titles = new ArrayList<>();
        if (GamePreferences.addProgress(Achievement.a_WatchAds.key, 1)) {
            titles.add(Achievement.a_WatchAds.getTitle(activity));
        }
        if (GamePreferences.addProgress(Quest.q_WatchAds.key, 1)) {
            titles.add(Quest.q_WatchAds.getTitle(activity));
        }
        if (GamePreferences.unlockTrophy(Quest.q_CompleteAll.key)) {
            titles.add(Quest.q_CompleteAll.getTitle(activity));
        }
        new DualTextBannerAnimator(activity,getWindow(), titles,null);
    }

    private void refreshSlots(boolean now) {


        // Runs first, with whatever wait time is stored right now. The wait stored when the streak
        // completes below is picked up only by the next call, from animateCoins.
        startCountdown();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read once, so both animation listeners act on this value even after
                // onAnimationStart resets the stored streak to 0.
                final int streaks = GamePreferences.getStreak();
                for (int i = 0; i < counterIcons.length; i++) {
                    // The reveal runs only for a slot that is still GONE, so slots already shown
                    // are not animated again. The image level ramps from 0 to 10000 over one
                    // second, and the slot becomes visible on the first frame.
                    if(i<streaks && (!timerActive && slotIcons[i].getVisibility()==View.GONE)) {
                        final ValueAnimator animator =  ValueAnimator.ofInt(0, 10000);
                        animator.setDuration(1000);
                           final int finalI = i;
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                final Integer value = (Integer) animation.getAnimatedValue();
                                slotIcons[finalI].setImageLevel(value);
                                slotIcons[finalI].setVisibility(View.VISIBLE);
                            }
                        });
                        animator.start();
                    }
                    // With a streak of 1 and no timer, slot 0 is filled, slot 1 is next and slot 2
                    // is empty. At a streak of 3 no slot is "next".
                    if(i<streaks && !timerActive) {
                        slotIcons[i].setImageResource(DrawableRes.slot_filled);
                    }
                    else if(i==streaks) {
                        slotIcons[i].setImageResource(DrawableRes.slot_next);
                    }
                    else {
                        slotIcons[i].setImageResource(DrawableRes.slot_empty);
                    }
                }
                // The bar animates from its current progress to streak*100/maxCount, truncated: 1
                // gives 33, 2 gives 66 and 3 gives 100. A streak of 0 takes the explicit 0 branch.
                final ObjectAnimator animation = ObjectAnimator.ofInt(findViewById(ResourceIds.progress_bar), "progress", ((ProgressBar)findViewById(ResourceIds.progress_bar)).getProgress() ,GamePreferences.getStreak() != 0 ?  (int) (100f/(maxCount/(float) GamePreferences.getStreak())) : 0 );
                animation.setDuration(1000);
                animation.setStartDelay(500);
                animation.setInterpolator(new LinearInterpolator());
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The payout runs only after the bar has reached 100 for a full streak.
                        if(streaks>=maxCount) {
                            animateCoins();
                        }

                        TextView txtSlots = findViewById(ResourceIds.slot_count_text);
                        txtSlots.setText(streaks + "/" + maxCount);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The reset happens when the bar starts, before the payout. The stored
                        // streak is already 0 and the wait time already set when animateCoins
                        // later calls refreshSlots again.
                        if(streaks>=maxCount) {
                            findViewById(ResourceIds.watch_button).setEnabled(false);
                            GamePreferences.setStreak(0);
                            GamePreferences.setFreeDiamondsTime(GameUtils.futureTimeInMinutes(10));
                        }
                    }
                });
                animation.start();
            }
        });
    }

    private void addReward(long value) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Diamonds are credited only on the step that brings the streak to 3. A streak of
                // 2 becomes 3 and adds value, which requestAd passes as 3.
                GamePreferences.setStreak(GamePreferences.getStreak() + 1);
                if(GamePreferences.getStreak() >= 3) {
                    GamePreferences.setDiamonds(GamePreferences.getDiamonds() + value);
                }
                showCompletedTasks();
                refreshSlots(false);
            }
        });

    }

    // Scales a design size to the current screen.
    public static int scaleHeight(final int i) {
        // Multiplying before dividing keeps precision under integer division: if the screen height
        // is twice getAdjustedHeight(), scaleHeight(15) returns 30.
        int scaled = GamePreferences.getScreenHeight() * i;
        GameUtils.getInstance();
        return scaled / GameUtils.getAdjustedHeight();
    }

    /**
     * The divisor 719 is the design size for this axis. A getScreenWidth() of 1438 makes
     * scaleWidth(28) = 56.
     */
    public static int scaleWidth(final int i) {
        return (GamePreferences.getScreenWidth() * i) / 719;
    }

    private void hideSystemUi() {
        final int SDK_INT = Build.VERSION.SDK_INT;
        // Sticky immersive mode hides both bars, and the layout flags keep the content from
        // resizing when they reappear.
        Objects.requireNonNull(getWindow()).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                // Set the content to appear under the system bars so that the content
                // doesn't resize when the system bars hide and show.
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The FULLSCREEN bit clears when the bars come back, and the same flags
                        // are then applied again to hide them.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    // Hide the nav bar and status bar
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);

                            if (Build.VERSION.SDK_INT >= 28) {
                                DisplayCutoutUtils.setLayoutInDisplayCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
                            }


                        }
                    }
                });
        // Cutout modes exist only from API 28, so older devices skip the call.
        if (SDK_INT >= 28) {
            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
        }
    }


    private void setClickListeners() {
        findViewById(ResourceIds.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that comes within a second of the last accepted one, so a fast
                // double tap can't play the sound or dismiss twice.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                dismiss();
            }
        });
        findViewById(ResourceIds.watch_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                // A non-empty stored time means a wait is still running, so the tap only plays the
                // sound.
                if(GamePreferences.getFreeDiamondsTime().isEmpty())
                    requestAd();

            }
        });

    }


    private void initViews() {
        // These three entries serve only as the loop bound in refreshSlots.
        counterIcons = new ImageView[]{
                findViewById(ResourceIds.counter_icon_1),
                findViewById(ResourceIds.counter_icon_1),
                findViewById(ResourceIds.counter_icon_1)
        };
        slotIcons = new ImageView[]{
                findViewById(ResourceIds.slot_icon_1),
                findViewById(ResourceIds.slot_icon_2),
                findViewById(ResourceIds.slot_icon_3)
        };
        // The first draw of the stored streak; it also starts the countdown and sets timerActive
        // from the ticks.
        refreshSlots(true);
    }


    public FreeDiamondsDialog setDismissListener(final ActionCallback listener) {
        // Runs on every dismiss: the close button, and the delayed dismiss after the payout.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onAction();
            }
        });
        return this;
    }

    public FreeDiamondsDialog setCallback(ActionCallback callback) {
        this.callback = callback;
        return this;
    }

    public FreeDiamondsDialog showWithFlags() {
        // Does nothing when the activity is finishing or the dialog is already up, and returns
        // this either way.
        if (!activity.isFinishing() && !isShowing()) {
            // The window is not focusable during show(), and the activity's system UI flags are
            // copied onto it before the flag is cleared, so the dialog appears with the activity's
            // bar state.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // This replaces the listener hideSystemUi installed, so once shown, the dialog
            // restores the activity's current flags rather than its own fixed set.
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                            }
                        }
                    });
            // Cleared after showing so the dialog can take focus and key input.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return this;
    }


    void requestAd() {

        // A network check comes first, then ad availability; each failure shows a one-line banner
        // and nothing else happens.
        if (!GamePreferences.isNetworkAvailable(activity)) {
            new TextBannerAnimator(activity, getWindow(), new ArrayList() {{
                add(activity.getString(StringRes.no_internet));
            }}, null);
        } else {
            // An ad is tried when either IronSource or the app's ad manager has a rewarded video
            // ready.
            if (!IronSource.isRewardedVideoAvailable() && !GamePreferences.adManager.isRewardedReady())
                new TextBannerAnimator(activity, getWindow(), new ArrayList() {{
                    add(activity.getString(StringRes.no_video));
                }}, null);
            else {
                // Only onClicked grants the reward through addReward(3); onDismissed just calls
                // super, so closing the ad gives nothing.
                BaseActivity.showRewardedAd(activity,activity.getResources().getString(StringRes.reward_title), activity.getResources().getString(StringRes.reward_message), new GarraLix.AdResultCallback() {
                    @Override
                    public void onDismissed() {
                        super.onDismissed();
                    }

                    @Override
                    public void onClicked() {
                        super.onClicked();
                        addReward(3);
                    }
                });
            }
        }
    }

    public void styleText(TextView textView,int size) {
        // The text size is set in pixels from the same design-height scale as the layout, so text
        // grows in step with its views.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(size));
        textView.setTypeface(GamePreferences.getInstance().typeface);
        textView.setAllCaps(true);
    }
}

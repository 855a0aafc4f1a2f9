/*
 * Builds and runs the reward-slot dialog. The constructor sizes every view from the screen
 * dimensions, collects the per-slot views into four-entry arrays, and calls refreshSlots, which
 * styles each row from the stored slot index and starts a one-second countdown for the active
 * slot. The countdown and the claim listeners share the claimable flag, the timer and
 * lastClickTime: while the timer runs, a claim needs a rewarded ad, and after it finishes the
 * claim is granted directly. Each claim advances the stored slot, calls refreshSlots and dismisses
 * the dialog. setClaimListener and setCloseAction wire up the buttons, and showSafely and
 * animateProgress complete the builder chain.
 */
package Popup;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cards.SoundManager;
import app.cards.GameUtils;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StyleRes;

import utility.GamePreferences;

/**
 * Dialog with four reward slots that unlock one at a time. GamePreferences.getMagicCoinsSlot() holds
 * the active slot index (0 to 3); 4 means all four were claimed, and refreshSlots wraps back to 0.
 */
public class MagicCoinsDialog extends Dialog {

    /**
     * Owning activity, used for resources, sounds, UI-thread posting and the isFinishing check in
     * showSafely.
     */
    Activity activity;
    /**
     * At most one countdown is kept here; startCountdown, cancelTimer and both claim paths cancel
     * it.
     */
    CountDownTimer timer;
    /**
     * Each array has four entries indexed by slot number; initViews and setupLayout fill them, and
     * refreshSlots, startCountdown and the claim listeners read them by the stored slot index.
     */
    TextView[] claimButtons;
    TextView[] timerLabels;
    TextView[] doneLabels;
    ImageView[] statusIcons;
    LinearLayout[] slotLayouts;
    FrameLayout[] slotBackgrounds;
    /**
     * Shared by the close button (1000 ms debounce) and every claim button (800 ms debounce), so a
     * tap on one also blocks the others briefly.
     */
    long lastClickTime = 0;
    /**
     * Read by ClaimClickListener to choose the ad path (true) or the direct grant (false); written
     * by the countdown callbacks and refreshSlots.
     */
    boolean claimable = true;

    // ──────────────────────────────────────────────────────────────
    // Constructor
    // ──────────────────────────────────────────────────────────────
    public MagicCoinsDialog(Activity activity) {
        super(activity, StyleRes.dialog_theme);
        this.activity = activity;
        // The window feature and content view must be set before any findViewById call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.dialog_magic_coins);
        // Not cancelable, so the back key does not close the dialog; only the close button or a
        // claim dismisses it.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = StyleRes.dialog_animation;
        // Order matters: setupLayout fills slotBackgrounds and initViews fills the other arrays,
        // and refreshSlots reads both.
        setupLayout();
        initViews();
        refreshSlots();
    }

    /**
     * Scales a design value by screen height over GameUtils.getAdjustedHeight(), multiplying first
     * and then truncating; for example, with height 1440 and adjusted height 720,
     * scaleByWidth(319) gives 638.
     */
    public static int scaleByWidth(int value) {
        int scaled = GamePreferences.getScreenHeight() * value;
        GameUtils.getInstance();
        return scaled / GameUtils.getAdjustedHeight();
    }

    /**
     * Scales by screen width over 719 with integer truncation; for example, width 1438 and value
     * 10 give 20.
     */
    public static int scaleByHeight(int value) {
        return GamePreferences.getScreenWidth() * value / 719;
    }

    /**
     * Each array's index matches its slot number, so slot 0 is claim_button_1, timer_label_1 and
     * so on.
     */
    private void initViews() {
        claimButtons   = new TextView[]{findViewById(ResourceIds.claim_button_1), findViewById(ResourceIds.claim_button_2), findViewById(ResourceIds.claim_button_3), findViewById(ResourceIds.claim_button_4)};
        timerLabels    = new TextView[]{findViewById(ResourceIds.timer_label_1), findViewById(ResourceIds.timer_label_2), findViewById(ResourceIds.timer_label_3), findViewById(ResourceIds.timer_label_4)};
        doneLabels     = new TextView[]{findViewById(ResourceIds.done_label_1), findViewById(ResourceIds.done_label_2), findViewById(ResourceIds.done_label_3), findViewById(ResourceIds.done_label_4)};
        slotLayouts    = new LinearLayout[]{findViewById(ResourceIds.timer_layout_1), findViewById(ResourceIds.timer_layout_2), findViewById(ResourceIds.timer_layout_3), findViewById(ResourceIds.timer_layout_4)};
        statusIcons    = new ImageView[]{findViewById(ResourceIds.status_icon_1), findViewById(ResourceIds.status_icon_2), findViewById(ResourceIds.status_icon_3), findViewById(ResourceIds.status_icon_4)};
    }

    @SuppressLint("WrongViewCast")
    private void setupLayout() {
        findViewById(ResourceIds.dialog_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }); //  do nothing clicking on dialog
        // Each size is derived from one scaled side, keeping the design ratio; with s = 638, the
        // frame is 560 wide with an 80 px top margin.
        int s = scaleByWidth(319);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(ResourceIds.dialog_frame).getLayoutParams();
        lp.height = s;
        lp.width = s * 280 / 319;
        lp.topMargin = s * 40 / 319;
        int s2 = scaleByWidth(300);
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.content_frame).getLayoutParams();
        lp2.height = s2;
        lp2.width = s2 * 268 / 300;
        lp2.topMargin = s2 * 3 / 300;
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) findViewById(ResourceIds.progress_layout).getLayoutParams();
        lp3.bottomMargin = lp3.topMargin = scaleByWidth(30);
        lp3.leftMargin = scaleByWidth(5);
        FrameLayout.LayoutParams lp4 = (FrameLayout.LayoutParams) findViewById(ResourceIds.progress_bar).getLayoutParams();
        int w = scaleByHeight(10);
        lp4.width = w;
        findViewById(ResourceIds.progress_bar).setPadding(0, scaleByWidth(5), 0, scaleByWidth(5));
        // slotBackgrounds is assigned only here, so setupLayout must run before refreshSlots.
        FrameLayout[] bgs = {findViewById(ResourceIds.slot_frame_1), findViewById(ResourceIds.slot_frame_2), findViewById(ResourceIds.slot_frame_3), findViewById(ResourceIds.slot_frame_4)};
        slotBackgrounds = bgs;
        for (View v : bgs) {
            int bgW = scaleByWidth(62);
            LinearLayout.LayoutParams bgLp = (LinearLayout.LayoutParams) v.getLayoutParams();
            // The top and bottom margins are each 5/62 of the slot height; with a height of 124
            // both are 10.
            bgLp.topMargin = bgLp.bottomMargin = bgW * 5 / 62;
            bgLp.height = bgW;
        }
        for (TextView t : new TextView[]{findViewById(ResourceIds.slot_title_1), findViewById(ResourceIds.slot_title_2), findViewById(ResourceIds.slot_title_3), findViewById(ResourceIds.slot_title_4)}) {
            applyTextStyle(14, t);
        }
        for (ImageView iv : new ImageView[]{findViewById(ResourceIds.slot_badge_1), findViewById(ResourceIds.slot_badge_2), findViewById(ResourceIds.slot_badge_3), findViewById(ResourceIds.slot_badge_4)}) {
            int iw = scaleByWidth(20);
            ConstraintLayout.LayoutParams ivLp = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
            ivLp.width = ivLp.height = iw;
        }
        for (ImageView ci : new ImageView[]{findViewById(ResourceIds.slot_coin_1), findViewById(ResourceIds.slot_coin_2), findViewById(ResourceIds.slot_coin_3), findViewById(ResourceIds.slot_coin_4)}) {
            int sw = scaleByWidth(50);
            ConstraintLayout.LayoutParams cilp = (ConstraintLayout.LayoutParams) ci.getLayoutParams();
            cilp.width = cilp.height = sw;
        }
        for (LinearLayout sl : new LinearLayout[]{findViewById(ResourceIds.timer_layout_1), findViewById(ResourceIds.timer_layout_2), findViewById(ResourceIds.timer_layout_3), findViewById(ResourceIds.timer_layout_4)}) {
            int h = scaleByWidth(22);
            ConstraintLayout.LayoutParams slLp = (ConstraintLayout.LayoutParams) sl.getLayoutParams();
            slLp.height = h;
            // The timer row keeps a 107:22 width-to-height ratio; a height of 44 gives a width of
            // 214.
            slLp.width = h * 107 / 22;
        }
        for (TextView tv : new TextView[]{findViewById(ResourceIds.done_label_1), findViewById(ResourceIds.done_label_2), findViewById(ResourceIds.done_label_3), findViewById(ResourceIds.done_label_4)}) {
            applyLabelStyle(tv, 13);
        }
        for (ImageView di : new ImageView[]{findViewById(ResourceIds.timer_icon_1), findViewById(ResourceIds.timer_icon_2), findViewById(ResourceIds.timer_icon_3), findViewById(ResourceIds.timer_icon_4)}) {
            int dw = scaleByWidth(15);
            LinearLayout.LayoutParams dlp = (LinearLayout.LayoutParams) di.getLayoutParams();
            dlp.width = dlp.height = dw;
            dlp.rightMargin = dw * 3 / 15;
        }
        for (TextView st : new TextView[]{findViewById(ResourceIds.timer_label_1), findViewById(ResourceIds.timer_label_2), findViewById(ResourceIds.timer_label_3), findViewById(ResourceIds.timer_label_4)}) {
            applyLabelStyle(st, 15);
        }
        for (TextView cb : new TextView[]{findViewById(ResourceIds.claim_button_1), findViewById(ResourceIds.claim_button_2), findViewById(ResourceIds.claim_button_3), findViewById(ResourceIds.claim_button_4)}) {
            int bw = scaleByWidth(31);
            ConstraintLayout.LayoutParams bilp = (ConstraintLayout.LayoutParams) cb.getLayoutParams();
            bilp.height = bw;
            // Claim buttons keep a 73:31 ratio; a height of 62 gives 146.
            bilp.width = bw * 73 / 31;
            applyLabelStyle(cb, 13);
        }
        int s3 = scaleByWidth(20);
        FrameLayout.LayoutParams dmLp3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.progress_marker_1).getLayoutParams();
        dmLp3.width = s3;
        dmLp3.height = s3;
        int s4 = scaleByWidth(20);
        FrameLayout.LayoutParams dmLp4 = (FrameLayout.LayoutParams) findViewById(ResourceIds.progress_marker_2).getLayoutParams();
        dmLp4.width = s4;
        dmLp4.height = s4;
        // Markers 2 and 3 are pushed apart by 35/20 of their size, one by bottom margin and one by
        // top margin; a size of 40 gives 70.
        dmLp4.bottomMargin = s4 * 35 / 20;
        int s5 = scaleByWidth(20);
        FrameLayout.LayoutParams dmLp5 = (FrameLayout.LayoutParams) findViewById(ResourceIds.progress_marker_3).getLayoutParams();
        dmLp5.width = s5;
        dmLp5.height = s5;
        dmLp5.topMargin = s5 * 35 / 20;
        int s6 = scaleByWidth(20);
        FrameLayout.LayoutParams dmLp6 = (FrameLayout.LayoutParams) findViewById(ResourceIds.progress_marker_4).getLayoutParams();
        dmLp6.width = s6;
        dmLp6.height = s6;
        int s7 = scaleByWidth(15);
        FrameLayout.LayoutParams dmLp7 = (FrameLayout.LayoutParams) findViewById(ResourceIds.status_icon_1).getLayoutParams();
        dmLp7.width = s7;
        dmLp7.height = s7;
        dmLp7.topMargin = s7 * 3 / 15;
        FrameLayout.LayoutParams dmLp8 = (FrameLayout.LayoutParams) findViewById(ResourceIds.status_icon_2).getLayoutParams();
        dmLp8.width = s7;
        dmLp8.height = s7;
        // Status icons 2 and 3 use the same 35-unit offset measured against a 15-unit size; 1 and
        // 4 get a small 3/15 margin on opposite sides.
        dmLp8.bottomMargin = s7 * 35 / 15;
        FrameLayout.LayoutParams dmLp9 = (FrameLayout.LayoutParams) findViewById(ResourceIds.status_icon_3).getLayoutParams();
        dmLp9.width = s7;
        dmLp9.height = s7;
        dmLp9.topMargin = s7 * 35 / 15;
        FrameLayout.LayoutParams dmLp10 = (FrameLayout.LayoutParams) findViewById(ResourceIds.status_icon_4).getLayoutParams();
        dmLp10.width = s7;
        dmLp10.height = s7;
        dmLp10.bottomMargin = s7 * 3 / 15;
    }

    public void applyTextStyle(int baseSize, TextView tv) {
        // The size is in raw pixels from scaleByWidth, so text follows the same screen scaling as
        // the layout rather than the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(baseSize));
        tv.setTypeface(GamePreferences.getInstance().typeface);
        tv.setAllCaps(true);
    }

    public void applyLabelStyle(TextView tv, int baseSize) {
        // Same effect as applyTextStyle, with the arguments in the opposite order.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(baseSize));
        tv.setTypeface(GamePreferences.getInstance().typeface);
        tv.setAllCaps(true);
    }

    // ──────────────────────────────────────────────────────────────
    // Countdown timer
    // ──────────────────────────────────────────────────────────────
    public static int remainingSeconds = 0;

    /**
     * Cancels any running timer first, so two timers never write to the same labels. The length
     * comes from the value stored with setMagicCoinsTime, and the timer ticks once a second.
     */
    private void startCountdown() {
        if (timer != null) timer.cancel();

        // The remaining time is measured up to the instant stored by setMagicCoinsTime, which
        // refreshSlots and the claim paths write.
        long resetMillis = GameUtils.millisUntil(GamePreferences.getMagicCoinsTime());

        Log.d("TAG", "startMagicCoinsTimer: " + resetMillis);

        timer = new CountDownTimer(resetMillis, 1000) {
            @Override
            public void onTick(long rem) {
                // Minutes wrap at 60, so hours are not shown: 125000 ms gives min 2, sec 5, and
                // the label "02 : 05"; 62 min 5 s also shows "02 : 05".
                int min = (int) ((rem / 60000) % 60);
                int sec = (int) ((rem / 1000) % 60);
                int idx = GamePreferences.getMagicCoinsSlot();
                // Reset to true on every tick, so a claim while time remains always takes the ad
                // path, even after refreshSlots has written false.
                claimable = true;
                for (int i = 0; i < 4; i++) {
                    // Only the row matching the stored slot is written; a slot value outside 0 to
                    // 3 leaves every label unchanged.
                    if (i == idx) {
                        timerLabels[i].setText(String.format("%02d : %02d", min, sec));
                        // Static and in whole seconds, so it holds the last tick's value even
                        // after the dialog is gone.
                        remainingSeconds = (int) (rem / 1000);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Clearing the stored time and setting claimable to false make the next tap on
                // this slot's button a direct claim.
                GamePreferences.setMagicCoinsTime("");
                int idx = GamePreferences.getMagicCoinsSlot();
                for (int i = 0; i < 4; i++) {
                    if (i == idx) {
                        claimable = false;
                        timerLabels[i].setText("00 : 00");
                        claimButtons[i].setBackgroundResource(DrawableRes.btn_claim_ready);
                        claimButtons[i].setText("claim");
                        statusIcons[i].setImageResource(DrawableRes.ic_status_active);
                    }
                }
            }
        }.start();
    }

    final void refreshSlots() {
        Log.d("TAG", "startMagicCoinsTimer: " + 123);
        Log.d("TAG", "startMagicCoinsTimer " + 1);
        Log.d("TAG", "startMagicCoinsTimer " + GamePreferences.getMagicCoinsSlot());
        Log.d("TAG", "startMagicCoinsTimer " + GamePreferences.getMagicTimer());
        Log.d("TAG", "startMagicCoinsTimer " + GamePreferences.getMagicCoinsTime());
        // Slot 4 means every slot was claimed: the cycle restarts at slot 0 with a new timer
        // length and unlock time, and all four rows go back to the unclaimed look.
        if (GamePreferences.getMagicCoinsSlot() == 4) {
            GamePreferences.setMagicCoinsSlot(0);
            GamePreferences.setMagicTimer(GameUtils.timeSlotMinutes[0]);
            GamePreferences.setMagicCoinsTime(GameUtils.futureTimeInSeconds(GameUtils.timeSlotMinutes[0]));
            for (int i = 0; i < 4; i++) {
                claimButtons[i].setText("claim");
                claimButtons[i].setVisibility(View.VISIBLE);
                doneLabels[i].setVisibility(View.GONE);
                statusIcons[i].setImageResource(DrawableRes.ic_status_locked);
                slotLayouts[i].setVisibility(View.VISIBLE);
            }
        }
        // When called on the UI thread, as from the constructor or ClaimRunnable,
        // Activity.runOnUiThread runs this at once; otherwise it is posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read after the wrap above, so idx is 0 to 3 here when the stored slot was 0 to
                // 4.
                int idx = GamePreferences.getMagicCoinsSlot();
                for (int i = 0; i < 4; i++) {
                    if (i == idx) {
                        claimButtons[i].setBackgroundResource(DrawableRes.btn_claim_active);
                        claimButtons[i].setTextColor(activity.getResources().getColor(ColorRes.claim_text_active));
                        claimButtons[i].setEnabled(true);
                        claimable = true;
                        slotBackgrounds[i].setBackgroundResource(DrawableRes.bg_slot_active);
                        statusIcons[i].setImageResource(DrawableRes.ic_status_active);
                        // startCountdown cancels any earlier timer first, so refreshing never
                        // leaves two timers running.
                        startCountdown();
                    } else {
                        claimButtons[i].setEnabled(false);
                        claimButtons[i].setBackgroundResource(DrawableRes.btn_claim_disabled);
                        claimButtons[i].setTextColor(activity.getResources().getColor(ColorRes.claim_text_disabled));
                        slotBackgrounds[i].setBackgroundResource(DrawableRes.bg_slot_inactive);
                        // Rows below the active slot show as done, with the button hidden; rows
                        // above it stay locked and show their fixed label from
                        // GameUtils.timeSlots.
                        if (i < idx) {

                            claimButtons[i].setVisibility(View.GONE);
                            doneLabels[i].setVisibility(View.VISIBLE);
                            statusIcons[i].setVisibility(View.VISIBLE);
                            statusIcons[i].setImageResource(DrawableRes.ic_status_done);
                            timerLabels[i].setText("00 : 00");
                        } else {
                            claimButtons[i].setBackgroundResource(DrawableRes.btn_claim_disabled);
                            claimButtons[i].setText("Claim");
                            statusIcons[i].setImageResource(DrawableRes.ic_status_locked);
                            timerLabels[i].setText(GameUtils.timeSlots[i]);
                            timerLabels[i].setVisibility(View.VISIBLE);
                        }
                        // Every row overwrites claimable, so after the loop it is true only when
                        // idx is 3; the countdown's next onTick sets it true again.
                        claimable = false;
                    }
                }
                // Progress bar fills in thirds as slots are claimed
                ProgressBar pb = findViewById(ResourceIds.progress_bar);
                // Four slots leave three gaps, so progress moves in thirds: idx 1 gives (int) 33.3
                // = 33, idx 2 gives 66, idx 3 gives 100, and idx 0 is set to 0 directly.
                int targetProgress = idx == 0 ? 0 : (int) (100f / (3f / (float) idx));
                // Animates from the bar's current value, so repeated refreshes continue from where
                // the bar is; it starts after 500 ms and runs linearly for 1 s.
                ObjectAnimator progressAnim = ObjectAnimator.ofInt(pb, "progress",
                        new int[]{pb.getProgress(), targetProgress});
                progressAnim.setDuration(1000);
                progressAnim.setStartDelay(500);
                progressAnim.setInterpolator(new LinearInterpolator());
                progressAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                    }
                });
                progressAnim.start();
            }
        });


    }

    /**
     * Stops the countdown without clearing the field; dismissing through the close button does not
     * do this on its own.
     */
    public void cancelTimer() {
        if (timer != null) timer.cancel();
    }

    // ──────────────────────────────────────────────────────────────
    // Fluent setters
    // ──────────────────────────────────────────────────────────────

    public MagicCoinsDialog setCloseAction(ActionCallback action) {
        // Each call replaces the close button's listener; dismiss runs before the action, and the
        // countdown is not cancelled here.
        findViewById(ResourceIds.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 1000 ms window is measured from the last tap on any button, since
                // lastClickTime is shared with the claim buttons.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                dismiss();
                action.onAction();
            }
        });
        return this;
    }

    public MagicCoinsDialog setClaimListener(ClaimListener listener) {
        // Until this is called, the claim buttons have no click handler; each gets its own
        // ClaimClickListener, carrying its index, for the message text.
        for (int i = 0; i < claimButtons.length; i++) {
            claimButtons[i].setOnClickListener(new ClaimClickListener(this, i, listener));
        }
        return this;
    }

    // ──────────────────────────────────────────────────────────────
    // show
    // ──────────────────────────────────────────────────────────────

    public MagicCoinsDialog showSafely() {
        // Skipping a finishing activity or a dialog that is already showing avoids calling show()
        // twice or on a window that is going away; the not-focusable step is a common Android way
        // to keep the activity's system bars hidden while a dialog opens.
        if (!activity.isFinishing() && !isShowing()) {
            // Set as non-focusable before the dialog is shown
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            // Copy the activity's system UI visibility to the dialog
            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());
            // Reapply the activity's system UI visibility whenever
            // the fullscreen flag is cleared
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Only a change that clears the fullscreen bit triggers the reapply; other
                    // visibility changes are left alone.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Clear FLAG_NOT_FOCUSABLE now that the dialog is shown
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Returns this even when nothing was shown, so a call chain continues either way.
        return this;
    }

    public MagicCoinsDialog animateProgress() {
        ProgressBar pb1 = findViewById(ResourceIds.progress_bar);
        // Resetting first means the animation always runs from 0 up to the current slot's third,
        // with no start delay, unlike the one in refreshSlots.
        pb1.setProgress(0);
        int idx = GamePreferences.getMagicCoinsSlot();
        // Same mapping as in refreshSlots: slot 2 gives 66.
        int targetProgress = idx == 0 ? 0 : (int) (100f / (3f / (float) idx));
        ObjectAnimator progressAnim = ObjectAnimator.ofInt(findViewById(ResourceIds.progress_bar), "progress",
                new int[]{((ProgressBar) findViewById(ResourceIds.progress_bar)).getProgress(), targetProgress});
        progressAnim.setDuration(1000);
        progressAnim.setInterpolator(new LinearInterpolator());
        progressAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        progressAnim.start();
        return this;
    }

    // ──────────────────────────────────────────────────────────────
    // Listener interface
    // ──────────────────────────────────────────────────────────────

    public interface ClaimListener {
        /**
         * amount is the bonus tier of the claimed slot; watchoff is true when ClaimRunnable grants
         * it after an ad and false for a direct claim.
         */
        void onClaim(int amount, boolean watchoff);
    }
}

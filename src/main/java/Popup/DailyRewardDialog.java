/*
 * Shows a seven-card daily reward popup over a game activity, highlights today's card and hands
 * the chosen reward back to the caller. The constructor stores today's date in GamePreferences and
 * parses today's entry from the reward table. It then builds and shows the dialog, sets each
 * card's icons, starts a looping wobble on today's card and keeps the screen immersive. The dialog
 * is held in one static field that every later step reads, so it must be built before views are
 * looked up. A caller then chains setClaimListener, which makes only today's card tappable and
 * reports the parsed amount and type once the dialog is dismissed.
 */
package Popup;

import app.ids.StyleRes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cards.GameUtils;
import app.cards.SoundManager;
import app.ids.AnimRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;

import java.util.Calendar;

import utility.GamePreferences;

/**
 * Builds, shows and wires the daily reward dialog; nothing here checks whether a reward was
 * already claimed, since the caller decides when to construct it and which day index to pass.
 */
public class DailyRewardDialog {

    /**
     * Zero-based index of today's card, where 0 is the first card. Values of 7 or more are treated
     * as the last card, and setClaimListener overwrites the field with that clamped value.
     */
    private int currentDay;

    private Activity activity;
    private Context context;
    /**
     * Static, so each new instance replaces the dialog built by the previous one. updateDayViews,
     * setClaimListener and the immersive-mode listener all read whatever dialog is stored here
     * when they run.
     */
    public static Dialog dialog = null;

    // "amount-type" per day
    private String[] rewardTable = new String[]{
            "5000-0",
            "10000-0",
            "0-1",
            "20000-0",
            "0-2",
            "40000-0",
            "0-3"
    };

    /**
     * Filled once in the constructor from the reward table and passed unchanged to
     * ClaimListener.onClaim when today's card is tapped.
     */
    long rewardAmount;
    int rewardType;

    /**
     * Recording the date first means it is stored even if building the dialog later throws.
     * Calendar.MONTH is zero-based, so January is stored as 0.
     */
    public DailyRewardDialog(Activity activity, int currentDay) {
        context = activity.getApplicationContext();
        this.activity = activity;
        this.currentDay = currentDay;
        Calendar cal = Calendar.getInstance();
        GamePreferences.setRewardDay(cal.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setRewardMonth(cal.get(Calendar.MONTH));
        GamePreferences.setRewardYear(cal.get(Calendar.YEAR));

        // Indices past the table reuse its last entry. For example, currentDay 9 reads "0-3",
        // giving amount 0 and type 3, while currentDay 1 reads "10000-0", giving amount 10000 and
        // type 0. The amount text is parsed as an int and then widened to long.
        if (currentDay >= rewardTable.length) {
            String tempReward = rewardTable[rewardTable.length - 1];
            String tempRewardArray[] = tempReward.split("-");
            rewardAmount = Integer.parseInt(tempRewardArray[0]);
            rewardType = Integer.parseInt(tempRewardArray[1]);
        } else {
            String tempReward = rewardTable[currentDay];
            String tempRewardArray[] = tempReward.split("-");
            rewardAmount = Integer.parseInt(tempRewardArray[0]);
            rewardType = Integer.parseInt(tempRewardArray[1]);
        }

        // buildDialog has to run first because it creates the static dialog that updateDayViews
        // searches. applyImmersiveMode is also called inside buildDialog, so this second call
        // installs the visibility listener again on the activity's decor view.
        buildDialog();
        updateDayViews();
        applyImmersiveMode();
    }

    /**
     * Looks up three icon views and the card layout for each of the seven days, then sets the
     * icons' visibility from currentDay and starts the wobble on today's card. All seven ids must
     * exist in the dialog layout, otherwise a lookup returns null and setVisibility throws.
     */
    private void updateDayViews() {

        ImageView tick[] = new ImageView[7];
        tick[0] = (ImageView) dialog.findViewById(ResourceIds.day1UpcomingIcon);
        tick[1] = (ImageView) dialog.findViewById(ResourceIds.day2UpcomingIcon);
        tick[2] = (ImageView) dialog.findViewById(ResourceIds.day3UpcomingIcon);
        tick[3] = (ImageView) dialog.findViewById(ResourceIds.day4UpcomingIcon);
        tick[4] = (ImageView) dialog.findViewById(ResourceIds.day5UpcomingIcon);
        tick[5] = (ImageView) dialog.findViewById(ResourceIds.day6UpcomingIcon);
        tick[6] = (ImageView) dialog.findViewById(ResourceIds.day7UpcomingIcon);

        ImageView cross[] = new ImageView[7];
        cross[0] = (ImageView) dialog.findViewById(ResourceIds.day1ClaimedIcon);
        cross[1] = (ImageView) dialog.findViewById(ResourceIds.day2ClaimedIcon);
        cross[2] = (ImageView) dialog.findViewById(ResourceIds.day3ClaimedIcon);
        cross[3] = (ImageView) dialog.findViewById(ResourceIds.day4ClaimedIcon);
        cross[4] = (ImageView) dialog.findViewById(ResourceIds.day5ClaimedIcon);
        cross[5] = (ImageView) dialog.findViewById(ResourceIds.day6ClaimedIcon);
        cross[6] = (ImageView) dialog.findViewById(ResourceIds.day7ClaimedIcon);

        ImageView claim[] = new ImageView[7];
        claim[0] = (ImageView) dialog.findViewById(ResourceIds.day1Overlay);
        claim[1] = (ImageView) dialog.findViewById(ResourceIds.day2Overlay);
        claim[2] = (ImageView) dialog.findViewById(ResourceIds.day3Overlay);
        claim[3] = (ImageView) dialog.findViewById(ResourceIds.day4Overlay);
        claim[4] = (ImageView) dialog.findViewById(ResourceIds.day5Overlay);
        claim[5] = (ImageView) dialog.findViewById(ResourceIds.day6Overlay);
        claim[6] = (ImageView) dialog.findViewById(ResourceIds.day7Overlay);

        ConstraintLayout cl[] = new ConstraintLayout[7];
        cl[0] = (ConstraintLayout) dialog.findViewById(ResourceIds.day1Card);
        cl[1] = (ConstraintLayout) dialog.findViewById(ResourceIds.day2Card);
        cl[2] = (ConstraintLayout) dialog.findViewById(ResourceIds.day3Card);
        cl[3] = (ConstraintLayout) dialog.findViewById(ResourceIds.day4Card);
        cl[4] = (ConstraintLayout) dialog.findViewById(ResourceIds.day5Card);
        cl[5] = (ConstraintLayout) dialog.findViewById(ResourceIds.day6Card);
        cl[6] = (ConstraintLayout) dialog.findViewById(ResourceIds.day7Card);

        // Example with currentDay 3: cards 0 to 2 show the claimed icon, card 3 hides all three
        // icons, and cards 4 to 6 show the upcoming icon. The overlay view is hidden only on
        // today's card; on the other cards it keeps whatever visibility the layout gives it.
        for (int i = 0; i < 7; i++) {
            if (currentDay == i) {
                tick[i].setVisibility(View.GONE);
                cross[i].setVisibility(View.GONE);
                claim[i].setVisibility(View.GONE);
            } else if (i < currentDay) {
                cross[i].setVisibility(View.VISIBLE);
                tick[i].setVisibility(View.GONE);
            } else {
                cross[i].setVisibility(View.GONE);
                tick[i].setVisibility(View.VISIBLE);
            }

            // When currentDay is 7 or more, every card first takes the past-day branch and shows
            // its claimed icon. This block then hides all icons on the last card so that it looks
            // like today's card, matching the reward chosen in the constructor.
            if (currentDay >= rewardTable.length) {
                if (i == rewardTable.length - 1) {
                    tick[i].setVisibility(View.GONE);
                    cross[i].setVisibility(View.GONE);
                    claim[i].setVisibility(View.GONE);
                }
            }
        }

        // The same clamp as in the constructor, so the card that wobbles is always the card whose
        // reward will be paid.
        if (currentDay < rewardTable.length) {
            startWobbleAnimation(cl[currentDay]);
        } else {
            startWobbleAnimation(cl[rewardTable.length - 1]);
        }
    }

    /**
     * Converts a size from design units into pixels in proportion to the screen height. The
     * multiplication comes before the integer division so that fractions are not lost early. For
     * example, if the screen height were 1080 and getAdjustedHeight returned 720, scale(50) would
     * be 50*1080/720 = 75. A result of zero from getAdjustedHeight would throw
     * ArithmeticException.
     */
    public static int scale(int value) {
        int scaled = value * GamePreferences.getScreenHeight();
        GameUtils.getInstance();
        return scaled / GameUtils.getAdjustedHeight();
    }

    /**
     * Hides the status and navigation bars on the activity's window using sticky immersive flags.
     * It lays content out behind those bars, and on API 28 and above it asks DisplayCutoutUtils to
     * set the dialog window's cutout mode to never. The listener captures decorView, but it reads
     * the static dialog each time it fires.
     */
    private void applyImmersiveMode() {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = activity.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The fullscreen bit clears when the system bars come back, for example
                        // after a swipe from the edge. Setting the same flags again hides the bars
                        // once more.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(
                                    dialog.getWindow().getAttributes(),
                                    WindowManager.LayoutParams
                                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
                        }
                    }
                });

        if (currentapiVersion >= Build.VERSION_CODES.P) {
            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(
                    dialog.getWindow().getAttributes(),
                    WindowManager.LayoutParams
                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
        }
    }

    /**
     * Rocks the given card between +2 and -2 degrees in a 1300 ms run, then repeats that run every
     * 2 s for as long as the card is attached to a window. The listener below restarts mScaleDown,
     * so that set is the one that drives the loop.
     */
    private void startWobbleAnimation(ConstraintLayout cl) {
        float rotation_width = 2f; //Number of degrees
        ObjectAnimator wiggle = ObjectAnimator.ofFloat(cl,
                View.ROTATION, 0, rotation_width, 0, -rotation_width, 0, rotation_width, 0);

        ObjectAnimator pulsex = ObjectAnimator.ofFloat(cl, View.SCALE_X, 1, 1.03f, 1, 1.03f, 1);
        ObjectAnimator pulsey = ObjectAnimator.ofFloat(cl, View.SCALE_Y, 1, 1.03f, 1, 1.03f, 1);

        // The duration set on the AnimatorSet overrides the duration of the wiggle inside it, so
        // one pass through all seven rotation keyframes takes 1300 ms.
        AnimatorSet mScaleDown = new AnimatorSet();
        mScaleDown.playTogether(wiggle);
        mScaleDown.setDuration(1300);

        AnimatorSet mPulseGroup = new AnimatorSet();

        AnimatorSet mRepeat = new AnimatorSet();
        mRepeat.playSequentially(wiggle, mScaleDown);
        mRepeat.setInterpolator(new LinearInterpolator());
        mScaleDown.addListener(new AnimatorListenerAdapter() {
            // One flag per listener, so cancelling the wobble on one card does not affect a wobble
            // started on another card.
            Boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This callback also runs after a cancel, because cancelling an AnimatorSet calls
                // onAnimationCancel before onAnimationEnd. The flag set there stops the loop from
                // restarting, as does a card no longer in a window once the dialog is gone. The
                // 2000 ms delay only applies from the second run on, so the card
                // wobbles at once for 1300 ms, then rests 2 s before each later 1300 ms wobble.
                mScaleDown.setStartDelay(2000);
                if (!cancelled && cl.getWindowToken() != null) {
                    mScaleDown.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Returns the card to its upright, unscaled state so it is not left frozen partway
                // through a tilt.
                super.onAnimationCancel(animation);
                cancelled = true;
                cl.setRotation(0f);
                cl.setScaleX(1f);
                cl.setScaleY(1f);
            }
        });
        // The first start has no delay. The 2000 ms start delay is only set inside onAnimationEnd.
        mScaleDown.start();
    }

    /**
     * Returns this so it can be chained onto the constructor. It must run after the constructor,
     * because it searches the static dialog. Only today's card gets a click listener, so tapping
     * any other card does nothing.
     */
    public DailyRewardDialog setClaimListener(ClaimListener listener) {

        ConstraintLayout cl[] = new ConstraintLayout[7];
        cl[0] = (ConstraintLayout) dialog.findViewById(ResourceIds.day1Card);
        cl[1] = (ConstraintLayout) dialog.findViewById(ResourceIds.day2Card);
        cl[2] = (ConstraintLayout) dialog.findViewById(ResourceIds.day3Card);
        cl[3] = (ConstraintLayout) dialog.findViewById(ResourceIds.day4Card);
        cl[4] = (ConstraintLayout) dialog.findViewById(ResourceIds.day5Card);
        cl[5] = (ConstraintLayout) dialog.findViewById(ResourceIds.day6Card);
        cl[6] = (ConstraintLayout) dialog.findViewById(ResourceIds.day7Card);

        // Writes the clamped value back into currentDay. Any later read of the field sees 6 (the
        // last card's index) rather than the value that was passed in.
        if (currentDay >= rewardTable.length) {
            currentDay = rewardTable.length - 1;
        }

        // Day index 6 or lower selects that card directly; any larger value was reduced to 6 just
        // above.
        cl[currentDay].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound plays before the dismiss, and the callback runs last. Code inside
                // onClaim therefore runs after the dialog is closed and still receives the values
                // parsed in the constructor.
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                dialog.dismiss();
                listener.onClaim(rewardAmount, rewardType);
            }
        });
        return this;
    }

    /**
     * Receives the reward for today's card. The meaning of the type number is left to the
     * implementer; the table only uses types 0 to 3.
     */
    public interface ClaimListener {
        void onClaim(long rewardAmount, int rewardType);
    }


    /**
     * The size is passed through scale and applied as raw pixels. COMPLEX_UNIT_PX stops Android
     * from adding its own density or font scaling on top. For example, with a 1.5 ratio,
     * styleText(30, tv) gives a 45 px text size.
     */
    public void styleText(int size, TextView tv) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DailyRewardDialog.scale(size));
        tv.setTypeface(GamePreferences.getInstance().typeface);
        tv.setAllCaps(true);
    }

    /**
     * Creates a new dialog, replacing any earlier one held in the static field, and sizes the
     * header, the day row and every card's children from scale. The dialog is not cancelable, so
     * back presses and outside taps do not close it; only the claim click dismisses it.
     */
    public void buildDialog() {
        dialog = new Dialog(activity, StyleRes.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.dailyRewardDialog);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = StyleRes.dialogAnimation;

        // The header's top margin is one tenth of its height. With scale(50) = 75, the margin is
        // 75*5/50 = 7 after integer truncation.
        int min_margin = DailyRewardDialog.scale(50);
        LinearLayout.LayoutParams r72 = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.headerLayout).getLayoutParams();
        r72.height = min_margin;
        r72.topMargin = min_margin * 5 / 50;
        ((LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.daysLayout).getLayoutParams()).bottomMargin = DailyRewardDialog.scale(5);

        // Each card's width and right margin are derived from its scaled height so the card keeps
        // a 120:131 shape. With a 1.5 ratio, scale(131) = 196, which gives width 196*120/131 = 179
        // and margin 196*5/131 = 7.
        int temp = DailyRewardDialog.scale(131);
        LinearLayout.LayoutParams r1 = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.day1Card).getLayoutParams();
        r1.height = temp;
        r1.width = temp * 120 / 131;
        r1.rightMargin = temp * 5 / 131;
        styleText(30, (TextView) dialog.findViewById(ResourceIds.day1Title));
        styleText(16, (TextView) dialog.findViewById(ResourceIds.day1Label));

        ConstraintLayout.LayoutParams imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day1RewardImage).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(70);
        imageView.width = imageView.height;
        styleText(22, (TextView) dialog.findViewById(ResourceIds.day1AmountText));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day1CoinIcon).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(20);
        imageView.width = imageView.height;

        temp = DailyRewardDialog.scale(29);
        // The upcoming icon keeps a 20:29 width-to-height ratio. The claimed icon below is square.
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day1UpcomingIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp * 20 / 29;

        temp = DailyRewardDialog.scale(70);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day1ClaimedIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp;

        temp = DailyRewardDialog.scale(131);
        r1 = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.day2Card).getLayoutParams();
        r1.height = temp;
        r1.width = temp * 120 / 131;
        r1.rightMargin = temp * 5 / 131;
        styleText(30, (TextView) dialog.findViewById(ResourceIds.day2Title));
        styleText(16, (TextView) dialog.findViewById(ResourceIds.day2Label));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day2RewardImage).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(70);
        imageView.width = imageView.height;
        styleText(22, (TextView) dialog.findViewById(ResourceIds.day2AmountText));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day2CoinIcon).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(20);
        imageView.width = imageView.height;

        temp = DailyRewardDialog.scale(29);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day2UpcomingIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp * 20 / 29;

        temp = DailyRewardDialog.scale(70);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day2ClaimedIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp;

        temp = DailyRewardDialog.scale(131);
        r1 = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.day3Card).getLayoutParams();
        r1.height = temp;
        // The third card uses 220/131 of its height as its width, making it wider than the cards
        // around it. With a height of 196 that gives 329 px.
        r1.width = temp * 220 / 131;
        r1.rightMargin = temp * 5 / 131;
        styleText(35, (TextView) dialog.findViewById(ResourceIds.day3Title));
        styleText(16, (TextView) dialog.findViewById(ResourceIds.day3Label));
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day3RewardImage).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(80);
        imageView.width = imageView.height;
        styleText(22, (TextView) dialog.findViewById(ResourceIds.day3AmountText));
        styleText(22, (TextView) dialog.findViewById(ResourceIds.day3ExtraText));
        styleText(27, (TextView) dialog.findViewById(ResourceIds.day3BonusText));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day3CoinIcon).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(20);
        imageView.width = imageView.height;

        temp = DailyRewardDialog.scale(21);
        // The extra icon keeps a 25:21 width-to-height ratio. The same numbers are used again on
        // the seventh card.
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day3ExtraIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp * 25 / 21;

        // The third card's upcoming icon is larger than on the plain cards: 44 design units high
        // with a 30:44 width-to-height ratio.
        temp = DailyRewardDialog.scale(44);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day3UpcomingIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp * 30 / 44;

        temp = DailyRewardDialog.scale(70);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day3ClaimedIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp;

        temp = DailyRewardDialog.scale(131);
        r1 = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.day4Card).getLayoutParams();
        r1.height = temp;
        r1.width = temp * 120 / 131;
        styleText(30, (TextView) dialog.findViewById(ResourceIds.day4Title));
        styleText(16, (TextView) dialog.findViewById(ResourceIds.day4Label));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day4RewardImage).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(60);
        imageView.width = imageView.height;
        styleText(22, (TextView) dialog.findViewById(ResourceIds.day4AmountText));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day4CoinIcon).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(20);
        imageView.width = imageView.height;

        temp = DailyRewardDialog.scale(29);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day4UpcomingIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp * 20 / 29;

        temp = DailyRewardDialog.scale(70);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day4ClaimedIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp;

        temp = DailyRewardDialog.scale(131);
        r1 = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.day5Card).getLayoutParams();
        r1.height = temp;
        r1.width = temp * 120 / 131;
        r1.rightMargin = temp * 5 / 131;
        styleText(30, (TextView) dialog.findViewById(ResourceIds.day5Title));
        styleText(16, (TextView) dialog.findViewById(ResourceIds.day5Label));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day5RewardImage).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(55);
        imageView.width = imageView.height;
        styleText(22, (TextView) dialog.findViewById(ResourceIds.day5ExtraText));
        styleText(22, (TextView) dialog.findViewById(ResourceIds.day5AmountText));
        styleText(25, (TextView) dialog.findViewById(ResourceIds.day5BonusText));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day5CoinIcon).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(20);
        imageView.width = imageView.height;

        // The fifth card's extra icon is 18 design units high with a 22:18 width-to-height ratio.
        temp = DailyRewardDialog.scale(18);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day5ExtraIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp * 22 / 18;

        temp = DailyRewardDialog.scale(29);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day5UpcomingIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp * 20 / 29;

        temp = DailyRewardDialog.scale(70);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day5ClaimedIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp;

        temp = DailyRewardDialog.scale(131);
        r1 = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.day6Card).getLayoutParams();
        r1.height = temp;
        r1.width = temp * 120 / 131;
        r1.rightMargin = temp * 5 / 131;
        styleText(30, (TextView) dialog.findViewById(ResourceIds.day6Title));
        styleText(16, (TextView) dialog.findViewById(ResourceIds.day6Label));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day6RewardImage).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(65);
        imageView.width = imageView.height;
        styleText(22, (TextView) dialog.findViewById(ResourceIds.day6AmountText));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day6CoinIcon).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(20);
        imageView.width = imageView.height;

        temp = DailyRewardDialog.scale(29);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day6UpcomingIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp * 20 / 29;

        temp = DailyRewardDialog.scale(70);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day6ClaimedIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp;

        temp = DailyRewardDialog.scale(131);
        r1 = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.day7Card).getLayoutParams();
        r1.height = temp;
        // The last card is the widest at 345/131 of its height. With a height of 196 that gives
        // 516 px.
        r1.width = temp * 345 / 131;
        styleText(50, (TextView) dialog.findViewById(ResourceIds.day7Title));
        styleText(20, (TextView) dialog.findViewById(ResourceIds.day7Label));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day7RewardImage).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(70);
        imageView.width = imageView.height;
        styleText(25, (TextView) dialog.findViewById(ResourceIds.day7AmountText));
        styleText(22, (TextView) dialog.findViewById(ResourceIds.day7AmountText));
        styleText(22, (TextView) dialog.findViewById(ResourceIds.day7ExtraText));
        styleText(30, (TextView) dialog.findViewById(ResourceIds.day7BonusText));

        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day7CoinIcon).getLayoutParams();
        imageView.height = DailyRewardDialog.scale(20);
        imageView.width = imageView.height;

        temp = DailyRewardDialog.scale(21);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day7ExtraIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp * 25 / 21;

        // The last card's upcoming icon is 59 design units high with a 40:59 width-to-height
        // ratio.
        temp = DailyRewardDialog.scale(59);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day7UpcomingIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp * 40 / 59;

        temp = DailyRewardDialog.scale(70);
        imageView = (ConstraintLayout.LayoutParams) dialog.findViewById(ResourceIds.day7ClaimedIcon).getLayoutParams();
        imageView.height = temp;
        imageView.width = temp;

        applyImmersiveMode();

        // Showing a dialog over an activity that is finishing fails with a window token error, so
        // in that case the dialog is built but not shown. The isShowing check skips show on a
        // dialog that is already on screen.
        if (!activity.isFinishing()) {
            if (!dialog.isShowing()) {
                // The window is made non-focusable while it is shown, so showing it does not bring
                // the system bars back. The activity's current system UI flags are then copied
                // onto the dialog's decor view. Focus is restored afterwards so that taps on the
                // cards are delivered.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // Sets popupEnter as the enter animation for the activity's pending transition;
                // the exit argument of 0 means no exit animation.
                activity.overridePendingTransition(AnimRes.popupEnter, 0);
            }
        }
    }
}

/*
 * Shows a reward of up to two amounts. The constructor builds a non-cancelable dialog, sets
 * immersive system UI, writes both amounts in shortened form and queues the entry animation, but
 * does not show the window. Callers choose which amount boxes and image appear with
 * selectBackground, size the views with layoutWide or layoutNarrow, attach the collect handler
 * with setOnCloseAction and show with showIfActive; all of these except layoutNarrow return the
 * same dialog for chaining. Tapping collect plays the exit animation, attempts to dismiss after
 * 600 ms and then runs the callback.
 */
package Popup;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StyleRes;
import app.ids.AnimRes;
import app.ids.DrawableRes;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanex.cribbage.BaseActivity;

import app.cards.GameUtils;
import app.cards.SoundManager;

import java.util.Objects;

public class RewardDialog extends Dialog {
    private final Activity activity;
    /**
     * Both amounts are formatted once by showAmounts in the constructor. Assigning these fields
     * later does not change the text unless showAmounts runs again.
     */
    long firstAmount;
    long secondAmount;

    /**
     * setContentView must run before showAmounts and playEntryAnimation, which look up views by id
     * in that layout. The dialog stays hidden until showIfActive is called.
     */
    public RewardDialog(Activity activity, long firstAmount, long secondAmount) {
        super(activity, StyleRes.popupDialog);
        requestWindowFeature(1);
        setContentView(LayoutRes.rewardDialog);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = StyleRes.rewardPopupAnimation;
        this.activity = activity;
        this.firstAmount = firstAmount;
        this.secondAmount = secondAmount;
        setupImmersiveMode();
        showAmounts();
        playEntryAnimation();
    }

    /**
     * Starts the out animations for the banner, the collect button and the glow, with the glow
     * starting 300 ms late. After 500 ms the banner and button are set invisible, so they stay
     * hidden whatever state their animations end in. This method never dismisses; setOnCloseAction
     * does that at 600 ms, after the hide.
     */
    private void playExitAnimation() {
        SoundManager.getInstance(activity).playSound(SoundManager.fifteenthSoundId);
        Animation bannerAnim = AnimationUtils.loadAnimation(activity, AnimRes.bannerOut);
        findViewById(ResourceIds.titleBanner).startAnimation(bannerAnim);
        Animation closeAnim = AnimationUtils.loadAnimation(activity, AnimRes.buttonOut);
        findViewById(ResourceIds.collectButton).startAnimation(closeAnim);
        Animation giftAnim = AnimationUtils.loadAnimation(activity, AnimRes.glowOut);
        giftAnim.setStartOffset(300);
        findViewById(ResourceIds.rewardGlow).startAnimation(giftAnim);
        // Handler() with no arguments binds to the calling thread's looper, which here is the UI
        // thread running the click or constructor.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        findViewById(ResourceIds.titleBanner).setVisibility(View.INVISIBLE);
                        findViewById(ResourceIds.collectButton).setVisibility(View.INVISIBLE);
                    }
                }, 500
        );
    }

    /**
     * Chains three stages. The banner animates in, with a sound at its start. When it ends, the
     * collect button becomes visible and slides in after a 150 ms offset. 200 ms after that end,
     * the glow appears with a second sound and starts swinging.
     */
    private void playEntryAnimation() {
        Animation bounceAnim = AnimationUtils.loadAnimation(activity, AnimRes.bannerIn);
        findViewById(ResourceIds.titleBanner).startAnimation(bounceAnim);
        bounceAnim.start();
        bounceAnim.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation upAnim = AnimationUtils.loadAnimation(activity, AnimRes.buttonIn);
                        upAnim.setStartOffset(150);
                        findViewById(ResourceIds.collectButton).setVisibility(View.VISIBLE);
                        findViewById(ResourceIds.collectButton).startAnimation(upAnim);
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        SoundManager.getInstance(activity).playSound(SoundManager.fifteenthSoundId);
                                        ImageView rewardImg = findViewById(ResourceIds.rewardGlow);
                                        rewardImg.setVisibility(View.VISIBLE);
                                        // Swings the glow between 0 and 10 degrees around its own
                                        // centre, since both pivots are 0.5 relative to itself,
                                        // with 2000 ms per pass.
                                        Animation rotateAnim = new RotateAnimation(0.0f, 10.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                        rotateAnim.setRepeatMode(2);
                                        rotateAnim.setDuration(2000);
                                        rotateAnim.setRepeatCount(-1);
                                        rewardImg.startAnimation(rotateAnim);
                                    }
                                }, 200
                        );
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        SoundManager.getInstance(activity).playSound(SoundManager.fifteenthSoundId);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                }
        );
    }

    /**
     * Sets sticky immersive flags now and installs a listener that reapplies them whenever the
     * fullscreen bit clears; on SDK 28 and later it also sets the cutout mode each time.
     * showIfActive later replaces this listener with one that copies the activity's flags.
     */
    private void setupImmersiveMode() {
        int sdk = Build.VERSION.SDK_INT;
        Window applyImmersiveMode = getWindow();
        Objects.requireNonNull(applyImmersiveMode);
        applyImmersiveMode.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            );
                            if (Build.VERSION.SDK_INT >= 28) {
                                DisplayCutoutUtils.setLayoutInDisplayCutoutMode(
                                        getWindow().getAttributes(),
                                        2
                                );
                            }
                        }
                    }
                }
        );
        if (sdk >= 28) {
            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(
                    getWindow().getAttributes(),
                    2
            );
        }
    }

    /**
     * Both texts go through GameUtils.formatShortened with true, so the two boxes shorten large
     * values the same way.
     */
    private void showAmounts() {
        ((TextView) findViewById(ResourceIds.firstAmountText)).setText(GameUtils.formatShortened(firstAmount, true));
        ((TextView) findViewById(ResourceIds.secondAmountText)).setText(GameUtils.formatShortened(secondAmount, true));
    }

    /**
     * Index 0 keeps only the right box with the first image, index 1 only the left box with the
     * second image, and any other value keeps both boxes with the double background. A single box
     * gets height getScaledSize(55) and a 200:55 width ratio (110 high gives 400 wide), and its
     * bottom margin ends as getScaledSize(3). layoutWide and layoutNarrow also set these box
     * sizes, so whichever runs last decides the final size.
     */
    public RewardDialog selectBackground(int index) {
        if (index == 0) {
            findViewById(ResourceIds.amountSection).setBackgroundResource(DrawableRes.amountSectionSingle);
            ((ImageView) findViewById(ResourceIds.rewardImage)).setImageResource(DrawableRes.rewardFirst);
            findViewById(ResourceIds.leftAmountBox).setVisibility(View.GONE);
            // Resets the remaining box's rotation to 0.
            findViewById(ResourceIds.rightAmountBox).setRotation(0.0F);
            int size = BaseActivity.getScaledSize(55);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(ResourceIds.rightAmountBox).getLayoutParams();
            params.height = size;
            params.width = (size * 200) / 55;
            params.bottomMargin = (size * 3) / 55;
            ((LinearLayout.LayoutParams) findViewById(ResourceIds.rightAmountBox).getLayoutParams()).bottomMargin = BaseActivity.getScaledSize(3);
        } else if (index == 1) {
            int size = BaseActivity.getScaledSize(55);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(ResourceIds.leftAmountBox).getLayoutParams();
            params.height = size;
            params.width = (size * 200) / 55;
            params.bottomMargin = (size * 3) / 55;
            findViewById(ResourceIds.amountSection).setBackgroundResource(DrawableRes.amountSectionSingle);
            ((ImageView) findViewById(ResourceIds.rewardImage)).setImageResource(DrawableRes.rewardSecond);
            findViewById(ResourceIds.rightAmountBox).setVisibility(View.GONE);
            findViewById(ResourceIds.leftAmountBox).setRotation(0.0F);
            ((LinearLayout.LayoutParams) findViewById(ResourceIds.leftAmountBox).getLayoutParams()).bottomMargin = BaseActivity.getScaledSize(3);
        } else {
            findViewById(ResourceIds.amountSection).setBackgroundResource(DrawableRes.amountSectionDouble);
            ((ImageView) findViewById(ResourceIds.rewardImage)).setImageResource(DrawableRes.rewardBoth);
        }
        return this;
    }

    /**
     * Shows only while the activity is not finishing and the dialog is not already up; otherwise
     * it does nothing. After show it copies the activity's system UI flags and replaces the
     * setupImmersiveMode listener with one that copies them again whenever the fullscreen bit
     * clears, holding flag 8 only around this step. It returns this in both cases so it can end a
     * chain.
     */
    public RewardDialog showIfActive() {
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(8, 8);
            show();
            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility()
            );
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        activity.getWindow().getDecorView().getSystemUiVisibility()
                                );
                            }
                        }
                    }
            );
            getWindow().clearFlags(8);
        }
        return this;
    }

    /**
     * No other method in this class sets a click listener on the collect button. Calling this
     * again replaces the earlier handler and its action.
     */
    public RewardDialog setOnCloseAction(final DismissAction action) {
        findViewById(ResourceIds.collectButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                        // setClickEnabled runs with false before the exit animation starts, and
                        // nothing in this class sets it back.
                        BaseActivity.setClickEnabled(findViewById(ResourceIds.collectButton), false);
                        playExitAnimation();
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        // The 600 ms delay leaves time for the 500 ms hide in
                                        // playExitAnimation. Dismissal is skipped if the activity
                                        // is finishing or the dialog is no longer showing, but
                                        // action.perform() runs in every case, so the action must
                                        // not assume the dialog was dismissed.
                                        if (!activity.isFinishing() && isShowing()) {
                                            dismiss();
                                        }
                                        action.perform();
                                    }
                                }, 600
                        );
                    }
                }
        );
        return this;
    }

    /**
     * Wide sizing: each height comes from BaseActivity.getScaledSize, and widths and margins come
     * from fixed ratios. Example: if getScaledSize(391) is 782, the glow is 782 high and
     * 782*450/391 = 900 wide, with integer division truncating. Returns this, unlike layoutNarrow.
     */
    public RewardDialog layoutWide() {
        int size = BaseActivity.getScaledSize(391);
        FrameLayout.LayoutParams gameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.rewardGlow).getLayoutParams();
        gameParams.height = size;
        gameParams.width = (size * 450) / 391;
        size = BaseActivity.getScaledSize(277);
        FrameLayout.LayoutParams title = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleBanner).getLayoutParams();
        title.height = size;
        title.width = (size * 300) / 277;
        size = BaseActivity.getScaledSize(61);
        FrameLayout.LayoutParams sectionsParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.amountSection).getLayoutParams();
        sectionsParams.height = size;
        sectionsParams.width = (size * 250) / 61;
        sectionsParams.topMargin = (size * 5) / 61;
        // Both amount boxes keep a 110:55 ratio, twice as wide as high. The left box gets a right
        // gap of 5/55 of its height and the right box a left gap of 8/55; neither bottom margin is
        // touched here.
        size = BaseActivity.getScaledSize(55);
        LinearLayout.LayoutParams sLeftMainParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.leftAmountBox).getLayoutParams();
        sLeftMainParams.height = size;
        sLeftMainParams.width = (size * 110) / 55;
        sLeftMainParams.rightMargin = (size * 5) / 55;
        size = BaseActivity.getScaledSize(23);
        LinearLayout.LayoutParams sLeftIconParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.leftAmountIcon).getLayoutParams();
        sLeftIconParams.width = size;
        sLeftIconParams.height = size;
        sLeftIconParams.rightMargin = (size * 2) / 23;
        BaseActivity.applyTextSize(20, (TextView) findViewById(ResourceIds.firstAmountText));
        size = BaseActivity.getScaledSize(55);
        LinearLayout.LayoutParams sRightMainParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.rightAmountBox).getLayoutParams();
        sRightMainParams.height = size;
        sRightMainParams.width = (size * 110) / 55;
        sRightMainParams.leftMargin = (size * 8) / 55;
        // The right icon is not square: a height of 38 gives a width of 38*23/19 = 46.
        size = BaseActivity.getScaledSize(19);
        LinearLayout.LayoutParams sRightIconParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.rightAmountIcon).getLayoutParams();
        sRightIconParams.height = size;
        sRightIconParams.width = (size * 23) / 19;
        sRightIconParams.rightMargin = (size * 2) / 19;
        BaseActivity.applyTextSize(20, (TextView) findViewById(ResourceIds.secondAmountText));
        size = BaseActivity.getScaledSize(91);
        FrameLayout.LayoutParams capImageParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.rewardImage).getLayoutParams();
        capImageParams.height = size;
        capImageParams.width = (size * 100) / 91;
        capImageParams.topMargin = (size * 30) / 91;
        size = BaseActivity.getScaledSize(55);
        FrameLayout.LayoutParams closeButtonParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.collectButton).getLayoutParams();
        closeButtonParams.height = size;
        closeButtonParams.width = (size * 120) / 55;
        // The button's top margin is 115/55 of its height: a height of 110 gives 230.
        closeButtonParams.topMargin = (size * 115) / 55;
        BaseActivity.applyTextSize(19, (TextView) findViewById(ResourceIds.collectButton));
        return this;
    }

    /**
     * Narrow sizing of the same views, with smaller bases and wider boxes at 180:55. It zeroes the
     * right box's left margin and gives both boxes a bottom margin of 3/55 of their height:
     * getScaledSize(55) of 110 gives boxes 360 wide with a bottom margin of 6. It returns nothing,
     * so it must be the last call in a chain or a separate statement.
     */
    public void layoutNarrow() {
        int size = BaseActivity.getScaledSize(347);
        FrameLayout.LayoutParams gameParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.rewardGlow).getLayoutParams();
        gameParams.height = size;
        gameParams.width = (size * 400) / 347;
        size = BaseActivity.getScaledSize(230);
        FrameLayout.LayoutParams title = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleBanner).getLayoutParams();
        title.height = size;
        title.width = (size * 250) / 230;
        size = BaseActivity.getScaledSize(53);
        FrameLayout.LayoutParams sectionsParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.amountSection).getLayoutParams();
        sectionsParams.height = size;
        sectionsParams.width = (size * 220) / 53;
        sectionsParams.topMargin = (size * 3) / 53;
        size = BaseActivity.getScaledSize(55);
        LinearLayout.LayoutParams sLeftMainParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.leftAmountBox).getLayoutParams();
        sLeftMainParams.height = size;
        sLeftMainParams.width = (size * 180) / 55;
        sLeftMainParams.bottomMargin = (size * 3) / 55;
        size = BaseActivity.getScaledSize(25);
        LinearLayout.LayoutParams sLeftIconParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.leftAmountIcon).getLayoutParams();
        sLeftIconParams.width = size;
        sLeftIconParams.height = size;
        sLeftIconParams.rightMargin = (size * 3) / 25;
        BaseActivity.applyTextSize(23, (TextView) findViewById(ResourceIds.firstAmountText));
        size = BaseActivity.getScaledSize(55);
        LinearLayout.LayoutParams sRightMainParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.rightAmountBox).getLayoutParams();
        sRightMainParams.height = size;
        sRightMainParams.width = (size * 180) / 55;
        sRightMainParams.leftMargin = 0;
        sRightMainParams.bottomMargin = (size * 3) / 55;
        size = BaseActivity.getScaledSize(21);
        LinearLayout.LayoutParams sRightIconParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.rightAmountIcon).getLayoutParams();
        sRightIconParams.height = size;
        sRightIconParams.width = (size * 25) / 21;
        sRightIconParams.rightMargin = (size * 2) / 21;
        BaseActivity.applyTextSize(23, (TextView) findViewById(ResourceIds.secondAmountText));
        size = BaseActivity.getScaledSize(82);
        FrameLayout.LayoutParams capImageParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.rewardImage).getLayoutParams();
        capImageParams.height = size;
        capImageParams.width = (size * 90) / 82;
        capImageParams.topMargin = (size * 25) / 82;
        size = BaseActivity.getScaledSize(55);
        FrameLayout.LayoutParams closeButtonParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.collectButton).getLayoutParams();
        closeButtonParams.height = size;
        closeButtonParams.width = (size * 120) / 55;
        // The top margin is 95/55 of the button height, against 115/55 in layoutWide: a height of
        // 110 gives 190.
        closeButtonParams.topMargin = (size * 95) / 55;
        BaseActivity.applyTextSize(19, (TextView) findViewById(ResourceIds.collectButton));
    }

    /**
     * Run by the collect handler after the 600 ms delay, once dismissal has been attempted.
     */
    public interface DismissAction {
        void perform();
    }
}

/*
 * Lets the player choose how many units of the getDiamonds() balance to trade, from 1 up to that
 * balance (0 when the balance is below 1), with minus and plus buttons, and keeps two labels in
 * step with the choice. The constructor inflates the layout, applies immersive system UI flags,
 * sizes every view from the screen dimensions, wires the buttons and then shows the window if the
 * activity is still alive. convertCount is the state the buttons share: minus, plus and
 * setConvertCount change it, and the convert button reads it when updating GamePreferences before
 * dismissing. Convert and close also share lastClickTime, so a tap on either within 800 ms of the
 * last accepted one is ignored.
 */
package Popup;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;
import app.ids.AnimRes;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;

import java.util.ArrayList;
import java.util.Objects;

import utility.GamePreferences;

/**
 * Modal dialog that trades the balance read by GamePreferences.getDiamonds() for coins at 10000
 * coins per unit, then writes both totals back to GamePreferences. It shows itself from the
 * constructor.
 */
public class CoinConvertDialog extends Dialog {

    /**
     * Number of units chosen. It stays 0 when the balance is below 1 at construction and otherwise
     * starts at 1 in setupButtons. Example: with a balance of 3, plus can raise it to 3 and minus
     * can lower it back to 1, but not to 0.
     */
    private int convertCount = 0;
    /**
     * elapsedRealtime() of the last accepted convert or close tap, starting at 0. A tap counts
     * only if at least 800 ms have passed since then: after a tap at 1000 ms, a tap at 1500 ms is
     * ignored and one at 1800 ms is accepted.
     */
    private long lastClickTime = 0;
    private Activity activity;

    /**
     * The dialog is already visible when the constructor returns, so setOnConfirmAction,
     * setOnDismissAction and setConvertCount act on a shown dialog. setContentView must come
     * before layoutViews and setupButtons because both look up views by id in that layout.
     */
    public CoinConvertDialog(Activity activity) {
        super(activity, StyleRes.popupDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.coinConvertDialog);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = StyleRes.coinPopupAnimation;
        this.activity = activity;
        setupImmersiveMode();
        layoutViews();
        setupButtons();
        // When the activity is finishing or the dialog is already up, showing is skipped, but the
        // dialog has still been laid out and wired.
        if (!activity.isFinishing() && !isShowing()) {
            // Window flag 8 is set just before show() and cleared once the system UI flags have
            // been copied, so it is held only for this first appearance.
            getWindow().setFlags(8, 8);
            show();
            // Copies the activity's current system UI flags onto the dialog's decor view so the
            // dialog matches the screen behind it.
            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility()
            );
            final View decorView = getWindow().getDecorView();
            // A view holds one such listener, so this replaces the one installed in
            // setupImmersiveMode. From now on, whenever the fullscreen bit clears, the activity's
            // flags are copied again instead of the fixed immersive set being reapplied.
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
            // Applies AnimRes.dialogEnter to the activity's pending transition and passes 0 for
            // the exit animation.
            activity.overridePendingTransition(AnimRes.dialogEnter, 0);
        }
    }

    /**
     * Hides the status and navigation bars with sticky immersive flags and lets the window lay out
     * behind them. The listener reapplies the same flags whenever the fullscreen bit is cleared,
     * for example after the bars are swiped in. On SDK 28 and later, the cutout mode is set both
     * now and on each reapply.
     */
    private void setupImmersiveMode() {
        int sdk = Build.VERSION.SDK_INT;
        Window applyImmersiveMode = getWindow();
        // Throws NullPointerException here if the dialog has no window, before any flag is
        // touched.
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
     * Sets the starting count and both labels, then installs one listener per button. The amount
     * label shows count times 10000 passed through GameUtils.formatShortened; for example, a count
     * of 3 passes 30000 to that formatter.
     */
    private void setupButtons() {
        // With a balance below 1, the count stays 0, both labels show zero, and plus never raises
        // it because 0 < 0 is false.
        if (GamePreferences.getDiamonds() >= 1) {
            convertCount = 1;
        }
        ((TextView) findViewById(ResourceIds.coinAmountText)).setText(" " + GameUtils.formatShortened(convertCount * 10000L, true) + " Coins");
        ((TextView) findViewById(ResourceIds.countText)).setText(String.valueOf(convertCount));
        findViewById(ResourceIds.minusButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Lower bound is 1. At count 1 a tap does nothing: no sound and no label
                        // change.
                        if (convertCount > 1) {
                            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                            convertCount--;
                            ((TextView) findViewById(ResourceIds.countText)).setText(String.valueOf(convertCount));
                            ((TextView) findViewById(ResourceIds.coinAmountText)).setText(" " + GameUtils.formatShortened(convertCount * 10000L, true) + " Coins");
                        }
                    }
                }
        );
        findViewById(ResourceIds.plusButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The upper bound is the balance read at tap time, so the limit follows
                        // any change to getDiamonds() while the dialog is open.
                        if (convertCount < GamePreferences.getDiamonds()) {
                            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                            convertCount++;
                            ((TextView) findViewById(ResourceIds.countText)).setText(String.valueOf(convertCount));
                            ((TextView) findViewById(ResourceIds.coinAmountText)).setText(" " + GameUtils.formatShortened(convertCount * 10000L, true) + " Coins");
                        }
                    }
                }
        );
        findViewById(ResourceIds.convertButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Debounce shared with the close button through lastClickTime. A rejected
                        // tap neither plays a sound nor touches the balances.
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 800) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                            // Only the balance is checked here, not the count. With a balance of 0
                            // or less, the banner appears and the dialog stays open.
                            if (GamePreferences.getDiamonds() <= 0) {
                                new TextBannerAnimator(activity, getWindow(), new ArrayList<String>() {{
                                    add("You do not have enough Diamonds to Convert");
                                }}, null);
                            } else {
                                // The banner uses the raw product rather than the shortened format
                                // on the labels: a count of 2 gives "20000 " followed by the
                                // StringRes.coinsConverted string.
                                new TextBannerAnimator(activity, getWindow(), new ArrayList<String>() {{
                                    add(convertCount * 10000L + " " + activity.getResources().getString(StringRes.coinsConverted));
                                }}, null);
                                // Coins are added before the balance is reduced. Example: a count
                                // of 2 adds 20000 to getChips() and subtracts 2 from
                                // getDiamonds(). The L suffix makes the multiply run in long.
                                GamePreferences.setChips(GamePreferences.getChips() + (convertCount * 10000L));
                                GamePreferences.setDiamonds(GamePreferences.getDiamonds() - convertCount);
                                // Dismissing runs the listener set through setOnDismissAction, if
                                // one was set.
                                dismiss();
                            }
                        }
                    }
                }
        );
        // Default close handler. setOnConfirmAction replaces it with one that also runs a
        // callback.
        findViewById(ResourceIds.closeButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 800) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                            dismiss();
                        }
                    }
                }
        );
    }

    /**
     * Converts a size from a reference height to the current screen: screen height times base,
     * divided by GameUtils' adjusted height, in int arithmetic that truncates. Example: a screen
     * height of 1080 and an adjusted height of 720 turn 40 into 60.
     */
    public int scaleSize(int base) {
        return ((GamePreferences.getScreenHeight() * base) / GameUtils.getInstance().getAdjustedHeight());
    }

    /**
     * Same scaling against a fixed reference width of 719: on a screen 1438 wide, 160 becomes 320.
     * Integer division rounds down.
     */
    public int scaleWidth(int base) {
        return ((GamePreferences.getScreenWidth() * base) / 719);
    }

    /**
     * Swaps the close button's handler for one that runs cb and then dismisses, still under the
     * 800 ms debounce. The convert button keeps its own handler, so cb does not run on a
     * conversion.
     */
    public CoinConvertDialog setOnConfirmAction(ActionCallback cb) {
        findViewById(ResourceIds.closeButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 800) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                            cb.onAction();
                            dismiss();
                        }
                    }
                }
        );
        return this;
    }

    /**
     * cb runs on each dismissal, whether from convert, close or the confirm handler. A later call
     * replaces the earlier listener.
     */
    public CoinConvertDialog setOnDismissAction(final ActionCallback cb) {
        setOnDismissListener(
                new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cb.onAction();
                    }
                }
        );
        return this;
    }

    /**
     * Each view's height comes from one scaleSize value, and its width and margins come from fixed
     * ratios, so proportions hold across screens. Example for the panel: if scaleSize(246) is 492,
     * the width is 492*400/246 = 800 and each margin is 492*10/246 = 20.
     */
    void layoutViews() {
        FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.panel).getLayoutParams();
        int baseHeight = scaleSize(246);
        bgParams.height = baseHeight;
        bgParams.width = (baseHeight * 400) / 246;
        bgParams.setMargins((baseHeight * 10) / 246, (baseHeight * 10) / 246, (baseHeight * 10) / 246, (baseHeight * 10) / 246);

        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleText).getLayoutParams();
        titleParams.topMargin = scaleSize(11);
        styleText((TextView) findViewById(ResourceIds.titleText), 23);

        int closeBtnSize = scaleSize(40);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
        closeParams.height = closeBtnSize;
        closeParams.width = closeBtnSize;

        int diamondSize = scaleSize(135);
        FrameLayout.LayoutParams diamondParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.diamondFrame).getLayoutParams();
        diamondParams.height = diamondSize;
        diamondParams.width = (diamondSize * 320) / 135;
        diamondParams.bottomMargin = (diamondSize * 8) / 135;

        LinearLayout.LayoutParams retainedParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.diamondBalance).getLayoutParams();
        retainedParams.rightMargin = retainedParams.leftMargin = scaleSize(4);
        retainedParams.topMargin = scaleSize(6);
        findViewById(ResourceIds.diamondBalance).setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams reatinedIconParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.diamondIcon).getLayoutParams();
        int iconSize = scaleSize(18);
        reatinedIconParams.width = iconSize;
        reatinedIconParams.height = iconSize;
        // The top margin is 1/18 of the icon size: 18 gives 1 and 36 gives 2, and an icon under 18
        // pixels gets 0.
        reatinedIconParams.topMargin = iconSize / 18;

        styleText((TextView) findViewById(ResourceIds.balanceText), 20);
        styleText((TextView) findViewById(ResourceIds.coinAmountText), 20);

        ((LinearLayout.LayoutParams) findViewById(ResourceIds.amountContainer).getLayoutParams()).width = (int) (scaleWidth(160));

        // Height is scaleSize(27), width keeps a 120:27 ratio and the top margin is 2/27: a height
        // of 54 gives a width of 240 and a margin of 4. The side padding uses scaleWidth, so it
        // follows screen width while the box follows height.
        FrameLayout.LayoutParams conContainerParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.countContainer).getLayoutParams();
        int conContainerHeight = scaleSize(27);
        conContainerParams.height = conContainerHeight;
        conContainerParams.width = (conContainerHeight * 120) / 27;
        conContainerParams.topMargin = (conContainerHeight * 2) / 27;
        findViewById(ResourceIds.countContainer).setPadding(scaleWidth(12), 0, scaleWidth(12), 0);

        LinearLayout.LayoutParams conIconParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.countIcon).getLayoutParams();
        int conIconSize = scaleSize(17);
        conIconParams.height = conIconSize;
        conIconParams.width = conIconSize;
        conIconParams.topMargin = conIconSize / 17;
        conIconParams.rightMargin = (conIconSize * 3) / 17;

        styleText((TextView) findViewById(ResourceIds.countText), 19);

        FrameLayout.LayoutParams upParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.minusButton).getLayoutParams();
        // Minus and plus are both squares of scaleSize(40).
        upParams.width = upParams.height = scaleSize(40);
        FrameLayout.LayoutParams downParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.plusButton).getLayoutParams();
        downParams.width = downParams.height = scaleSize(40);

        styleText((TextView) findViewById(ResourceIds.hintText), 13);

        TextView confirmBtn = (TextView) findViewById(ResourceIds.convertButton);
        FrameLayout.LayoutParams confirmParams = (FrameLayout.LayoutParams) confirmBtn.getLayoutParams();
        int confirmHeight = scaleSize(46);
        confirmParams.height = confirmHeight;
        confirmParams.width = (confirmHeight * 100) / 46;
        confirmParams.bottomMargin = (confirmHeight * 13) / 46;
        styleText(confirmBtn, 16);
    }

    /**
     * Sets the count without checking it against the balance or the lower bound of 1. The plus and
     * minus limits then apply from the new value.
     */
    public CoinConvertDialog setConvertCount(int count) {
        convertCount = count;
        ((TextView) findViewById(ResourceIds.countText)).setText(String.valueOf(convertCount));
        ((TextView) findViewById(ResourceIds.coinAmountText)).setText(" " + GameUtils.formatShortened(convertCount * 10000L, true) + " Coins.");
        return this;
    }

    /**
     * Applies size, typeface and capitals together to each label that layoutViews styles. The size
     * comes from scaleSize, so text grows with screen height like the views around it.
     */
    public void styleText(TextView textView, int baseSize) {
        textView.setTextSize(0, (float) scaleSize(baseSize));
        textView.setTypeface(GamePreferences.getInstance().typeface);
        textView.setAllCaps(true);
    }
}

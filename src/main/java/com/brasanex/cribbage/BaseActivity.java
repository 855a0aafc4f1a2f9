package com.brasanex.cribbage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import GarraLix.AdResultCallback;
import app.cards.GameUtils;
import app.cards.SoundManager;
import theme.AlertTheme;
import utility.GamePreferences;

/**
 * Base of the game's screens: scaling of design units to pixels, text styling, sounds and the
 * rewarded-ad offer that every screen shows the same way.
 */
public class BaseActivity extends Activity {

    public long lastClickTime;
    public boolean isPlaying;
    protected Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * Design units to pixels: screen width over GameUtils' adjusted height, multiplied first so
     * integer division keeps precision.
     */
    public static int scaledSize(int size) {
        return GamePreferences.getScreenHeight() * size / GameUtils.getAdjustedHeight();
    }

    public static int scaleSize(int size) { return scaledSize(size); }

    public static int getScaledSize(int size) { return scaledSize(size); }

    public static int scale(int size) { return scaledSize(size); }

    public int scaleHeight(int size) { return scaledSize(size); }

    public int scalePadding(int size) { return scaledSize(size); }

    /** Horizontal design units to pixels: screen height (the long side) over 719. */
    public int scaleWidth(int size) {
        return GamePreferences.getScreenWidth() * size / 719;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Scaled pixel text size, the game font and capitals, as GameUtils.applyTextStyle does. */
    public static void applyTextSize(int size, TextView textView) {
        GameUtils.getInstance().applyTextStyle(size, textView);
    }

    public static void scaleTextSize(int size, TextView textView) { applyTextSize(size, textView); }

    public static void setScaledTextSize(int size, TextView textView) { applyTextSize(size, textView); }

    public void setTextSize(int size, TextView textView) { applyTextSize(size, textView); }

    public static void setViewEnabled(View view, boolean enabled) {
        GameUtils.setEnabledRecursive(view, enabled);
    }

    public static void setClickEnabled(View view, boolean enabled) { setViewEnabled(view, enabled); }

    public static void setViewLocked(View view, boolean locked) { setViewEnabled(view, !locked); }

    /** Home's fl_overlay: false locks the menu while a routed screen opens, true frees it again. */
    public static void setOverlayVisible(View view, boolean enabled) { setViewEnabled(view, enabled); }

    public void playSound(int soundId) {
        getSoundManager().playSound(soundId);
    }

    public SoundManager getSoundManager() {
        return SoundManager.getInstance(this);
    }

    /** True while a full-screen ad or the review flow covers the app. */
    public boolean shouldSkipResume() {
        return GameUtils.isPaused;
    }

    /** Renders a floating score label such as "+500" in the game font. */
    public Bitmap textToBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(scaledSize(30));
        paint.setColor(Color.YELLOW);
        paint.setTypeface(GamePreferences.getInstance().typeface);
        float baseline = -paint.ascent();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))),
                Math.max(1, (int) Math.ceil(baseline + paint.descent())), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, baseline, paint);
        return bitmap;
    }

    public Bitmap createTextBitmap(String text) { return textToBitmap(text); }

    /**
     * Offers a rewarded video. Watching runs GamePreferences.adManager.showRewardedAd, which calls
     * onClicked when the reward is earned; declining calls onDismissed.
     */
    public static void showWatchAdDialog(Activity activity, String title, String message, AdResultCallback callback) {
        showAdOffer(activity, title, message, activity.getString(android.R.string.ok), callback);
    }

    public static void showRewardedAdDialog(Activity activity, String title, String message, AdResultCallback callback) { showWatchAdDialog(activity, title, message, callback); }

    public static void showVideoAdDialog(Activity activity, String title, String message, AdResultCallback callback) { showWatchAdDialog(activity, title, message, callback); }

    public static void showRewardedAd(Activity activity, String title, String message, AdResultCallback callback) { showWatchAdDialog(activity, title, message, callback); }

    /** The same offer with a message and a label for the watch button, without a title. */
    public static void showRewardDialog(Activity activity, String message, String button, AdResultCallback callback) {
        showAdOffer(activity, null, message, button, callback);
    }

    private static void showAdOffer(Activity activity, String title, String message, String button, final AdResultCallback callback) {
        new AlertDialog.Builder(new ContextThemeWrapper(activity, AlertTheme.dialog))
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> GamePreferences.adManager.showRewardedAd(callback))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onDismissed())
                .show();
    }
}

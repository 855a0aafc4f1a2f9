/*
 * Shows one text banner for each string in the list passed at construction, and constructing the
 * object starts the display. For each message it finds the window's content view and inflates a
 * fresh banner layout. It then posts a BannerRunnable to the UI thread with the list index, which
 * the runnable turns into the banner's start delay.
 */
package app.cards;

import app.ids.LayoutRes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import utility.GamePreferences;

public class TextBannerAnimator {
    protected Activity activity;
    protected Window window;
    protected ArrayList messages;

    public TextBannerAnimator(Activity activity, ArrayList message, TimerCallback callback) {
        this(activity, null, message, callback);
    }

    public TextBannerAnimator(Activity activity, Window window, ArrayList message, TimerCallback callback) {
        this.activity = activity;
        this.window = window;
        messages = message;
        showMessages(callback);
    }

    /**
     * Uses the same height-proportional integer scaling as DualTextBannerAnimator.scale: screen
     * height * value / adjusted height.
     */
    public static int scale(int value) {
        int scaled = GamePreferences.getScreenHeight() * value;
        GameUtils.getInstance();
        return scaled / GameUtils.getAdjustedHeight();
    }

    private void showMessages(final TimerCallback callback) {
        for (int i = 0; i < messages.size(); i++) {
            String message = (String) messages.get(i);
            ViewGroup container;
            // When a window was given, its content view is the container in place of the
            // activity's own.
            if (window != null) {
                container = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
            } else {
                container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
            ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(activity).inflate(LayoutRes.text_banner, null, false);

            activity.runOnUiThread(new BannerRunnable(this, container, layout, message, i, callback));

        }
    }
}

/*
 * Shows a series of two-part banners, one for each string in the list given at construction.
 * Constructing the object starts the display. Each message of the form tag-text whose tag is a or
 * q has its tag replaced by a localized label. A DualBannerRunnable is then posted to the UI
 * thread for it, with a delay based on its list index.
 */
package app.cards;

import app.ids.LayoutRes;
import app.ids.StringRes;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import utility.GamePreferences;

public class DualTextBannerAnimator {
    protected Activity activity;
    protected Window window;
    protected ArrayList messages;

    public DualTextBannerAnimator(Activity activity, ArrayList message, TimerCallback callback) {
        this(activity, null, message, callback);
    }

    public DualTextBannerAnimator(Activity activity, Window window, ArrayList message, TimerCallback callback) {
        this.activity = activity;
        this.window = window;
        messages = message;
        showMessages(callback);
    }

    /**
     * Scales a size by screen height: screen height * value / GameUtils.getAdjustedHeight().
     * Multiplying first limits integer truncation; for example, 1080*84/540 = 168.
     */
    public static int scale(int value) {
        int scaled = GamePreferences.getScreenHeight() * value;
        GameUtils.getInstance();
        return scaled / GameUtils.getAdjustedHeight();
    }

    private void showMessages(final TimerCallback callback) {
        Typeface typeface = GamePreferences.getInstance().typeface;

        for (int i = 0; i < messages.size(); i++) {
            String message = (String) messages.get(i);
            // Splits on every hyphen, but only parts[0] and parts[1] are shown, so text after a
            // second hyphen is dropped. A message with no hyphen leaves parts[1] missing when the
            // runnable reads it.
            String[] split = message.split("-");

            if (split[0].contentEquals("a")) {
                split[0] = activity.getResources().getString(StringRes.banner_label_a);
            } else if (split[0].contentEquals("q")) {
                split[0] = activity.getResources().getString(StringRes.banner_label_q);
            } else {
                // Messages with other tags are skipped, but i still counts them. The next shown
                // banner's 4000 ms-per-index delay therefore keeps a gap where the skipped one
                // would have been.
                continue;
            }
            ViewGroup container;
            if (window != null) {
                container = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
            } else {
                container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
            // Inflated without a parent so the runnable can attach it to the container itself.
            ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(activity).inflate(LayoutRes.dual_text_banner, null, false);

            activity.runOnUiThread(new DualBannerRunnable(this, container, layout, split, typeface, i, callback));

        }
    }
}

/*
 * Builds and starts the fade-in and fade-out of one text banner on the UI thread. It attaches the
 * pre-inflated layout to the container, styles the banner's text view and animates the layout's
 * alpha. BannerAnimatorListener later reads these fields to remove the layout and fire the
 * callback.
 */
package app.cards;

import app.ids.ResourceIds;

import android.animation.ObjectAnimator;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

class BannerRunnable implements Runnable {

    final TextBannerAnimator outer;
    final ViewGroup container;
    final ConstraintLayout layout;
    final String message;
    final int index;
    final TimerCallback callback;

    BannerRunnable(TextBannerAnimator textBannerAnimator, ViewGroup container, ConstraintLayout layout, String message, int index, TimerCallback callback) {
        this.outer = textBannerAnimator;
        this.container = container;
        this.layout = layout;
        this.message = message;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.d("TAG", "run: IN");

        container.addView(layout);

        TextView textView = (TextView) layout.findViewById(ResourceIds.banner_text);

        // Padding goes through TextBannerAnimator.scale, so it grows in proportion to screen
        // height.
        textView.setPadding(TextBannerAnimator.scale(8), TextBannerAnimator.scale(3), TextBannerAnimator.scale(8), TextBannerAnimator.scale(3));

        textView.setText(message);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        textView.setAllCaps(true);

        // Seven evenly spaced keyframes over 3000 ms give six steps of 500 ms each. The banner
        // fades in from 0 to 500 ms, stays opaque, and fades out from 2500 to 3000 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout, View.ALPHA, 0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f);

        objectAnimator.setDuration(3000);

        // Staggers banners by list position so they play one after another. For example, index 0
        // starts at once and index 2 starts after 6000 ms.
        objectAnimator.setStartDelay(index * 3000);

        Log.d("TAG", "run: " + message);
        objectAnimator.addListener(new BannerAnimatorListener(this));
        objectAnimator.start();
    }
}

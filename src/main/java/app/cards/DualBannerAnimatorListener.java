/*
 * Cleans up one two-line banner when its slide animation ends, by hiding the layout, removing it
 * from the container and calling the callback. The callback is not null-checked here, so a null
 * callback throws after removal and ends up in the catch, which logs parts[1].
 */
package app.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

class DualBannerAnimatorListener extends AnimatorListenerAdapter {
    private final DualBannerRunnable runnable;

    DualBannerAnimatorListener(DualBannerRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        try {
            runnable.layout.setVisibility(View.INVISIBLE);
            runnable.container.removeView(runnable.layout);
            runnable.callback.onStart();
        } catch (Exception e) {
            Log.d("TAG", "run: " + runnable.parts[1]);
            e.printStackTrace();
        }

    }
}

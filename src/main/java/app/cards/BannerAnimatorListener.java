/*
 * Cleans up one single-text banner once its fade animation finishes. It hides the banner layout,
 * detaches it from its container, and then calls the shared callback if one was given.
 */
package app.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

class BannerAnimatorListener extends AnimatorListenerAdapter {

    private final BannerRunnable runnable;

    BannerAnimatorListener(BannerRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // An exception here is logged with the banner's message and printed, but not rethrown out
        // of the animator.
        try {
            runnable.layout.setVisibility(View.INVISIBLE);
            runnable.container.removeView(runnable.layout);
            if (runnable.callback != null)
                runnable.callback.onStart();
        } catch (Exception e) {
            Log.d("TAG", "run: " + runnable.message);
            e.printStackTrace();
        }

    }
}

/*
 * Wraps a LottieAnimationView so it can be made visible and play a named animation in an endless
 * restart loop, or be cancelled.
 */
package app.cards;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.airbnb.lottie.LottieAnimationView;

public class LottieAnimationHelper {
    private LottieAnimationView animationView;
    private Activity activity;

    public LottieAnimationHelper(Activity context, LottieAnimationView animationView) {
        this.animationView = animationView;
        activity = context;
    }

    public void playAnimation(String fileName, String rootFolder) {
        animationView.setVisibility(View.VISIBLE);
        animationView.setAnimation(fileName);
        // An empty rootFolder skips setting an image assets folder.
        if (!rootFolder.equals(""))
            animationView.setImageAssetsFolder(rootFolder);
        animationView.setRepeatCount(Animation.INFINITE);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        animationView.playAnimation();
    }

    public void stopAnimation() {
        // Cancels playback but leaves the view visible.
        animationView.cancelAnimation();
    }

}

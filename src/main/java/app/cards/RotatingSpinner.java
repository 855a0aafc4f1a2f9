/*
 * Drives a caller-supplied ImageView as a busy indicator: the constructor puts the spinner
 * drawable in it, hides it and builds an endless rotation animator; start shows the view and runs
 * the animator, and stop hides it and cancels it.
 */
package app.cards;

import android.animation.ObjectAnimator;
import app.ids.DrawableRes;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotatingSpinner {

    private Context context;
    private ImageView spinnerView;
    private ObjectAnimator animator;
    private ImageView imageView;

    public RotatingSpinner(Activity activity, ImageView imageView) {
        context = activity.getApplicationContext();

        this.imageView = imageView;
        init();
    }

    private void init() {
        ImageView spinnerView = new ImageView(context);
        this.spinnerView = imageView;

        this.spinnerView.setImageResource(DrawableRes.spinner);
        this.spinnerView.setVisibility(View.GONE);

        // Goes from 360 to 0 degrees, one full counter-clockwise turn every 5000 ms at even speed;
        // RESTART jumps each cycle back to 360, which looks seamless since it equals 0.
        animator = ObjectAnimator.ofFloat(this.spinnerView, View.ROTATION, 360f, 0f);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void stop() {
        spinnerView.setVisibility(View.GONE);
        animator.cancel();
    }

    public void start() {
        spinnerView.setVisibility(View.VISIBLE);
        animator.start();
    }

}

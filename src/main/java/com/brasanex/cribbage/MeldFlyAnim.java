/*
 * Flies the meld panel away: over 500 ms it shrinks to nothing, fades out and moves to the stored
 * target, all at a linear rate. The sound plays just before the set starts. RemoveViewListener
 * then updates the score display and removes the panel.
 */
package com.brasanex.cribbage;

import app.cards.SoundManager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

class MeldFlyAnim implements Runnable {
    final MeldAnimEnd meldAnimEnd;

    MeldFlyAnim(MeldAnimEnd meldAnimEnd) {
        this.meldAnimEnd = meldAnimEnd;
    }

    @Override
    public void run() {
        Log.d(PlayingActivity1.logTag, "onAnimationEnd: ShowMeldAnim2");
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(this.meldAnimEnd.layout, View.SCALE_X, new float[]{1.0f, 0.0f});
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(this.meldAnimEnd.layout, View.SCALE_Y, new float[]{1.0f, 0.0f});
        // A single value makes ofFloat animate from the layout's current Y to positions[1]; X does
        // the same toward positions[0].
        ObjectAnimator yAxisAnimation = ObjectAnimator.ofFloat(this.meldAnimEnd.layout, View.Y, new float[]{this.meldAnimEnd.positions[1]});
        ObjectAnimator xAxisAnimation = ObjectAnimator.ofFloat(this.meldAnimEnd.layout, View.X, new float[]{this.meldAnimEnd.positions[0]});
        ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(this.meldAnimEnd.layout, View.ALPHA, new float[]{1.0f, 0.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{scaleXAnimation, scaleYAnimation, fadeOutAnimation, xAxisAnimation, yAxisAnimation});
        // The set's duration applies to each of the five child animations, so all of them finish
        // together.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new LinearInterpolator());
        // Its start hook schedules the score pulse 250 ms in; its end hook detaches the panel and
        // runs the meld callback.
        animatorSet.addListener(new RemoveViewListener(this));
        this.meldAnimEnd.activity.playSound(SoundManager.tenthSoundId);
        animatorSet.start();
    }
}

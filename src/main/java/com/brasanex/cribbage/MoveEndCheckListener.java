package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the second peg animation, waits 200 ms on delayedScheduler before checking whether the peg
 * reached its target.
 */
class MoveEndCheckListener extends AnimatorListenerAdapter {
    final MoveAnimationListener moveAnimationListener;

    MoveEndCheckListener(MoveAnimationListener moveAnimationListener) {
        this.moveAnimationListener = moveAnimationListener;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.moveAnimationListener.activity.delayedScheduler != null) {
            this.moveAnimationListener.activity.delayedScheduler.schedule(new MoveCountCheckRunnable(this), 200);
        }
    }
}

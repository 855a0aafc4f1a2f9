package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the second peg animation, waits 200 ms on delayScheduler before checking whether the peg
 * reached its target.
 */
class MoveEndCheckListener extends AnimatorListenerAdapter {
    final MoveAnimationListener moveAnimationListener;

    MoveEndCheckListener(MoveAnimationListener moveAnimationListener) {
        this.moveAnimationListener = moveAnimationListener;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.moveAnimationListener.activity.delayScheduler != null) {
            this.moveAnimationListener.activity.delayScheduler.schedule(new MoveCountCheckRunnable(this), 200);
        }
    }
}

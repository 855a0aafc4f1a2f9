/*
 * Second step of a chip animation, run 2000 ms after it starts. It hides the view with GONE (8)
 * and removes it from its parent. It then either schedules a DelayedRefreshRunnable 200 ms later
 * or fires the callback, never both. If removeView throws, for example because the view has no
 * parent, the exception is printed and neither continuation runs.
 */
package com.brasanex.cribbage;

import android.view.ViewGroup;

class CardViewRemover implements Runnable {
    final CardAnimationRunnable cardAnimationRunnable;

    CardViewRemover(CardAnimationRunnable cardAnimationRunnable) {
        this.cardAnimationRunnable = cardAnimationRunnable;
    }

    public void run() {
        this.cardAnimationRunnable.imageView.setVisibility(8);
        ViewGroup animationcardView = (ViewGroup) this.cardAnimationRunnable.imageView.getParent();
        try {
            animationcardView.removeView(this.cardAnimationRunnable.imageView);
            if (this.cardAnimationRunnable.delayedRefresh) {
                if (this.cardAnimationRunnable.activity.delayScheduler != null) {
                    this.cardAnimationRunnable.activity.delayScheduler.schedule(new DelayedRefreshRunnable(this), 200);
                }
            } else if (this.cardAnimationRunnable.callback != null) {
                this.cardAnimationRunnable.callback.onStart();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}

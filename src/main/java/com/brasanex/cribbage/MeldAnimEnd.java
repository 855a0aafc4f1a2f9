/*
 * Listens to the animation that shows a meld score panel. When that animation ends, it waits 2000
 * ms and then runs MeldFlyAnim, which shrinks the panel toward a target point.
 */
package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.FrameLayout;

import app.cards.TimerCallback;

class MeldAnimEnd extends AnimatorListenerAdapter {
    final PlayingActivity1 activity;
    /**
     * Run by RemoveViewListener once the panel has been taken off screen.
     */
    final TimerCallback callback;
    final FrameLayout layout;
    final int playerIndex;
    /**
     * Target point for the panel's fly-out: index 0 is X and index 1 is Y.
     */
    final int[] positions;

    MeldAnimEnd(PlayingActivity1 playingActivity, FrameLayout frameLayout, int[] iArr, TimerCallback timerCallback, int i) {
        this.activity = playingActivity;
        this.layout = frameLayout;
        this.positions = iArr;
        this.callback = timerCallback;
        this.playerIndex = i;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.activity.delayScheduler != null) {
            // Without a delayScheduler nothing further is scheduled, so the fly-out and callback
            // are not reached through this path.
            this.activity.delayScheduler.runDelayed(new MeldFlyAnim(this), 2000);
        }
    }
}

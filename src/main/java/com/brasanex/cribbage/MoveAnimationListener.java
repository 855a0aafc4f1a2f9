/*
 * Chains two peg animations. When the first ends, it plays the peg-move sound and starts
 * moveAnimator. A MoveEndCheckListener then waits for the second animation's end, and moveNumber,
 * the target peg index plus one, is what MoveCountCheckRunnable later checks against.
 */
package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import BrivoZa.PegImageView;

import app.cards.SoundManager;
import app.cards.TimerCallback;

class MoveAnimationListener extends AnimatorListenerAdapter {
    final TimerCallback callback;
    final PegImageView pegView;
    final ObjectAnimator moveAnimator;
    final int moveNumber;
    final PlayingActivity1 activity;

    MoveAnimationListener(PlayingActivity1 playingActivity1, ObjectAnimator objectAnimator, int i, PegImageView pegImageView, TimerCallback timerCallback) {
        this.activity = playingActivity1;
        this.moveAnimator = objectAnimator;
        this.moveNumber = i;
        this.pegView = pegImageView;
        this.callback = timerCallback;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.playSound(SoundManager.PEG_MOVE);
        this.moveAnimator.start();
        // The listener is added after start, which still delivers onAnimationEnd; only the start
        // event is missed, and MoveEndCheckListener does not use it.
        this.moveAnimator.addListener(new MoveEndCheckListener(this));
    }
}

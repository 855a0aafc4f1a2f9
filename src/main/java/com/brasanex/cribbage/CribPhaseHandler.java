package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

/**
 * Watches the crib cards moving to the crib. When the last one lands, the crib is folded away once
 * every seat has thrown its two cards; otherwise the next seat's crib turn starts.
 */
class CribPhaseHandler extends AnimatorListenerAdapter {
    final PlayingActivity1 activity;
    final ArrayList cribCards;
    final int index;
    final int playerIndex;

    CribPhaseHandler(PlayingActivity1 playingActivity, int i, ArrayList cards, int seat) {
        this.activity = playingActivity;
        this.index = i;
        this.cribCards = cards;
        this.playerIndex = seat;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.index != this.cribCards.size() - 1 || this.activity.delayScheduler == null) {
            return;
        }
        // The human's crib turn is over, so the hand no longer takes crib picks.
        if (this.playerIndex == PlayingActivity1.humanIndex) {
            this.activity.setHandInteractive(3);
        }
        if (this.cribCards.size() == 2 * this.activity.playerCount) {
            this.activity.delayScheduler.schedule(new DeferredUpdateRunnable(this), 500);
        } else {
            this.activity.delayScheduler.schedule(new DeferredMoveRunnable(this), 500);
        }
    }
}

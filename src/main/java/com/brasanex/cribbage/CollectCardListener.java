package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.cards.CardView;
import app.cards.TimerCallback;

/**
 * Watches one pile card sliding into the played pile. When the last one lands, the turn's finish
 * step runs and the played card is counted and scored.
 */
class CollectCardListener extends AnimatorListenerAdapter {
    final PlayingActivity1 activity;
    final TimerCallback callback;
    final int index;
    final CardView playedCard;
    final int seatIndex;

    CollectCardListener(PlayingActivity1 playingActivity, int seat, CardView pileCard, CardView card, TimerCallback timerCallback, int i) {
        this.activity = playingActivity;
        this.seatIndex = seat;
        this.playedCard = card;
        this.callback = timerCallback;
        this.index = i;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.index == this.activity.discardedCards.size() - 1) {
            this.callback.onFinish();
            this.activity.scoreDiscardedCard(this.callback, this.playedCard, this.seatIndex);
        }
    }
}

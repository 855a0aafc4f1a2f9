/*
 * Decides what follows a card collection, using the DelayedPhaseRunnable's state. onStart either
 * shows a Go or last-card banner, whose callback continues the chain, or sends the select message
 * to a player. onFinish plays the collect sound and animates the hand of playerIndex with 300.
 */
package com.brasanex.cribbage;

import BrivoZa.ScoringEvent;

import app.cards.SoundManager;
import app.cards.TimerCallback;

class PhaseEndCallback extends TimerCallback {
    final DelayedPhaseRunnable delayedPhaseRunnable;

    PhaseEndCallback(DelayedPhaseRunnable delayedPhaseRunnable) {
        this.delayedPhaseRunnable = delayedPhaseRunnable;
    }

    public void onStart() {
        super.onStart();
        if (!this.delayedPhaseRunnable.isGo) {
            // Only the human and computer seats are checked; when both hands are empty, the player
            // who just played gets the last-card point.
            if ((this.delayedPhaseRunnable.activity.players.get(Integer.valueOf(PlayingActivity1.humanIndex))).getCards().size() == 0 && (this.delayedPhaseRunnable.activity.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getCards().size() == 0) {
                this.delayedPhaseRunnable.activity.showScoreBanner(this.delayedPhaseRunnable.playerIndex, ScoringEvent.LastCard.getPoint(), "Last Card", "+1 pts!", new LastCardAnimEnd(this));
            } else if (this.delayedPhaseRunnable.selectCurrent) {
                this.delayedPhaseRunnable.activity.sendSelectMessage(this.delayedPhaseRunnable.playerIndex);
            } else {
                this.delayedPhaseRunnable.activity.sendSelectMessage(this.delayedPhaseRunnable.activity.getNextPlayerIndex(this.delayedPhaseRunnable.playerIndex));
            }
        } else if (this.delayedPhaseRunnable.isGo) {
            // A Go always shows its banner first; whether the last-card point follows is decided
            // later, in ScoreLastCardOrGo.
            this.delayedPhaseRunnable.activity.showScoreBanner(this.delayedPhaseRunnable.playerIndex, ScoringEvent.Go.getPoint(), "Point For GO", "+1 pts!", new GoAnimEnd(this));
        }
    }

    public void onFinish() {
        super.onFinish();
        this.delayedPhaseRunnable.activity.playSound(SoundManager.CARD_COLLECT);
        this.delayedPhaseRunnable.activity.animatePlayerHand(300, this.delayedPhaseRunnable.playerIndex);
    }
}

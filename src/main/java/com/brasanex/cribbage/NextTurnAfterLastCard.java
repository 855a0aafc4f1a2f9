/*
 * Ends the last-card path by starting the next play with the player after the dealer, passing true
 * to playNextTurn. It reaches the activity through LastCardAnimEnd, PhaseEndCallback and
 * DelayedPhaseRunnable.
 */
package com.brasanex.cribbage;

import app.cards.TimerCallback;

class NextTurnAfterLastCard extends TimerCallback {
    final LastCardAnimEnd lastCardAnimEnd;

    NextTurnAfterLastCard(LastCardAnimEnd lastCardAnimEnd) {
        this.lastCardAnimEnd = lastCardAnimEnd;
    }

    public void onStart() {
        super.onStart();
        this.lastCardAnimEnd.phaseEndCallback.delayedPhaseRunnable.activity.playNextTurn(this.lastCardAnimEnd.phaseEndCallback.delayedPhaseRunnable.activity.getNextPlayerIndex(this.lastCardAnimEnd.phaseEndCallback.delayedPhaseRunnable.activity.dealerIndex), true);
    }
}

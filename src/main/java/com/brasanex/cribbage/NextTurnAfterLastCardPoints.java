/*
 * Ends the Go path's last-card branch with the same call as NextTurnAfterLastCard: play resumes
 * with the player after the dealer and true is passed. It reaches the activity through four links,
 * via ScoreLastCardOrGo and GoAnimEnd.
 */
package com.brasanex.cribbage;

import app.cards.TimerCallback;

class NextTurnAfterLastCardPoints extends TimerCallback {
    final LastCardPointsEnd lastCardPointsEnd;

    NextTurnAfterLastCardPoints(LastCardPointsEnd lastCardPointsEnd) {
        this.lastCardPointsEnd = lastCardPointsEnd;
    }

    public void onStart() {
        super.onStart();
        this.lastCardPointsEnd.scoreLastCardOrGo.goAnimEnd.phaseEndCallback.delayedPhaseRunnable.activity.playNextTurn(this.lastCardPointsEnd.scoreLastCardOrGo.goAnimEnd.phaseEndCallback.delayedPhaseRunnable.activity.getNextPlayerIndex(this.lastCardPointsEnd.scoreLastCardOrGo.goAnimEnd.phaseEndCallback.delayedPhaseRunnable.activity.dealerIndex), true);
    }
}

/*
 * Begins the end of a pegging step by collecting cards for playerIndex. The PhaseEndCallback it
 * passes later reads isGo and selectCurrent from this object to decide what comes next.
 */
package com.brasanex.cribbage;

import app.cards.CardView;

class DelayedPhaseRunnable implements Runnable {
    final PlayingActivity1 activity;
    final CardView cardView;
    final boolean isGo;
    final int playerIndex;
    final boolean selectCurrent;

    /**
     * Arguments map in order: i to playerIndex, z to isGo, z2 to selectCurrent.
     */
    DelayedPhaseRunnable(PlayingActivity1 playingActivity1, int i, boolean z, boolean z2, CardView cardView) {
        this.activity = playingActivity1;
        this.playerIndex = i;
        this.isGo = z;
        this.selectCurrent = z2;
        this.cardView = cardView;
    }

    public void run() {
        this.activity.collectCards(this.playerIndex, new PhaseEndCallback(this), this.cardView);
    }
}

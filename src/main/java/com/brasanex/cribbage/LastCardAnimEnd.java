/*
 * Runs after the last-card banner that PhaseEndCallback shows. It removes cards from the
 * activity's array, then continues with NextTurnAfterLastCard, which starts play from the player
 * after the dealer.
 */
package com.brasanex.cribbage;

import android.util.Log;

import app.cards.TimerCallback;

class LastCardAnimEnd extends TimerCallback {
    final PhaseEndCallback phaseEndCallback;

    LastCardAnimEnd(PhaseEndCallback phaseEndCallback) {
        this.phaseEndCallback = phaseEndCallback;
    }

    public void onStart() {
        super.onStart();
        Log.d(PlayingActivity1.logTag, "OnEnd: Anim Last Card-11");
        this.phaseEndCallback.delayedPhaseRunnable.activity.removeCardsFromArray(new NextTurnAfterLastCard(this));
    }
}

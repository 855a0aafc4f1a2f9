/*
 * Runs after the Go banner: it removes cards from the activity's array, then continues with
 * ScoreLastCardOrGo, which either passes selection on or awards the last-card point.
 */
package com.brasanex.cribbage;

import android.util.Log;

import app.cards.TimerCallback;

class GoAnimEnd extends TimerCallback {
    final PhaseEndCallback phaseEndCallback;

    GoAnimEnd(PhaseEndCallback phaseEndCallback) {
        this.phaseEndCallback = phaseEndCallback;
    }

    public void onStart() {
        super.onStart();
        Log.d(PlayingActivity1.logTag, "OnEnd: Anim GO-2");
        this.phaseEndCallback.delayedPhaseRunnable.activity.removeCardsFromArray(new ScoreLastCardOrGo(this));
    }
}

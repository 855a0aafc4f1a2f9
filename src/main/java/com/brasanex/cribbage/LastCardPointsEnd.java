/*
 * Runs after the last-card banner that ScoreLastCardOrGo shows on the Go path. It removes cards
 * from the activity's array, then continues with NextTurnAfterLastCardPoints; its log text matches
 * LastCardAnimEnd's, so the log does not tell the two paths apart.
 */
package com.brasanex.cribbage;

import android.util.Log;

import app.cards.TimerCallback;

class LastCardPointsEnd extends TimerCallback {
    final ScoreLastCardOrGo scoreLastCardOrGo;

    LastCardPointsEnd(ScoreLastCardOrGo scoreLastCardOrGo) {
        this.scoreLastCardOrGo = scoreLastCardOrGo;
    }

    public void onStart() {
        super.onStart();
        Log.d(PlayingActivity1.logTag, "OnEnd: Anim Last Card-11");
        this.scoreLastCardOrGo.goAnimEnd.phaseEndCallback.delayedPhaseRunnable.activity.removeCardsFromArray(new NextTurnAfterLastCardPoints(this));
    }
}

/*
 * Timer callback that scores a played card for a seat with scoreCardSet. Through PointsAnimNext,
 * it then clears the played cards and hands the stored callback to removeCardsFromArray.
 */
package com.brasanex.cribbage;

import android.util.Log;

import app.cards.CardView;
import app.cards.TimerCallback;

class PointsAnimEnd extends TimerCallback {
    final PlayingActivity1 activity;
    /**
     * Not run here; PointsAnimNext passes it on to removeCardsFromArray.
     */
    final TimerCallback callback;
    final CardView card;
    final int playerIndex;
    PointsAnimEnd(PlayingActivity1 activity, TimerCallback callback, CardView cardView, int i) {
        this.activity = activity;
        this.callback = callback;
        this.card = cardView;
        this.playerIndex = i;
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d(PlayingActivity1.logTag, "OnEnd: Anim 31 points-2");
        this.activity.scoreCardSet(new PointsAnimNext(this), this.card, this.playerIndex);
    }
}

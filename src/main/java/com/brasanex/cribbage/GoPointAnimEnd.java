/*
 * Runs after the GO point banner for a seat finishes. It clears the played cards, then chains to
 * GoPointNext, which leads to choosing the next seat.
 */
package com.brasanex.cribbage;

import android.util.Log;

import app.cards.TimerCallback;

class GoPointAnimEnd extends TimerCallback {
    final int playerIndex;
    final TurnMessageHandler turnHandler;

    GoPointAnimEnd(TurnMessageHandler turnMessageHandler, int i) {
        this.turnHandler = turnMessageHandler;
        this.playerIndex = i;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(PlayingActivity1.logTag, "OnEnd: Anim GO-1");
        Log.d(PlayingActivity1.logTag, "USER_TURN_START GO:IN " + this.playerIndex);
        // GoPointNext reads the scoring seat back through this object once removeCardsFromArray is
        // done with it.
        this.turnHandler.playingActivity.removeCardsFromArray(new GoPointNext(this));
    }
}

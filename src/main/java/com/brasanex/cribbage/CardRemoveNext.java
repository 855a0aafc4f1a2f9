/*
 * Timer callback that fades the played cards off the table, then passes control to the callback
 * held by its UserTurnAnimListener.
 */
package com.brasanex.cribbage;

import android.util.Log;

import app.cards.TimerCallback;

class CardRemoveNext extends TimerCallback {
    final UserTurnAnimListener userTurnAnimListener;

    CardRemoveNext(UserTurnAnimListener userTurnAnimListener) {
        this.userTurnAnimListener = userTurnAnimListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The starter card is dropped from the list first, so fadeOutCards is not given it.
        this.userTurnAnimListener.cards.remove(this.userTurnAnimListener.activity.starterCard);
        this.userTurnAnimListener.activity.fadeOutCards(this.userTurnAnimListener.cards);
        this.userTurnAnimListener.callback.onStart();
        Log.d(PlayingActivity1.logTag, "OnEnd: ON END10");
    }
}

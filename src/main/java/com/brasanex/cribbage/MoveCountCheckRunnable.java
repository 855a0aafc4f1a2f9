/*
 * Final check of a peg move, run 200 ms after the second peg animation ends. Once the peg reaches
 * its target, it either ends the game or fires the move's callback.
 */
package com.brasanex.cribbage;

import android.util.Log;

/**
 * Acts only when the peg sits at moveNumber - 1; for example, moveNumber 15 finishes when
 * getPegIndex returns 14. Other steps do nothing.
 */
class MoveCountCheckRunnable implements Runnable {
    final MoveEndCheckListener moveEndCheckListener;

    MoveCountCheckRunnable(MoveEndCheckListener moveEndCheckListener) {
        this.moveEndCheckListener = moveEndCheckListener;
    }

    public void run() {
        Log.d(PlayingActivity1.logTag, "run: moveNumber1 T " + this.moveEndCheckListener.moveAnimationListener.moveNumber + " " + this.moveEndCheckListener.moveAnimationListener.pegView.getPegIndex());
        if (this.moveEndCheckListener.moveAnimationListener.pegView.getPegIndex() == this.moveEndCheckListener.moveAnimationListener.moveNumber - 1 && this.moveEndCheckListener.moveAnimationListener.pegView.getPegIndex() == this.moveEndCheckListener.moveAnimationListener.moveNumber - 1) {
            Log.d(PlayingActivity1.logTag, "run: moveNumber TTTT " + this.moveEndCheckListener.moveAnimationListener.moveNumber);
            // A target of 121 or more, cribbage's winning total, fades out the discard pile and
            // all cards, records the round and ends the game; the callback is not fired on this
            // path.
            if (this.moveEndCheckListener.moveAnimationListener.moveNumber >= 121) {
                Log.d(PlayingActivity1.logTag, "OPEN SCORE");
                this.moveEndCheckListener.moveAnimationListener.activity.fadeOutCards(this.moveEndCheckListener.moveAnimationListener.activity.discardPile);
                this.moveEndCheckListener.moveAnimationListener.activity.fadeOutCards(this.moveEndCheckListener.moveAnimationListener.activity.allCards);
                this.moveEndCheckListener.moveAnimationListener.activity.recordRoundHistory();
                this.moveEndCheckListener.moveAnimationListener.activity.handleGameEnd();
            } else if (this.moveEndCheckListener.moveAnimationListener.callback != null) {
                Log.d(PlayingActivity1.logTag, "run: ON END11 T ");
                this.moveEndCheckListener.moveAnimationListener.callback.onStart();
            }
        }
    }
}

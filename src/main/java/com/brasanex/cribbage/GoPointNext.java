/*
 * Waits 700 ms after the cards are cleared following a GO point, then GoPointTurnRunnable chooses
 * who plays next. Nothing is scheduled if delayScheduler is null.
 */
package com.brasanex.cribbage;

import app.cards.TimerCallback;

class GoPointNext extends TimerCallback {
    final GoPointAnimEnd goPointAnimEnd;

    GoPointNext(GoPointAnimEnd goPointAnimEnd) {
        this.goPointAnimEnd = goPointAnimEnd;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.goPointAnimEnd.turnHandler.playingActivity.delayScheduler != null) {
            this.goPointAnimEnd.turnHandler.playingActivity.delayScheduler.runDelayed(new GoPointTurnRunnable(this), 700);
        }
    }
}

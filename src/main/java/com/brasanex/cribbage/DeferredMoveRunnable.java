/*
 * When run, starts the turn of the seat after the handler's playerIndex by way of
 * getNextPlayerIndex and onSeatTurnStart.
 */
package com.brasanex.cribbage;

class DeferredMoveRunnable implements Runnable {
    final CribPhaseHandler parent;

    DeferredMoveRunnable(CribPhaseHandler handler) {
        this.parent = handler;
    }

    public void run() {
        this.parent.activity.onSeatTurnStart(this.parent.activity.getNextPlayerIndex(this.parent.playerIndex));
    }
}

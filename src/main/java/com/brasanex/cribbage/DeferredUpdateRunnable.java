/*
 * When run, asks the CribPhaseHandler's activity to move the cards to the crib.
 */
package com.brasanex.cribbage;

class DeferredUpdateRunnable implements Runnable {
    final CribPhaseHandler parent;

    DeferredUpdateRunnable(CribPhaseHandler handler) {
        this.parent = handler;
    }

    public void run() {
        this.parent.activity.moveCardsToCrib();
    }
}

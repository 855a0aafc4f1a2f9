/*
 * Ends the delayed-refresh path of a chip animation by reaching the activity through the remover
 * and calling scheduleStartup.
 */
package com.brasanex.cribbage;

class DelayedRefreshRunnable implements Runnable {
    final CardViewRemover cardViewRemover;

    DelayedRefreshRunnable(CardViewRemover cardViewRemover) {
        this.cardViewRemover = cardViewRemover;
    }

    public void run() {
        this.cardViewRemover.cardAnimationRunnable.activity.scheduleStartup();
    }
}

/*
 * Delayed step after the human's GO label appears; it hands the turn to the computer seat through
 * sendSeatMessage.
 */
package com.brasanex.cribbage;

class GoHintDelayRunnable implements Runnable {
    final GoHintRunnable goHintRunnable;

    GoHintDelayRunnable(GoHintRunnable goHintRunnable) {
        this.goHintRunnable = goHintRunnable;
    }

    @Override
    public void run() {
        this.goHintRunnable.turnHandler.playingActivity.sendSeatMessage(PlayingActivity1.computerPlayer);
    }
}

/*
 * Delayed step after the computer, out of cards, shows GO; it hands the turn back to the human
 * seat through sendSeatMessage.
 */
package com.brasanex.cribbage;

class UserGoRetryRunnable implements Runnable {
    final TurnMessageHandler turnHandler;

    UserGoRetryRunnable(TurnMessageHandler turnHandler) {
        this.turnHandler = turnHandler;
    }

    @Override
    public void run() {
        this.turnHandler.playingActivity.sendSeatMessage(PlayingActivity1.humanIndex);
    }
}

/*
 * Delayed step after the computer shows GO while still holding unplayable cards; it gives the turn
 * to the human seat through sendSeatMessage.
 */
package com.brasanex.cribbage;

class UserGoRunnable implements Runnable {
    final TurnMessageHandler turnHandler;

    UserGoRunnable(TurnMessageHandler turnHandler) {
        this.turnHandler = turnHandler;
    }

    @Override
    public void run() {
        this.turnHandler.playingActivity.sendSeatMessage(PlayingActivity1.humanIndex);
    }
}

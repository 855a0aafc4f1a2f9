/*
 * Delayed step scheduled after the human is shown GO; it hands the next turn to the computer seat
 * through sendSeatMessage.
 */
package com.brasanex.cribbage;

class RobotTurnRunnable implements Runnable {
    final TurnMessageHandler turnHandler;

    RobotTurnRunnable(TurnMessageHandler turnHandler) {
        this.turnHandler = turnHandler;
    }

    @Override
    public void run() {
        this.turnHandler.playingActivity.sendSeatMessage(PlayingActivity1.computerPlayer);
    }
}

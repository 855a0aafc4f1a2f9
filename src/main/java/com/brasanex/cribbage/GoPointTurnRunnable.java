/*
 * Chooses the seat that plays after a GO point and sends that seat a select message.
 */
package com.brasanex.cribbage;

import app.cards.UserData;

class GoPointTurnRunnable implements Runnable {
    final GoPointNext goPointNext;

    GoPointTurnRunnable(GoPointNext goPointNext) {
        this.goPointNext = goPointNext;
    }

    @Override
    public void run() {
        // If the next seat has no cards left, the seat that scored the GO plays again; otherwise
        // play passes on. For example, if seat p scored and getNextPlayerIndex(p) still holds 2
        // cards, the select goes to that next seat.
        if (((UserData) this.goPointNext.goPointAnimEnd.turnHandler.playingActivity.players.get(this.goPointNext.goPointAnimEnd.turnHandler.playingActivity.getNextPlayerIndex(this.goPointNext.goPointAnimEnd.playerIndex))).getCards().size() <= 0) {
            this.goPointNext.goPointAnimEnd.turnHandler.playingActivity.sendSelectMessage(this.goPointNext.goPointAnimEnd.playerIndex);
        } else {
            this.goPointNext.goPointAnimEnd.turnHandler.playingActivity.sendSelectMessage(this.goPointNext.goPointAnimEnd.turnHandler.playingActivity.getNextPlayerIndex(this.goPointNext.goPointAnimEnd.playerIndex));
        }
    }
}

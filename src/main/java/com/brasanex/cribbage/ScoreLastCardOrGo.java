/*
 * Continues after the Go point has been shown and cards removed. If either seat still holds cards,
 * it sends the select message to the current or the next player, as selectCurrent chooses. If both
 * hands are empty, it shows the last-card banner and continues with LastCardPointsEnd.
 */
package com.brasanex.cribbage;

import BrivoZa.ScoringEvent;

import app.cards.TimerCallback;

class ScoreLastCardOrGo extends TimerCallback {
    final GoAnimEnd goAnimEnd;

    ScoreLastCardOrGo(GoAnimEnd goAnimEnd) {
        this.goAnimEnd = goAnimEnd;
    }

    public void onStart() {
        super.onStart();
        DelayedPhaseRunnable runnable = this.goAnimEnd.phaseEndCallback.delayedPhaseRunnable;
        // For example, a human with 0 cards and a computer with 2 takes this branch, so selection
        // continues rather than scoring.
        if ((runnable.activity.players.get(Integer.valueOf(PlayingActivity1.humanIndex))).getCards().size() != 0 || (runnable.activity.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getCards().size() != 0) {
            if (runnable.selectCurrent) {
                runnable.activity.sendSelectMessage(runnable.playerIndex);
            } else {
                runnable.activity.sendSelectMessage(runnable.activity.getNextPlayerIndex(runnable.playerIndex));
            }
        } else if ((runnable.activity.players.get(Integer.valueOf(PlayingActivity1.humanIndex))).getCards().size() == 0 && (runnable.activity.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getCards().size() == 0) {
            runnable.activity.showScoreBanner(runnable.playerIndex, ScoringEvent.LastCard.getPoint(), "Last Card", "+1 pts!", new LastCardPointsEnd(this));
        }
    }
}

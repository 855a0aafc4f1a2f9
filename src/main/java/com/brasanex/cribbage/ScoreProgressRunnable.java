/*
 * Scoring step run 1000 ms after ScoreProgressCallback starts. It hides the player's layout,
 * animates that player's score bar, then moves the peg by the crib or hand total, passing the
 * original callback on to playPegForSeat.
 */
package com.brasanex.cribbage;

import android.widget.ProgressBar;

import app.ids.ResourceIds;

class ScoreProgressRunnable implements Runnable {
    final ScoreProgressCallback scoreProgressCallback;

    ScoreProgressRunnable(ScoreProgressCallback scoreProgressCallback) {
        this.scoreProgressCallback = scoreProgressCallback;
    }

    public void run() {
        this.scoreProgressCallback.activity.hidePlayerLayout(this.scoreProgressCallback.playerIndex, this.scoreProgressCallback.isCrib);
        // Only computerPlayer gets the computer bar; any other seat index gets the human bar.
        this.scoreProgressCallback.activity.animateScoreBar(this.scoreProgressCallback.playerIndex, (ProgressBar) this.scoreProgressCallback.activity.findViewById(this.scoreProgressCallback.playerIndex == PlayingActivity1.computerPlayer ? ResourceIds.computerScoreBar : ResourceIds.humanScoreBar), Boolean.valueOf(false));
        PlayingActivity1 playingActivity1 = this.scoreProgressCallback.activity;
        int points;
        // The crib total is used when isCrib is true and the hand total otherwise; for example, a
        // crib total of 8 moves the peg by 8.
        if (this.scoreProgressCallback.isCrib) {
            points = (this.scoreProgressCallback.activity.players.get(this.scoreProgressCallback.playerIndex)).getCribPoint();
        } else {
            points = (this.scoreProgressCallback.activity.players.get(this.scoreProgressCallback.playerIndex)).getHandPoint();
        }
        playingActivity1.playPegForSeat(points, this.scoreProgressCallback.playerIndex, this.scoreProgressCallback.callback);
    }
}

package com.brasanex.cribbage;

import app.cards.TimerCallback;

/**
 * Waits 1000 ms on delayScheduler before scoring. If the scheduler is null, nothing runs and
 * callback never fires.
 */
class ScoreProgressCallback extends TimerCallback {
    final TimerCallback callback;
    final Boolean isCrib;
    final PlayingActivity1 activity;
    final int playerIndex;

    ScoreProgressCallback(PlayingActivity1 playingActivity1, int i, Boolean bool, TimerCallback timerCallback) {
        this.activity = playingActivity1;
        this.playerIndex = i;
        this.isCrib = bool;
        this.callback = timerCallback;
    }

    public void onStart() {
        super.onStart();
        if (this.activity.delayScheduler != null) {
            this.activity.delayScheduler.schedule(new ScoreProgressRunnable(this), 1000);
        }
    }
}

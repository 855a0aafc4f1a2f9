package com.brasanex.cribbage;

import app.cards.TimerCallback;

/**
 * After the score label, waits 10 ms on delayedScheduler. With no scheduler, the meld sequence
 * stops here.
 */
class MeldShowCallback extends TimerCallback {
    final MeldAnimListener meldAnimListener;

    MeldShowCallback(MeldAnimListener meldAnimListener) {
        this.meldAnimListener = meldAnimListener;
    }

    public void onStart() {
        super.onStart();
        if (this.meldAnimListener.activity.delayedScheduler != null) {
            this.meldAnimListener.activity.delayedScheduler.schedule(new MeldDisplayRunnable(this), 10);
        }
    }
}

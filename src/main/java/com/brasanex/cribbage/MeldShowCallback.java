package com.brasanex.cribbage;

import app.cards.TimerCallback;

/**
 * After the score label, waits 10 ms on delayScheduler. With no scheduler, the meld sequence
 * stops here.
 */
class MeldShowCallback extends TimerCallback {
    final MeldAnimListener meldAnimListener;

    MeldShowCallback(MeldAnimListener meldAnimListener) {
        this.meldAnimListener = meldAnimListener;
    }

    public void onStart() {
        super.onStart();
        if (this.meldAnimListener.activity.delayScheduler != null) {
            this.meldAnimListener.activity.delayScheduler.schedule(new MeldDisplayRunnable(this), 10);
        }
    }
}

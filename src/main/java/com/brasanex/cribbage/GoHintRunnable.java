/*
 * Shows the human's GO label and, 400 ms later, passes the turn to the computer through
 * GoHintDelayRunnable.
 */
package com.brasanex.cribbage;

import app.ids.ResourceIds;

import android.view.View;
import android.widget.TextView;

class GoHintRunnable implements Runnable {
    final TurnMessageHandler turnHandler;

    GoHintRunnable(TurnMessageHandler turnHandler) {
        this.turnHandler = turnHandler;
    }

    @Override
    public void run() {
        this.turnHandler.playingActivity.animateTextVisibility((TextView) this.turnHandler.playingActivity.findViewById(ResourceIds.humanGoText), View.VISIBLE, 0);
        // Without a delayScheduler, the label still shows but no turn message is sent.
        if (this.turnHandler.playingActivity.delayScheduler != null) {
            this.turnHandler.playingActivity.delayScheduler.runDelayed(new GoHintDelayRunnable(this), 400);
        }
    }
}

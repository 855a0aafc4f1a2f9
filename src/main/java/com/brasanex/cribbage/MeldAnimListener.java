/*
 * Listens to one meld group's card animation and scores that group as the animation starts. It
 * adds the group's set points to the player's crib or hand total, then shows a score label whose
 * MeldShowCallback leads, through MeldDisplayRunnable, to the next group. The counter array is
 * shared by reference with later steps, so its first element carries the number of finished groups
 * across callbacks.
 */
package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.cards.TimerCallback;

import java.util.ArrayList;

class MeldAnimListener extends AnimatorListenerAdapter {
    final int animIndex;
    final TimerCallback callback;
    final int[] counter;
    final ArrayList groups;
    final boolean isCrib;
    final int playerIndex;
    final PlayingActivity1 activity;
    final int groupIndex;

    /**
     * Arguments map in order: i to animIndex, z to isCrib, i2 to playerIndex, i3 to groupIndex,
     * iArr to counter, arrayList to groups.
     */
    MeldAnimListener(PlayingActivity1 playingActivity1, int i, boolean z, int i2, int i3, int[] iArr, ArrayList arrayList, TimerCallback timerCallback) {
        this.activity = playingActivity1;
        this.animIndex = i;
        this.isCrib = z;
        this.playerIndex = i2;
        this.groupIndex = i3;
        this.counter = iArr;
        this.groups = arrayList;
        this.callback = timerCallback;
    }

    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Only a listener built with animIndex 0 scores; listeners with any other index do nothing
        // here, so each group's points are added once.
        if (this.animIndex == 0) {
            if (this.isCrib) {
                (this.activity.players.get(this.playerIndex)).addCribPoint((this.activity.pendingCards.get(this.groupIndex)).getSetPoints());
            } else {
                (this.activity.players.get(this.playerIndex)).addHandPoint((this.activity.pendingCards.get(this.groupIndex)).getSetPoints());
            }
            this.activity.showScoreLabel(this.playerIndex, -1, (this.activity.pendingCards.get(this.groupIndex)).getSetPointStr(), "", new MeldShowCallback(this));
        }
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}

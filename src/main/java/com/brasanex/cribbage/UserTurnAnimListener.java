/*
 * Waits for the last card animation of a hand, then starts scoring the hand. Each card presumably
 * has its own listener, and only the listener whose index is the last position triggers scoreHand.
 */
package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

import app.cards.TimerCallback;

import java.util.ArrayList;

class UserTurnAnimListener extends AnimatorListenerAdapter {
    final ArrayList cards;
    final TimerCallback callback;
    final int index;
    final PlayingActivity1 activity;
    final int playerIndex;

    UserTurnAnimListener(PlayingActivity1 playingActivity1, int i, ArrayList arrayList, int i2, TimerCallback timerCallback) {
        this.activity = playingActivity1;
        this.index = i;
        this.cards = arrayList;
        this.playerIndex = i2;
        this.callback = timerCallback;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // For 4 cards only index 3 acts, so scoring starts once; CardRemoveNext receives this
        // listener and can reach its fields, including callback.
        if (this.index == this.cards.size() - 1) {
            Log.d(PlayingActivity1.logTag, "USER_TURN_START: MOVE");
            this.activity.scoreHand(this.cards, this.playerIndex, new CardRemoveNext(this), Boolean.valueOf(false));
        }
    }
}

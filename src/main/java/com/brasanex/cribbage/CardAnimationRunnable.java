/*
 * Animates a chip gain or loss for one player and applies the balance change. run centres the
 * image view on x, slides it vertically for 2000 ms, updates the player's coins and the coin
 * displays right away, then posts a CardViewRemover for 2000 ms later, matching the animation
 * length. The remover reads imageView, delayedRefresh, callback and activity from this object. run
 * creates a Handler on the calling thread, so it must run on a thread with a Looper, such as the
 * main thread.
 */
package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.cards.TimerCallback;

import utility.GamePreferences;

class CardAnimationRunnable implements Runnable {
    final long amount;
    final TimerCallback callback;
    final boolean delayedRefresh;
    final ImageView imageView;
    final boolean isGain;
    final int playerIndex;
    final boolean reverse;
    final PlayingActivity1 activity;
    final int x;
    final int y;

    /**
     * Arguments map in order: i to x, z to isGain, z2 to reverse, i2 to y, i3 to playerIndex, j to
     * amount, z3 to delayedRefresh.
     */
    CardAnimationRunnable(PlayingActivity1 playingActivity1, ImageView imageView, int i, boolean z, boolean z2, int i2, int i3, long j, boolean z3, TimerCallback timerCallback) {
        this.activity = playingActivity1;
        this.imageView = imageView;
        this.x = i;
        this.isGain = z;
        this.reverse = z2;
        this.y = i2;
        this.playerIndex = i3;
        this.amount = j;
        this.delayedRefresh = z3;
        this.callback = timerCallback;
    }

    public void run() {
        Animator translateAnimation;
        this.imageView.setVisibility(0);
        // Subtracts half the width so that x is the centre; for x 300 and width 80 the left edge
        // lands at 260.
        this.imageView.setX((float) (this.x - (this.imageView.getWidth() / 2)));
        if (this.isGain) {
            // A plain gain starts at y and animates translationY to y plus 40 scaled units; a
            // reversed gain, like any loss, starts 40 units lower and animates translationY to y.
            if (this.reverse) {
                this.imageView.setY((float) (this.y + BaseActivity.getScaledSize(40)));
                translateAnimation = ObjectAnimator.ofFloat(this.imageView, View.TRANSLATION_Y, new float[]{(float) this.y});
            } else {
                this.imageView.setY((float) this.y);
                translateAnimation = ObjectAnimator.ofFloat(this.imageView, View.TRANSLATION_Y, new float[]{(float) (this.y + BaseActivity.getScaledSize(40))});
            }
        } else {
            this.imageView.setY((float) (this.y + BaseActivity.getScaledSize(40)));
            translateAnimation = ObjectAnimator.ofFloat(this.imageView, View.TRANSLATION_Y, new float[]{(float) this.y});
        }
        Animator fadeAnimation = ObjectAnimator.ofFloat(this.imageView, View.ALPHA, new float[]{1.0f, 1.0f});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{translateAnimation, fadeAnimation});
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(2000);
        set.start();
        if (!this.isGain) {
            if (this.playerIndex == PlayingActivity1.humanIndex) {
                (this.activity.players.get(Integer.valueOf(this.playerIndex))).setCoins(GamePreferences.getChips());
            } else {
                (this.activity.players.get(Integer.valueOf(this.playerIndex))).deductCoins(-this.amount);
            }
        } else if (this.playerIndex == PlayingActivity1.humanIndex) {
            // The human's gain is added to the stored chip total first, and the player object is
            // then set from that stored value so that both agree.
            GamePreferences.setChips(GamePreferences.getChips() + this.amount);
            (this.activity.players.get(Integer.valueOf(this.playerIndex))).setCoins(GamePreferences.getChips());
        } else {
            (this.activity.players.get(Integer.valueOf(this.playerIndex))).addCoins(this.amount);
        }
        this.activity.updateCoinDisplays();
        new Handler().postDelayed(new CardViewRemover(this), 2000);
    }
}

package com.brasanex.cribbage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import app.cards.UserData;
import app.ids.DrawableRes;

/**
 * Runs while the crib cards fade out: each seat's four cards are kept for the show, the crib icon
 * goes to the dealer's crib slot, the starter is turned, and pegging starts with the seat after
 * the dealer.
 */
class BannerRemovalRunnable implements Runnable {
    final PlayingActivity1 activity;
    final int[] slotLocation;

    BannerRemovalRunnable(PlayingActivity1 playingActivity, int[] iArr) {
        this.activity = playingActivity;
        this.slotLocation = iArr;
    }

    public void run() {
        for (int i = 0; i < this.activity.players.size(); i++) {
            UserData user = this.activity.players.get(i);
            user.setHandCardList(user.getCards());
        }
        this.activity.bannerView.setImageResource(DrawableRes.waiting);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this.activity.bannerView, View.X, this.slotLocation[0]),
                ObjectAnimator.ofFloat(this.activity.bannerView, View.Y, this.slotLocation[1]));
        set.setDuration(500);
        set.start();
        this.activity.awaitingStarterCard = false;
        this.activity.openFirstCardAtDeck();
        // The starter flip takes 800 ms; the first pegging turn follows it.
        if (this.activity.delayScheduler != null) {
            this.activity.delayScheduler.schedule(new Runnable() {
                public void run() {
                    BannerRemovalRunnable.this.activity.sendSelectMessage(BannerRemovalRunnable.this.activity.getNextPlayerIndex(BannerRemovalRunnable.this.activity.dealerIndex));
                }
            }, 1000);
        }
    }
}

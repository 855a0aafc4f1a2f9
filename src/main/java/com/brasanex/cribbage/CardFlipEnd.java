/*
 * Listens to the animation that moves a cut card to a seat. When that animation starts, the card's
 * touch listener is cleared, the cut labels are emptied, and the card moves from handCards to
 * cribCards with its rank recorded in cutCards under the seat. When it ends, the card flips
 * edge-on and back. CardFlipHalfListener shows the face at the midpoint, and CardFlipDoneListener
 * advances the cut afterward.
 */
package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.ids.ResourceIds;

import app.cards.CardView;
import app.cards.SoundManager;

class CardFlipEnd extends AnimatorListenerAdapter {
    final PlayingActivity1 activity;
    final CardView card;
    final int[] cardIndex;
    final int playerIndex;

    CardFlipEnd(PlayingActivity1 playingActivity, CardView cardView, int i, int[] iArr) {
        this.activity = playingActivity;
        this.card = cardView;
        this.playerIndex = i;
        this.cardIndex = iArr;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The first half turns the card from 0 to -90 degrees, leaving it edge-on. The second half
        // starts at 90 so the card appears to come round from the other side, taking 400 ms in
        // all.
        Animator firstHalf = ObjectAnimator.ofFloat(this.card, View.ROTATION_Y, new float[]{0.0f, -90.0f}).setDuration(200);
        ObjectAnimator secondHalf = ObjectAnimator.ofFloat(this.card, View.ROTATION_Y, new float[]{90.0f, 0.0f}).setDuration(200);
        // Resets the in-plane rotation so that only the Y-axis flip shows.
        this.card.setRotation(0.0f);
        AnimatorSet flipSet = new AnimatorSet();
        flipSet.play(firstHalf).before(secondHalf);
        // The midpoint listener goes on firstHalf alone, so the face changes while the card is
        // edge-on. The done listener goes on the whole set.
        firstHalf.addListener(new CardFlipHalfListener(this));
        flipSet.addListener(new CardFlipDoneListener(this));
        flipSet.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // With its touch listener gone, the card cannot be picked again while in flight.
        this.card.setOnTouchListener(null);
        ((TextView) this.activity.findViewById(ResourceIds.firstCutText)).setText("");
        ((TextView) this.activity.findViewById(ResourceIds.secondCutText)).setText("");
        this.activity.playSound(SoundManager.eleventhSoundId);
        this.activity.isBottomTurn = false;
        this.activity.handCards.remove(this.card);
        this.activity.cribCards.add(this.card);
        // The rank is keyed by seat index, so a second cut for the same seat replaces the earlier
        // rank.
        this.activity.cutCards.put(Integer.valueOf(this.playerIndex), Integer.valueOf(this.card.getRank()));
        Log.d(PlayingActivity1.logTag, "onAnimationStart: " + this.activity.handCards);
    }
}

/*
 * Shows the cut card's face when the first half of the flip ends, while the card is edge-on, so
 * the change of face is hidden by the turn.
 */
package com.brasanex.cribbage;

import android.animation.Animator;

class CardFlipHalfListener implements Animator.AnimatorListener {
    final CardFlipEnd cardFlipEnd;

    CardFlipHalfListener(CardFlipEnd cardFlipEnd) {
        this.cardFlipEnd = cardFlipEnd;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // When delayScheduler is null, showFace is not called here.
        if (this.cardFlipEnd.activity.delayScheduler != null) {
            this.cardFlipEnd.card.showFace();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

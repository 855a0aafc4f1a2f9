/*
 * Second step after a card is scored; it calls removeCardsFromArray and gives it the callback
 * saved in PointsAnimEnd.
 */
package com.brasanex.cribbage;

import app.cards.TimerCallback;

class PointsAnimNext extends TimerCallback {
    final PointsAnimEnd pointsAnimEnd;
    PointsAnimNext(PointsAnimEnd animEnd) {
        this.pointsAnimEnd = animEnd;
    }
    @Override
    public void onStart() {
        super.onStart();
        this.pointsAnimEnd.activity.removeCardsFromArray(this.pointsAnimEnd.callback);
    }
}

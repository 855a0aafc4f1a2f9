/*
 * Listener on the meld fly-out set. 250 ms after the set starts, MeldScaleRunnable updates the
 * score display. When the set ends, the panel is hidden, detached from its parent, and the meld
 * callback continues the game flow.
 */
package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

class RemoveViewListener extends AnimatorListenerAdapter {
    final MeldFlyAnim meldFlyAnim;

    RemoveViewListener(MeldFlyAnim meldFlyAnim) {
        this.meldFlyAnim = meldFlyAnim;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.meldFlyAnim.meldAnimEnd.layout.setVisibility(View.GONE);
        // The parent is checked first, so a panel with no parent skips removal. The cast expects
        // that parent to be a ViewGroup.
        if (this.meldFlyAnim.meldAnimEnd.layout.getParent() != null) {
            ((ViewGroup) this.meldFlyAnim.meldAnimEnd.layout.getParent()).removeView(this.meldFlyAnim.meldAnimEnd.layout);
        }
        // The callback runs only after the panel is gone from the hierarchy.
        this.meldFlyAnim.meldAnimEnd.callback.onStart();
        Log.d(PlayingActivity1.logTag, "onAnimationEnd: ON END13");
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // new Handler() binds to the looper of the thread delivering this animator callback.
        new Handler().postDelayed(new MeldScaleRunnable(this), 250);
    }
}

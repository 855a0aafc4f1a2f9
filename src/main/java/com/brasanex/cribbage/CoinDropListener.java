/*
 * Cleans up one shower coin when its animation set ends, and if that coin is the last of the
 * shower, refreshes the screen's counters and turns its buttons back on.
 */
package com.brasanex.cribbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class CoinDropListener extends AnimatorListenerAdapter {
    final CoinDropTask task;
    final ImageView finalCoin;

    CoinDropListener(CoinDropTask task, ImageView finalCoin) {
        this.task = task;
        this.finalCoin = finalCoin;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Indexes run from 0 to total-1, so with ten coins only coin 9's listener restores the
        // screen.
        if (task.index == task.total - 1) {
            task.activity.refreshCounters();
            task.activity.setButtonsEnabled(true);
        }

        try {
            finalCoin.setVisibility(View.GONE);
            ((ViewGroup) finalCoin.getParent()).removeView(finalCoin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

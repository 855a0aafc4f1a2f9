/*
 * Run 250 ms into the meld fly-out. It animates the seat's score bar and gives that seat's score
 * view a brief pulse on both axes over 500 ms.
 */
package com.brasanex.cribbage;

import app.ids.ResourceIds;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ProgressBar;

class MeldScaleRunnable implements Runnable {
    final RemoveViewListener removeViewListener;

    MeldScaleRunnable(RemoveViewListener removeViewListener) {
        this.removeViewListener = removeViewListener;
    }

    @Override
    public void run() {
        PlayingActivity1 activity = this.removeViewListener.meldFlyAnim.meldAnimEnd.activity;
        int i = this.removeViewListener.meldFlyAnim.meldAnimEnd.playerIndex;
        // These are the same activity and seat as the two lines above, read again.
        PlayingActivity1 playingActivity = this.removeViewListener.meldFlyAnim.meldAnimEnd.activity;
        int i2 = this.removeViewListener.meldFlyAnim.meldAnimEnd.playerIndex;
        // The computer seat gets computerScoreBar and any other seat gets humanScoreBar. false is
        // passed as the last argument of animateScoreBar.
        activity.animateScoreBar(i, (ProgressBar) playingActivity.findViewById(i2 == PlayingActivity1.computerPlayer ? ResourceIds.computerScoreBar : ResourceIds.humanScoreBar), Boolean.valueOf(false));
        // Scale goes from 1.0 to 1.2 and back to 1.0, so the pulse ends at normal size.
        float[] fArr = new float[3];
        fArr[0] = 1.0f;
        fArr[1] = 1.2f;
        fArr[2] = 1.0f;
        // This test is on humanIndex: the human seat gets humanScoreView and any other seat gets
        // computerScoreView, the reverse of the test used for the bar.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.removeViewListener.meldFlyAnim.meldAnimEnd.activity.findViewById(this.removeViewListener.meldFlyAnim.meldAnimEnd.playerIndex == PlayingActivity1.humanIndex ? ResourceIds.humanScoreView : ResourceIds.computerScoreView), View.SCALE_X, fArr);
        scaleX.setDuration(500);
        scaleX.start();
        float[] fArr2 = new float[3];
        fArr2[0] = 1.0f;
        fArr2[1] = 1.2f;
        fArr2[2] = 1.0f;
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.removeViewListener.meldFlyAnim.meldAnimEnd.activity.findViewById(this.removeViewListener.meldFlyAnim.meldAnimEnd.playerIndex == PlayingActivity1.humanIndex ? ResourceIds.humanScoreView : ResourceIds.computerScoreView), View.SCALE_Y, fArr2);
        scaleY.setDuration(500);
        scaleY.start();
    }
}

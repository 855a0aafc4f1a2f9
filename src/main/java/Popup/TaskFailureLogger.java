/*
 * Failure listener for the in-app review flow that RoundResultDialog launches. It logs the
 * exception message at debug level and clears GameUtils.isPaused so later review attempts are not
 * blocked.
 */
package Popup;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import app.cards.GameUtils;

class TaskFailureLogger implements OnFailureListener {
    final RoundResultDialog dialog;

    TaskFailureLogger(RoundResultDialog roundResultDialog) {
        dialog = roundResultDialog;
    }

    @Override
    public void onFailure(Exception exc) {
        Log.d("TAG", "onFailure: " + exc.getMessage());
        GameUtils.isPaused = false;
    }
}

package Popup;

import android.app.Activity;

import app.cards.TimerCallback;

/**
 * The coins-won popup shown after the player wins a game. Collecting runs the click callback;
 * cancelling (back key) runs the dismiss callback. Every setter returns this for chaining.
 */
public class PopupSequence {

    private final RewardDialog dialog;

    public PopupSequence(Activity activity, long amount) {
        dialog = new RewardDialog(activity, amount, 0L);
    }

    public PopupSequence onDismissed(final TimerCallback callback) {
        dialog.setOnCancelListener(d -> callback.onStart());
        return this;
    }

    public PopupSequence onClicked(final TimerCallback callback) {
        dialog.setOnCloseAction(callback::onStart);
        return this;
    }

    public PopupSequence setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Without animation the window opens and closes at once.
     */
    public PopupSequence setAnimated(boolean animated) {
        if (!animated) dialog.getWindow().getAttributes().windowAnimations = 0;
        return this;
    }

    public PopupSequence show() {
        dialog.showIfActive().selectBackground(1).layoutNarrow();
        return this;
    }

    /**
     * Runs at once when the popup is already up.
     */
    public PopupSequence onShown(final TimerCallback callback) {
        if (dialog.isShowing()) callback.onStart();
        else dialog.setOnShowListener(d -> callback.onStart());
        return this;
    }
}

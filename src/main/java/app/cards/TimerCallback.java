/*
 * Timer hooks with empty default bodies, so subclasses override only those they need.
 */
package app.cards;

public abstract class TimerCallback {
    public void onStart() {
    }

    public void onFinish() {
    }

    public void onTick(long millisUntilFinished) {
    }

}

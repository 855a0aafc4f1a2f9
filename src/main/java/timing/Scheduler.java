package timing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * A main-thread Handler for the game's delayed steps and turn messages. While paused, messages and
 * runnables that come due are held back; resume() delivers them in order.
 */
public class Scheduler extends Handler implements PausableTask {

    private final ArrayList<Message> held = new ArrayList<>();
    private boolean paused;

    /** The name only labels the scheduler at its call site. */
    public Scheduler(Context context, String name) {
        super(Looper.getMainLooper());
    }

    public void schedule(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void runDelayed(Runnable task, long delayMillis) {
        schedule(task, delayMillis);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (paused) {
            held.add(Message.obtain(msg));
            return;
        }
        super.dispatchMessage(msg);
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        ArrayList<Message> due = new ArrayList<>(held);
        held.clear();
        for (Message msg : due) {
            sendMessage(msg);
        }
    }
}

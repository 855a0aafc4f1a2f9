/*
 * Types text out: animateText restarts from an empty view, and a main-thread Handler shows one
 * more character per delay until the whole text is shown.
 */
package utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that types its text out one character per delay.
 */
public class TypeWriter extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence text = "";
    private int index;
    private long delay = 100;

    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // The first run shows no characters, so "abc" takes four runs with lengths 0 to 3.
            setText(text.subSequence(0, index++));
            if (index <= text.length()) {
                handler.postDelayed(characterAdder, delay);
            }
        }
    };

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence txt) {
        text = txt;
        index = 0;
        setText("");
        // Drops a pending step so a repeated call leaves only one chain typing.
        handler.removeCallbacks(characterAdder);
        handler.postDelayed(characterAdder, delay);
    }

    /**
     * A step that is already posted keeps its old delay.
     */
    public void setCharacterDelay(long millis) {
        delay = millis;
    }
}

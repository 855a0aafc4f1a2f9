package com.brasanex.cribbage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

/**
 * The host the app runs in under Robolectric: media the music player can open, the startup
 * provider that drives the process lifecycle, the provider that starts Firebase, and screens
 * started the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Before
    public void startHost() {
        // An hour long, so the looping music never wraps: the shadow's looping reschedules pile up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Robolectric.setupContentProvider(InitializationProvider.class, "com.brasanex.cribbage.androidx-startup");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brasanex.cribbage.firebaseinitprovider");
    }

    /** Runs the main looper's work that is due within the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen of this type that the app started, skipping the others; null if none. */
    protected static Intent started(Class<?> type) {
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** The newest dialog of this type still showing, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return (T) dialogs.get(i);
            }
        }
        return null;
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}

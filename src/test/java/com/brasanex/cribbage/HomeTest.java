package com.brasanex.cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.ids.ResourceIds;
import utility.GamePreferences;

/**
 * Jobs of the start and the home screen (H1-H11).
 */
public class HomeTest extends AppTest {

    /** H1: the launcher records the screen size and opens home; a first launch saves the avatar and opens the profile. */
    @Test
    public void launcherOpensHomeAndFirstLaunchOpensProfile() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(720, GamePreferences.getScreenWidth());
        assertEquals(1280, GamePreferences.getScreenHeight());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = (HomeActivity) launch(home);
        idle(1000);
        assertEquals(GamePreferences.getPlayerNickname(), ((TextView) activity.findViewById(ResourceIds.tv_name)).getText().toString());
        assertFalse(GamePreferences.getThemeName().isEmpty());
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(UserProfile.class.getName())));
        assertEquals(UserProfile.class.getName(), next.getComponent().getClassName());
    }
}

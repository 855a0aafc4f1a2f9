package com.brasanex.cribbage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher, follows each screen it opens, and writes a PNG of every
 * screen (and of a dialog shown over it) to target/screens/. Run it with the README's start
 * command; the test suite leaves it out.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int count = 0;
        for (Intent next = nextStarted(); next != null && count < 10; next = nextStarted()) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(screen.getPackageName())) {
                continue;
            }
            screen = launch(next);
            idle(3000);
            count++;
            String name = String.format("%02d-%s", count, screen.getClass().getSimpleName());
            write(screen.getWindow().getDecorView(), new File(dir, name + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == screen) {
                write(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
            }
            System.out.println("screen " + name);
        }
    }

    private static void write(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

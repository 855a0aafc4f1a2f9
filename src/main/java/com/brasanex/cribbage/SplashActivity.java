package com.brasanex.cribbage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import utility.GamePreferences;

/**
 * The launcher: records the screen size that every scale function divides by, then opens the home
 * screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        GamePreferences.setScreenHeight(Math.min(metrics.widthPixels, metrics.heightPixels));
        GamePreferences.setScreenWidth(Math.max(metrics.widthPixels, metrics.heightPixels));
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}

/*
 * Gives an AppCompat screen the scaling, text-size and sound helpers by forwarding to
 * BaseActivity's static methods and to the SoundManager instance for this context.
 */
package com.brasanex.cribbage;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat twin of BaseActivity, for the screen that needs the activity-result API.
 */
public class BaseActivityAppCompactActivity extends AppCompatActivity {

    public long lastClickTime;
    public boolean isPlaying;

    public int getScaledSize(int size) { return BaseActivity.scaledSize(size); }

    /**
     * Calls the same scaledSize as getScaledSize, so both return the same value.
     */
    public int getScaledDimension(int size) { return BaseActivity.scaledSize(size); }

    public void setScaledTextSize(int size, TextView textView) { BaseActivity.applyTextSize(size, textView); }

    public void playSound(int soundId) { app.cards.SoundManager.getInstance(this).playSound(soundId); }
}

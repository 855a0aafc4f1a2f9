/*
 * Settings screen: four toggles for animation, music, sound and auto-save, plus buttons that leave
 * the screen for email, a browser, the store page or the help screen. Each toggle flips its
 * GamePreferences flag and swaps its icon between a fixed on and off drawable, and
 * bindClickListeners sets the same icons from the stored flags when the screen opens. The outbound
 * actions set GameUtils.isSoundOn to true before starting an external activity and back to false
 * when the start fails. onCreate sizes views and binds listeners only after setContentView, since
 * both look views up by id.
 */
package com.brasanex.cribbage;

import app.ids.AnimRes;
import app.ids.DrawableRes;
import app.ids.ResourceIds;
import app.ids.LayoutRes;
import app.ids.StyleRes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cards.GameUtils;
import app.cards.SoundManager;

import utility.GamePreferences;

public class Setting extends BaseActivity implements View.OnClickListener {

    /**
     * Finishes with AnimRes.k as the exit animation and no entry animation.
     */
    private void closeScreen() {
        this.finish();
        this.overridePendingTransition(0, AnimRes.k);
    }

        /**
         * ACTION_SENDTO with a bare mailto URI limits the candidates to email apps; recipients and
         * subject go as extras, the subject carrying a fixed version string. The chooser lets the
         * user pick a client on each send.
         */
        private void sendFeedbackEmail() {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            String[] recipients = {"support@cardgames.example"};
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            String subject = "Cribbage For Android v - " + "1.1.4";
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        try {
            // isSoundOn is set before the launch and reset if it throws; any Exception, not only
            // ActivityNotFoundException, leads to the toast.
            GameUtils.isSoundOn = true;
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        } catch (Exception e) {
            GameUtils.isSoundOn = false;
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Opens HelpActivity over this screen with AnimRes.n as its entry animation; this screen stays
     * on the back stack.
     */
    private void openHelp(){
        startActivity(new Intent(this, HelpActivity.class));
        overridePendingTransition(AnimRes.n, 0);
    }

    /**
     * Opens the policy page in a browser and then finishes this screen, so Back returns below
     * settings rather than here. Only ActivityNotFoundException is caught; in that case the screen
     * stays open and a toast is shown.
     */
    private void openPrivacyPolicy(){
        String url = "https://www.cardapps.example/privacypolicy.html";

        try {
            GameUtils.isSoundOn = true;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
            this.finish();
        } catch (ActivityNotFoundException e) {
            GameUtils.isSoundOn = false;
            Toast.makeText(this, "NO ANY BROWSER AVAILABLE", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All nine clickable views go to onClick, which tells them apart by id. Taps land on the I6,
     * A6, E6 and S6 rows, while L0, s0, w0 and R0 show the state; the drawable pairs set here must
     * match the ones onClick uses, or an icon would change look on its first tap.
     */
    private void bindClickListeners() {
        findViewById(ResourceIds.Q).setOnClickListener(this);
        findViewById(ResourceIds.I6).setOnClickListener(this);
        findViewById(ResourceIds.A6).setOnClickListener(this);
        findViewById(ResourceIds.E6).setOnClickListener(this);
        findViewById(ResourceIds.S6).setOnClickListener(this);
        findViewById(ResourceIds.D0).setOnClickListener(this);
        findViewById(ResourceIds.e0).setOnClickListener(this);
        findViewById(ResourceIds.a0).setOnClickListener(this);
        findViewById(ResourceIds.C0).setOnClickListener(this);

        (findViewById(ResourceIds.L0)).setBackgroundResource(
                GamePreferences.isAnimationOn() ? DrawableRes.K : DrawableRes.J);
        (findViewById(ResourceIds.R0)).setBackgroundResource(
                GamePreferences.isAutoSave() ? DrawableRes.N : DrawableRes.M);
        (findViewById(ResourceIds.w0)).setBackgroundResource(
                GamePreferences.isSoundEnabled() ? DrawableRes.H : DrawableRes.G);
        (findViewById(ResourceIds.s0)).setBackgroundResource(
                GamePreferences.isMusicEnabled() ? DrawableRes.F : DrawableRes.E);
    }

    /**
     * All sizes come from scaledSize, with widths following heights at fixed ratios; for example,
     * if scaledSize(308) gave 616, the panel would be 500 * 616 / 308 = 1000 wide.
     */
    private void layoutViews() {
        int height = scaledSize(308);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.Q1).getLayoutParams()).height = height;
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.Q1).getLayoutParams()).width = 500 * height / 308;
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.Q1).getLayoutParams()).setMargins(scaledSize(13),scaledSize(13),scaledSize(13),scaledSize(13));

        int height2 = scaledSize(230);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.r6).getLayoutParams()).height = height2;
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.r6).getLayoutParams()).width = 450 * height2 / 230;
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.r6).getLayoutParams()).topMargin =18 * height2 / 230;

        int height3 = scaledSize(85);
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.y).getLayoutParams()).height = height3;
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.y).getLayoutParams()).width = 410 * height3 / 85;

        int height4 = scaledSize(45);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.Q).getLayoutParams()).height =height4;
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.Q).getLayoutParams()).width = height4;

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.ib).getLayoutParams()).topMargin =scaledSize(15);
        setTextSize(29, ((TextView) findViewById(ResourceIds.ib)));

        setTextSize(13, ((TextView) findViewById(ResourceIds.m9)));

        // The four toggle icons share one layout: a square at scaled 45 with a bottom margin of
        // 5/45 of that side.
        int height5 = scaledSize(45);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.L0).getLayoutParams()).width=height5;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.L0).getLayoutParams()).height=height5;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.L0).getLayoutParams()).bottomMargin = 5 * height5 / 45;

        setTextSize(13, ((TextView) findViewById(ResourceIds.a9)));

        int height6 = scaledSize(45);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.s0).getLayoutParams()).width=height6;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.s0).getLayoutParams()).height=height6;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.s0).getLayoutParams()).bottomMargin = 5 * height6 / 45;

        setTextSize(13, ((TextView) findViewById(ResourceIds.e9)));

        int height7 = scaledSize(45);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.w0).getLayoutParams()).width=height7;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.w0).getLayoutParams()).height=height7;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.w0).getLayoutParams()).bottomMargin = 5 * height7 / 45;

        setTextSize(13, ((TextView) findViewById(ResourceIds.u9)));

        int height8 = scaledSize(45);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.R0).getLayoutParams()).width=height8;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.R0).getLayoutParams()).height=height8;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.R0).getLayoutParams()).bottomMargin = 5 * height8 / 45;

        // The four text buttons share a 155:60 width to height ratio.
        int height9 = scaledSize(60);
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.D0).getLayoutParams()).height = height9;
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.D0).getLayoutParams()).width = 155 * height9 / 60;

        setTextSize(15, ((TextView) findViewById(ResourceIds.D0)));

        int height10 = scaledSize(60);
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.e0).getLayoutParams()).height = height10;
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.e0).getLayoutParams()).width = 155 * height10 / 60;

        setTextSize(15, ((TextView) findViewById(ResourceIds.e0)));

        int height11 = scaledSize(60);
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.a0).getLayoutParams()).height = height11;
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.a0).getLayoutParams()).width = 155 * height11 / 60;

        setTextSize(15, ((TextView) findViewById(ResourceIds.a0)));

        int height12 = scaledSize(60);
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.C0).getLayoutParams()).height = height12;
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.C0).getLayoutParams()).width = 155 * height12 / 60;

        setTextSize(14, ((TextView) findViewById(ResourceIds.C0)));

    }

    /**
     * The tap sound plays before any check, so even taps dropped by the 600 ms guard below are
     * heard; the four toggles have no guard and respond to every tap.
     */
    @Override
    public void onClick(View view) {
        playSound(SoundManager.secondSoundId);
        int id = view.getId();
        if (id == ResourceIds.Q) {
            closeScreen();
        }else if (id == ResourceIds.I6) {
            // Each toggle writes the new flag and then sets the matching icon, using the same
            // drawable pair as bindClickListeners.
            if (GamePreferences.isAnimationOn()) {
                GamePreferences.setAnimationOn(false);
                (findViewById(ResourceIds.L0)).setBackgroundResource(DrawableRes.J);
            } else {
                GamePreferences.setAnimationOn(true);
                (findViewById(ResourceIds.L0)).setBackgroundResource(DrawableRes.K);
            }
        } else if (id == ResourceIds.A6) {
            if (GamePreferences.isMusicEnabled()) {
                GamePreferences.setMusicEnabled(false);
                // Music also pauses or resumes right away through the SoundManager instance, not
                // only through the stored flag.
                SoundManager.getInstance(this).pauseMusic();
                (findViewById(ResourceIds.s0)).setBackgroundResource(DrawableRes.E);
            } else {
                GamePreferences.setMusicEnabled(true);
                SoundManager.getInstance(this).resumeMusic();
                (findViewById(ResourceIds.s0)).setBackgroundResource(DrawableRes.F);
            }
        }  else if (id == ResourceIds.E6) {
            // The sound toggle changes only the stored flag and its icon; nothing is played or
            // stopped here.
            if (GamePreferences.isSoundEnabled()) {
                GamePreferences.setSoundEnabled(false);
                (findViewById(ResourceIds.w0)).setBackgroundResource(DrawableRes.G);
            } else {
                GamePreferences.setSoundEnabled(true);
                (findViewById(ResourceIds.w0)).setBackgroundResource(DrawableRes.H);
            }
        }
        else if (id == ResourceIds.S6) {
            if (GamePreferences.isAutoSave()) {
                GamePreferences.setAutoSave(false);
                (findViewById(ResourceIds.R0)).setBackgroundResource(DrawableRes.M);
            } else {
                GamePreferences.setAutoSave(true);
                (findViewById(ResourceIds.R0)).setBackgroundResource(DrawableRes.N);
            }
        }
        else if (id == ResourceIds.a0) {
            // The 600 ms guard shares lastClickTime with the other three outbound buttons, so of
            // any two of them tapped within 600 ms, only the first runs.
            if (SystemClock.elapsedRealtime() - lastClickTime < 600)return;
            lastClickTime = SystemClock.elapsedRealtime();
            sendFeedbackEmail();
        } else if (id == ResourceIds.C0) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 600)return;
            lastClickTime = SystemClock.elapsedRealtime();
            openPrivacyPolicy();
        }else if (id == ResourceIds.e0) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 600)return;
            lastClickTime = SystemClock.elapsedRealtime();
            openHelp();
        }else if (id == ResourceIds.D0) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 600)return;
            lastClickTime = SystemClock.elapsedRealtime();
            try {
                GameUtils.isSoundOn = true;
                // The store app is tried first through the market scheme with this app's package
                // name; the web page is tried only on ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                // No store app: fall back to the web page
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (ActivityNotFoundException AnFE) {
                    // When neither intent can be handled, the flag is reset and nothing is shown
                    // to the user.
                    GameUtils.isSoundOn = false;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style is applied before super.onCreate and the layout inflation, and only on API 26
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.getTheme().applyStyle(StyleRes.e, true);
        }
        super.onCreate(savedInstanceState);
        // layoutViews and bindClickListeners both look up views by id, so they run only after the
        // layout is set.
        setContentView(LayoutRes.i);
        layoutViews();
        bindClickListeners();
    }


  }

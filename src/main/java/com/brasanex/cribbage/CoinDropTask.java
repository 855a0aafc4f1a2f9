/*
 * Animates one coin of a reward shower. The coin image is added near the screen centre, drops,
 * flies along a curve to the target counter icon and fades out, and CoinDropListener then cleans
 * it up. The activity posts one task per coin, and every task of a shower shares one Path that
 * each run resets and rebuilds.
 */
package com.brasanex.cribbage;

import app.ids.DrawableRes;

import anim.AnimInterpolator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

import utility.GamePreferences;

class CoinDropTask implements Runnable {
    final SpinnerActivity activity;
    final boolean primary;
    final Path path;
    final int[] startLocation;
    final int index;
    final int total;

    CoinDropTask(SpinnerActivity activity, boolean isClockRewards, Path path, int[] targetLocation, int index, int totalCoins) {
        this.activity = activity;
        this.primary = isClockRewards;
        this.path = path;
        this.startLocation = targetLocation;
        this.index = index;
        this.total = totalCoins;
    }

    public void run() {
        int randY = new Random().nextInt(100) - 50;
        int innerX = new Random().nextInt(120) - 60;

        // startX is getScreenWidth()/2 plus −50..49, and startY is getScreenHeight()/2 plus
        // −60..59. For example, with 1920 the range of startX is 910..1009.
        int startX = GamePreferences.getScreenWidth() / 2 + randY;
        int startY = GamePreferences.getScreenHeight() / 2 + innerX;

        // The coin appears 100 px above the point where its path begins, at startY + 50.
        int coinOriginY = startY - 50;

        final ImageView finalCoin = new ImageView(activity.getApplicationContext());
        finalCoin.setImageResource(primary ? DrawableRes.coin : DrawableRes.bonus_coin);

        // A coin is 23 by 23 scaled units, and a bonus coin is 19 high and 23/19 as wide, which
        // are the sizes layoutViews gives the counter icons they fly to.
        activity.addContentView(finalCoin, primary ? new FrameLayout.LayoutParams(BaseActivity.scale(23), BaseActivity.scale(23)) : new FrameLayout.LayoutParams((BaseActivity.scale(19) * 23 / 19), BaseActivity.scale(19)));
        finalCoin.setX(startX);
        finalCoin.setY(coinOriginY);

        // Every coin of a shower gets the same Path object, so each run clears it before drawing
        // its own curve.
        path.reset();
        path.moveTo(startX, startY + 50);
        // The first control point equals the start point and the second sits a quarter of the way
        // across the bottom edge, so the coin dips low before it rises to the icon's window
        // location.
        path.cubicTo(startX, startY + 50, GamePreferences.getScreenWidth() / 4, GamePreferences.getScreenHeight(), startLocation[0], startLocation[1]);
        path.setFillType(Path.FillType.EVEN_ODD);

        ObjectAnimator dropAnim = ObjectAnimator.ofFloat(finalCoin, View.TRANSLATION_Y, startY + 50);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(finalCoin, View.ALPHA, 0);
        ValueAnimator animator = ObjectAnimator.ofFloat(finalCoin, View.X, View.Y, path);
        animator.setDuration(1000);

        AnimatorSet set = new AnimatorSet();
        // The set plays the drop, then the 1000 ms flight along the path, then the fade, and the
        // one interpolator applies to all three.
        set.playSequentially(dropAnim, animator, fadeAnim);

        set.setInterpolator(new AnimInterpolator());

        set.start();

        set.addListener(new CoinDropListener(this, finalCoin));
    }
}

/*
 * Scatters small particle images around the middle of a container and animates each one forever,
 * either spinning or pulsing. show clears the container and then calls generateViews.
 * generateViews cancels earlier animators, picks shuffled x columns outside a central span and y
 * rows inside a central band, and adds one hidden image per row. buildAnimations then deals the
 * images into three random groups and gives each image one animator. Finally show starts every
 * animator and makes the images visible.
 */
package app.cards;

import app.ids.DrawableRes;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brasanex.cribbage.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ImageRainEffect {
    /**
     * These lists are replaced whole on each generateViews call; imageViews and animations are
     * what show starts and reveals.
     */
    ArrayList<ImageView> imageViews = new ArrayList<>();
    ArrayList<Integer> xPositions = new ArrayList<>();
    ArrayList<Integer> yPositions = new ArrayList<>();
    ArrayList<AnimatorSet> animations = new ArrayList<>();
    Activity activity;
    ViewGroup container;

    public ImageRainEffect(Activity activity, ViewGroup container) {
        this.container = container;
        this.activity = activity;
    }

    /**
     * Deals the images round-robin into three groups, removing a random one each time.
     * nextInt(size - 1) cannot pick the last element, so that element stays until it is the only
     * one left and index 0 is taken. imageViews is rebuilt group by group, and animations is
     * appended in the same order: clockwise, counter-clockwise, then pulse.
     */
    private void buildAnimations() {
        ArrayList<ImageView> type0 = new ArrayList<>();
        ArrayList<ImageView> type1 = new ArrayList<>();
        ArrayList<ImageView> type2 = new ArrayList<>();
        while (this.imageViews.size() > 0) {
            if (this.imageViews.size() > 0)
                type0.add(this.imageViews.remove(this.imageViews.size() == 1 ? 0 : new Random().nextInt(this.imageViews.size() - 1)));
            if (this.imageViews.size() > 0)
                type1.add(this.imageViews.remove(this.imageViews.size() == 1 ? 0 : new Random().nextInt(this.imageViews.size() - 1)));
            if (this.imageViews.size() > 0)
                type2.add(this.imageViews.remove(this.imageViews.size() == 1 ? 0 : new Random().nextInt(this.imageViews.size() - 1)));
        }
        imageViews.clear();
        if (type0.size() > 0)
            imageViews.addAll(type0);
        if (type1.size() > 0)
            imageViews.addAll(type1);
        if (type2.size() > 0)
            imageViews.addAll(type2);

        for (int i = 0; i < type0.size(); i++)
            animations.add(rotateClockwise(type0.get(i)));
        for (int i = 0; i < type1.size(); i++)
            animations.add(rotateCounterClockwise(type1.get(i)));
        for (int i = 0; i < type2.size(); i++)
            animations.add(pulseScale(type2.get(i)));
    }

    /**
     * Cancels the previous run's animators before dropping them, since each repeats forever and
     * would otherwise keep animating the old views.
     */
    private void generateViews(int type) {
        for (int i = 0; i < animations.size(); i++) {
            animations.get(i).cancel();
        }
        imageViews = new ArrayList<>();
        xPositions = new ArrayList<>();
        yPositions = new ArrayList<>();
        animations = new ArrayList<>();

        int h = container.getHeight();
        int w = container.getWidth();
        // The central span is one scaled card height (152 units) wide and tall. Particles use rows
        // inside that band and columns outside it.
        int cardHeight = BaseActivity.getScaledSize(152);
        int bandYStart = (h / 2) - (cardHeight / 2);
        int bandYEnd = (h / 2) + (cardHeight / 2);


        int excludedXStart = (w / 2) - (cardHeight / 2);
        int excludedXEnd = (w / 2) + (cardHeight / 2);


        // Columns step 10 to 14 px and are kept only to the left or right of the excluded span.
        // For example, with w=1000 and a card height of 300, columns from 350 to 650 are skipped.
        for (int xPos = 0; xPos < w; ) {
            if (xPos < excludedXStart || xPos > excludedXEnd) {
                xPositions.add(xPos);
            }
            xPos += new Random().nextInt(5) + 10;
        }
        Collections.shuffle(xPositions);

        // Only rows inside the central band are used
        for (int yPos = 0; yPos < h; ) {

            // Rows step 10 to 16 px and are kept only strictly between bandYStart and bandYEnd.
            // With zero height or width, no positions are produced and nothing is shown.
            if (bandYStart < yPos && bandYEnd > yPos) {
                yPositions.add(yPos);
            }
            yPos += new Random().nextInt(7) + 10;
        }

        Collections.shuffle(yPositions);

        Log.d("TAG", "generateView: X " + xPositions.toString());
        Log.d("TAG", "generateView: Y " + yPositions.toString());
        // Makes one image per row and pairs the i-th shuffled row with the i-th shuffled column.
        // This needs at least as many columns as rows, because get(i) throws otherwise.
        for (int i = 0; i < yPositions.size(); i++) {
            ImageView imageView = new ImageView(activity);
            // nextInt(5) gives 0 to 4, plus 4 gives 4 to 8, times 3 gives a size of 12 to 36
            // scaled units in steps of 3.
            int size = (new Random().nextInt(5) + 4) * 3;
            imageView.setLayoutParams(new FrameLayout.LayoutParams(BaseActivity.getScaledSize(size), BaseActivity.getScaledSize(size)));
            imageView.setImageResource(DrawableRes.effect_particle);
            imageView.setX(xPositions.get(i));
            imageView.setY(yPositions.get(i));
            // Inserted at index 0, so each new particle is drawn behind the ones added before it.
            container.addView(imageView, 0);

            // Kept GONE until show has started the animators.
            imageView.setVisibility(View.GONE);
            imageViews.add(imageView);
        }
        buildAnimations();
    }

    /**
     * Turns a full circle every 6000 ms at constant speed, restarting forever. It is wrapped in a
     * set so all three group builders return the same type.
     */
    private AnimatorSet rotateClockwise(ImageView imageView) {

        ObjectAnimator anim = ObjectAnimator.ofFloat(imageView, View.ROTATION, 0, 360);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(6000);
        anim.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim);

        return set;
    }

    /**
     * The same as rotateClockwise, but rotation runs from 360 down to 0.
     */
    private AnimatorSet rotateCounterClockwise(ImageView imageView) {

        ObjectAnimator anim = ObjectAnimator.ofFloat(imageView, View.ROTATION, 360, 0);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(6000);
        anim.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim);

        return set;
    }

    /**
     * Grows from 0.8 to 1.2 and back within 3000 ms. X and Y play together, so the image keeps its
     * proportions.
     */
    private AnimatorSet pulseScale(ImageView imageView) {


        ObjectAnimator animX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.8f, 1.2f, 0.8f);
        animX.setRepeatMode(ObjectAnimator.RESTART);
        animX.setRepeatCount(Animation.INFINITE);
        animX.setDuration(3000);
        animX.setInterpolator(new LinearInterpolator());
        ObjectAnimator animY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.8f, 1.2f, 0.8f);
        animY.setRepeatMode(ObjectAnimator.RESTART);
        animY.setRepeatCount(Animation.INFINITE);
        animY.setDuration(3000);
        animY.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animX, animY);
        return set;
    }

    public void show(int type) {
        // Removes every child of the container, not only earlier particles, before generating new
        // ones.
        if (container != null) {
            container.removeAllViews();
        }

        generateViews(type);

        if (animations != null) {
            for (int i = 0; i < animations.size(); i++) {
                animations.get(i).start();
            }
        }

        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(View.VISIBLE);
        }

    }
}

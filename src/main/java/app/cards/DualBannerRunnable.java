/*
 * Shows one two-line banner on the UI thread. It attaches the inflated layout, sizes the box and
 * both text views in proportion to screen height, and fills them from parts[0] and parts[1]. The
 * layout then slides down from above and back up again. DualBannerAnimatorListener uses the
 * layout, container, callback and parts fields when the slide ends.
 */
package app.cards;

import app.ids.ResourceIds;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

class DualBannerRunnable implements Runnable {

    final DualTextBannerAnimator outer;
    final ViewGroup container;
    final ConstraintLayout layout;
    final String[] parts;
    final Typeface typeface;
    final int index;
    final TimerCallback callback;

    DualBannerRunnable(DualTextBannerAnimator dualTextBannerAnimator, ViewGroup container, ConstraintLayout layout, String[] split, Typeface typeface, int index, TimerCallback callback) {
        this.outer = dualTextBannerAnimator;
        this.container = container;
        this.layout = layout;
        this.parts = split;
        this.typeface = typeface;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.d("TAG", "run: IN");

        container.addView(layout);
        ConstraintLayout cardView = (ConstraintLayout) layout.findViewById(ResourceIds.banner_box);
        ConstraintLayout.LayoutParams cardLayoutParam = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        // The box keeps a 340:84 aspect ratio off its scaled height. For example, if scale(84)
        // returns 168, the width is 340*168/84 = 680.
        int dimension = DualTextBannerAnimator.scale(84);
        cardLayoutParam.height = dimension;
        cardLayoutParam.width = (340 * dimension) / 84;

        TextView textViewQuestion = (TextView) layout.findViewById(ResourceIds.banner_text);
        ConstraintLayout.LayoutParams textViewLayoutParamQuestion = (ConstraintLayout.LayoutParams) textViewQuestion.getLayoutParams();
        // The chained assignment puts the height into width only briefly. The next line replaces
        // width with 230/25 of the height, so a height of 50 gives a width of 460.
        textViewLayoutParamQuestion.height = textViewLayoutParamQuestion.width = DualTextBannerAnimator.scale(25);
        textViewLayoutParamQuestion.width = (230 * textViewLayoutParamQuestion.height) / 25;

        textViewQuestion.setText(parts[0]);
        textViewQuestion.setTypeface(typeface);
        textViewQuestion.setAllCaps(true);
        // The size is set in raw pixels from scale, so the text follows the same screen-height
        // ratio as the box instead of the user's sp setting.
        textViewQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, DualTextBannerAnimator.scale(16));

        TextView textViewResponse = (TextView) layout.findViewById(ResourceIds.banner_subtext);
        ConstraintLayout.LayoutParams textViewLayoutParamResponse = (ConstraintLayout.LayoutParams) textViewResponse.getLayoutParams();
        textViewLayoutParamResponse.height = textViewLayoutParamResponse.width = DualTextBannerAnimator.scale(25);
        textViewLayoutParamResponse.width = (230 * textViewLayoutParamResponse.height) / 25;

        textViewResponse.setText(parts[1]);
        textViewResponse.setAllCaps(true);
        textViewResponse.setTypeface(typeface);
        textViewResponse.setTextSize(TypedValue.COMPLEX_UNIT_PX, DualTextBannerAnimator.scale(16));

        // Puts the layout one box height above the container top, so it stays out of view during
        // the start delay.
        layout.setY(-dimension);

        // Seven keyframes over 4000 ms: the banner slides in during the first sixth (about 667
        // ms), rests at 0, and slides back up during the last sixth.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout, View.TRANSLATION_Y, -dimension, 0f, 0f, 0f, 0f, 0f, -dimension);

        objectAnimator.setDuration(4000);

        // Banner i waits i*4000 ms, one full animation for each earlier index.
        objectAnimator.setStartDelay(index * 4000);

        Log.d("TAG", "run: " + parts[1]);
        objectAnimator.addListener(new DualBannerAnimatorListener(this));


        objectAnimator.start();
    }
}

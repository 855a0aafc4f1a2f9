package anim;

import android.animation.TimeInterpolator;

/**
 * Ease in and out for coins and diamonds flying to a balance icon: slow start, fast middle, soft
 * landing.
 */
public class AnimInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}

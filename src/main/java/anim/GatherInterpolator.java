package anim;

import android.animation.TimeInterpolator;

/**
 * Fast start that slows down as the items gather at the centre.
 */
public class GatherInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return 1.0f - (1.0f - input) * (1.0f - input);
    }
}

/*
 * Gathers the generated styleable arrays for the plain and gradient title text views and the index
 * of each of their attributes within those arrays. An index only has meaning against its own
 * view's array: TitleTextView indexes go with TITLE_ATTRS, and GradientTitleTextView indexes go
 * with TITLE_GRADIENT_ATTRS.
 */
package ids;

import com.brasanex.cribbage.R;

/** Styleable attributes of the title text views. */
public final class TitleAttrs {
    /**
     * Pass this to obtainStyledAttributes. The indexes below then pick entries out of the returned
     * TypedArray.
     */
    public static final int[] TITLE_ATTRS = R.styleable.TitleTextView;
    public static final int[] TITLE_GRADIENT_ATTRS = R.styleable.GradientTitleTextView;
    public static final int FILL_COLOR = R.styleable.TitleTextView_ttv_fillColor;
    public static final int STROKE_COLOR = R.styleable.TitleTextView_ttv_strokeColor;
    public static final int STROKE_WIDTH = R.styleable.TitleTextView_ttv_strokeWidth;
    public static final int SHADOW_RADIUS = R.styleable.TitleTextView_ttv_shadowRadius;
    public static final int SHADOW_DX = R.styleable.TitleTextView_ttv_shadowDx;
    public static final int SHADOW_DY = R.styleable.TitleTextView_ttv_shadowDy;
    public static final int SHADOW_COLOR = R.styleable.TitleTextView_ttv_shadowColor;
    /**
     * The gradient view has its own stroke and shadow indexes, separate from the plain view's even
     * where the names match.
     */
    public static final int GRADIENT_START = R.styleable.GradientTitleTextView_gtv_gradientStart;
    public static final int GRADIENT_MID = R.styleable.GradientTitleTextView_gtv_gradientMid;
    public static final int GRADIENT_END = R.styleable.GradientTitleTextView_gtv_gradientEnd;
    public static final int STROKE_START_COLOR = R.styleable.GradientTitleTextView_gtv_strokeStartColor;
    public static final int STROKE_END_COLOR = R.styleable.GradientTitleTextView_gtv_strokeEndColor;
    public static final int GRADIENT_STROKE_WIDTH = R.styleable.GradientTitleTextView_gtv_strokeWidth;
    public static final int GRADIENT_SHADOW_RADIUS = R.styleable.GradientTitleTextView_gtv_shadowRadius;
    public static final int GRADIENT_SHADOW_DX = R.styleable.GradientTitleTextView_gtv_shadowDx;
    public static final int GRADIENT_SHADOW_DY = R.styleable.GradientTitleTextView_gtv_shadowDy;
    public static final int GRADIENT_SHADOW_COLOR = R.styleable.GradientTitleTextView_gtv_shadowColor;
}

/*
 * Colour resource ids under fixed names; each field equals the R.color id named on its right.
 */
package app.ids;

import com.brasanex.cribbage.R;

/** Colour resource ids. */
public final class ColorRes {
    public static final int claim_text_active = R.color.claim_text_active;
    public static final int claim_text_disabled = R.color.claim_text_disabled;
    public static final int disabled_card = R.color.disabled_card;
    public static final int help_text = R.color.help_text;
    /**
     * The three gradient stops and labelShadow are four separate colours. Changing a shade means
     * editing the colour resource, not this constant.
     */
    public static final int labelGradientBottom = R.color.labelGradientBottom;
    public static final int labelGradientMiddle = R.color.labelGradientMiddle;
    public static final int labelGradientTop = R.color.labelGradientTop;
    public static final int labelShadow = R.color.labelShadow;
    public static final int pressedTint = R.color.pressedTint;
    public static final int textStroke = R.color.textStroke;
}

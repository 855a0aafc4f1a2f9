/*
 * Style and theme resource ids under the resources' own names; each field equals the R.style id of
 * the same name.
 */
package app.ids;

import com.brasanex.cribbage.R;

/** Style and theme resource ids. */
public final class StyleRes {
    public static final int PopupAni = R.style.PopupAni;
    /**
     * PopupAni and TransparentActivity are the only fields here that start with a capital letter.
     * Both keep the style's own capitalisation.
     */
    public static final int TransparentActivity = R.style.TransparentActivity;
    public static final int activityTheme = R.style.activityTheme;
    public static final int coinPopupAnimation = R.style.coinPopupAnimation;
    /**
     * dialogAnimation, dialogAnimationStyle and dialog_animation are three different styles, and
     * dialogTheme and dialog_theme are two more. The spelling picks the resource, so match it
     * exactly.
     */
    public static final int dialogAnimation = R.style.dialogAnimation;
    public static final int dialogAnimationStyle = R.style.dialogAnimationStyle;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int dialog_animation = R.style.dialog_animation;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int e = R.style.e;
    public static final int home_theme = R.style.home_theme;
    public static final int moreGamesAnimation = R.style.moreGamesAnimation;
    public static final int overlay_style = R.style.overlay_style;
    /**
     * The popup group follows the same pattern. popupAnimation and popup_animation, popupTheme and
     * popup_theme, and popupDialog and popupDialogTheme are all separate ids.
     */
    public static final int popupAnimation = R.style.popupAnimation;
    public static final int popupDialog = R.style.popupDialog;
    public static final int popupDialogTheme = R.style.popupDialogTheme;
    public static final int popupTheme = R.style.popupTheme;
    public static final int popup_animation = R.style.popup_animation;
    public static final int popup_theme = R.style.popup_theme;
    public static final int removeAdsAnimation = R.style.removeAdsAnimation;
    public static final int rewardPopupAnimation = R.style.rewardPopupAnimation;
    public static final int rewardWindowAnimation = R.style.rewardWindowAnimation;
    public static final int shareWindowAnimation = R.style.shareWindowAnimation;
    public static final int store_theme = R.style.store_theme;
    public static final int styleSecond = R.style.styleSecond;
}

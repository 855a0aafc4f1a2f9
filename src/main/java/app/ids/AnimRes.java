/*
 * Gives the animation resources fixed names, so code can refer to them without R.anim. Each field
 * holds exactly the id of the resource named on its right. Most names are camelCase forms of the
 * file name, so activityEnter is the id of activity_enter, while others keep the file's
 * underscores.
 */
package app.ids;

import com.brasanex.cribbage.R;

/** Animation resource ids. */
public final class AnimRes {
    public static final int abc_fade_in = R.anim.abc_fade_in;
    public static final int abc_fade_out = R.anim.abc_fade_out;
    public static final int activityEnter = R.anim.activity_enter;
    public static final int activityExit = R.anim.activity_exit;
    public static final int bannerIn = R.anim.banner_in;
    public static final int bannerOut = R.anim.banner_out;
    public static final int buttonClose = R.anim.button_close;
    public static final int buttonIn = R.anim.button_in;
    public static final int buttonOpen = R.anim.button_open;
    public static final int buttonOut = R.anim.button_out;
    public static final int cardMove = R.anim.card_move;
    public static final int counter_exit = R.anim.counter_exit;
    public static final int counter_swipe = R.anim.counter_swipe;
    public static final int cup_exit = R.anim.cup_exit;
    public static final int cup_swing = R.anim.cup_swing;
    public static final int dialogEnter = R.anim.dialog_enter;
    /**
     * enter, enterAnim and enter_settings name three different animation files, not one resource
     * under several names. The same holds for exit and exitAnim.
     */
    public static final int enter = R.anim.enter;
    public static final int enterAnim = R.anim.enter_anim;
    public static final int enter_settings = R.anim.enter_settings;
    public static final int exit = R.anim.exit;
    public static final int exitAnim = R.anim.exit_anim;
    /**
     * fade, fadeIn, fade_out and abc_fade_in are four separate files. Picking the wrong one
     * changes the effect without any error.
     */
    public static final int fade = R.anim.fade;
    public static final int fadeIn = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    public static final int g = R.anim.g;
    public static final int glowOut = R.anim.glow_out;
    public static final int help_close = R.anim.help_close;
    public static final int j = R.anim.j;
    public static final int k = R.anim.k;
    public static final int mcd_exit = R.anim.mcd_exit;
    public static final int n = R.anim.n;
    public static final int popupClose = R.anim.popup_close;
    public static final int popupEnter = R.anim.popup_enter;
    public static final int popupOpen = R.anim.popup_open;
    /**
     * returnEnter and returnExit are a separate pair from activityEnter and activityExit.
     */
    public static final int returnEnter = R.anim.return_enter;
    public static final int returnExit = R.anim.return_exit;
    public static final int shop_close = R.anim.shop_close;
    public static final int slideIn = R.anim.slide_in;
    public static final int storeEnter = R.anim.store_enter;
    public static final int store_exit = R.anim.store_exit;
    public static final int stripClose = R.anim.strip_close;
    public static final int stripOpen = R.anim.strip_open;
    public static final int textHide = R.anim.text_hide;
    public static final int textShow = R.anim.text_show;
    public static final int tree_swipe = R.anim.tree_swipe;
    public static final int wheel_exit = R.anim.wheel_exit;
    public static final int wheel_swipe = R.anim.wheel_swipe;
}
